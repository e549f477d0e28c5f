/*
 * Keeps each JSON preference file as one cached, mutable JSONObject, read once when the first Pref
 * for that file is created. The static get methods turn a name or class into a file in the user
 * pref directory, or pick the fixed app or user file, and return the cached instance. Getters read
 * from memory and fall back to defaults. put only changes memory; nothing reaches disk until
 * commit writes it synchronously or apply does so on a background task.
 */
package zaldetra.db;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import juno.concurrent.AsyncCallable;
import juno.io.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import zaldetra.utils.FileManager;

public class Pref
{
	/**
	 * The map is keyed by File, whose equals compares pathnames, so the same file reached through
	 * two different path strings gets two instances.
	 */
	private static final Map<File, Pref> INTANCES = new HashMap();
	public final File file;
	public final JSONObject vars;

	protected Pref(File file)
	{
		this.file = file;
		vars = readVars(file);
	}

	public static Pref get(File file)
	{
		Pref pref = INTANCES.get(file);
		if(pref==null)
		{
			pref = new Pref(file);
			INTANCES.put(file, pref);
		}
		return pref;
	}

	public static Pref root()
	{
		return get(FileManager.file(FileManager.appDataDir, "pref", "app.json"));
	}

	public static Pref user()
	{
		return get(FileManager.file(FileManager.userDataDir, "pref", "user.json"));
	}

	public static Pref get(String name)
	{
		return get(FileManager.file(FileManager.userDataDir, "pref", name + ".json"));
	}

	public static Pref get(Class classOf)
	{
		return get(classOf.getSimpleName());
	}

	public String getString(String name, String defVal)
	{
		return vars.optString(name, defVal);
	}

	public String getString(String name)
	{
		// With no default given, org.json returns an empty string for a missing key.
		return vars.optString(name);
	}

	public long getLong(String name, long defVal)
	{
		return vars.optLong(name, defVal);
	}

	public int getInt(String name, int defVal)
	{
		return vars.optInt(name, defVal);
	}

	public double getDouble(String name, double defVal)
	{
		return vars.optDouble(name, defVal);
	}

	public boolean getBool(String name, boolean defVal)
	{
		return vars.optBoolean(name, defVal);
	}

	public boolean getBool(String name)
	{
		return vars.optBoolean(name);
	}

	public JSONObject getJSONObject(String name, JSONObject defVal)
	{
		JSONObject val = vars.optJSONObject(name);
		// Also falls back to defVal when the key holds a value that is not an object.
		if(val == null) return defVal;
		return val;
	}

	public JSONObject getJSONObject(String name)
	{
		return getJSONObject(name, null);
	}

	public JSONArray getJSONArray(String name, JSONArray defVal)
	{
		JSONArray val = vars.optJSONArray(name);
		if(val == null) return defVal;
		return val;
	}

	public JSONArray getJSONArray(String name)
	{
		return getJSONArray(name, null);
	}

	public synchronized void put(String name, Object val)
	{
		vars.put(name, val);
	}

	public synchronized void put(String name, JSONObject val)
	{
		vars.put(name, val);
	}

	public synchronized void put(String name, JSONArray val)
	{
		vars.put(name, val);
	}

	public JSONObject readVars(File file)
	{
		try
		{
			// A missing file and unparsable content both give an empty object, so every Pref
			// starts with usable vars.
			if(file.exists()){
				String json = Files.readString(file);
				return new JSONObject(json);
			}
			return new JSONObject();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return new JSONObject();
	}

	public JSONObject readVars()
	{
		return readVars(file);
	}

	public synchronized boolean commit(File file)
	{
		try
		{
			// An indent factor of 1 writes pretty-printed JSON. Any failure is printed and
			// reported as false.
			String json = vars.toString(1);
			Files.write(file, json);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean commit()
	{
		return commit(file);
	}

	public void apply()
	{
		// Runs commit off the calling thread. The result is ignored and errors are only printed.
		new AsyncCallable<Boolean>(() -> commit())
		.execute((result) -> {}, (error) -> error.printStackTrace());
	}
}
