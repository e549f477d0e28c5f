/*
 * Singleton that serves translated strings from the zaldetra/lang/string resource bundle and icons
 * from classpath images. Its static shortcuts delegate to the single instance. The image subfolder
 * follows the default locale's language as read at class load.
 */
package zaldetra.lang;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import zaldetra.utils.Log;

public final class Lang
{
	final String language = Locale.getDefault().getLanguage();
	final String langPack = "zaldetra/lang/string";
	final String imgsPack = "/zaldetra/img/";
	final String subImgsPack = imgsPack + language + "/";

	ResourceBundle bundle;

	private Lang()
	{
		if(Log.isDebug())Log.d("Lang.init: language='%s' imgsPack='%s' subImgsPack='%s'", language, imgsPack, subImgsPack);

		reload();
	}

	public void reload()
	{
		bundle = ResourceBundle.getBundle(langPack);
	}

	public boolean containsKey(String key)
	{
		return bundle.containsKey(key);
	}

	public String trans(String key, Object... args)
	{
		String str = trans(key);
		// The text is used as a MessageFormat pattern, so "{0} items" with argument 3 gives "3
		// items"; single quotes in it act as escapes.
		return MessageFormat.format(str, args);
	}

	public String trans(String key)
	{
		return bundle.getString(key);
	}

	public Icon icon(String name)
	{
		// Looks in the language subfolder first, for example /zaldetra/img/en/name, then the
		// shared folder, and returns null when neither exists.
		URL src = getClass().getResource(subImgsPack + name);
		if (src == null)
		{
			src = getClass().getResource(imgsPack + name);
		}
		if (src == null)
		{
			return null;
		}
		return new ImageIcon(src);
	}

	private static final Lang INSTANCE = new Lang();

	public static Lang getLang()
	{
		return INSTANCE;
	}

	public static String get(String key, Object... args)
	{
		return getLang().trans(key, args);
	}

	public static String get(String key)
	{
		return getLang().trans(key);
	}

	public static boolean has(String key)
	{
		return getLang().containsKey(key);
	}

	public static Icon getIcon(String name)
	{
		return getLang().icon(name);
	}
}
