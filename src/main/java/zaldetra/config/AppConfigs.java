package zaldetra.config;

import zaldetra.db.Pref;
import zaldetra.utils.FileManager;

/**
 * Rutas y parametros de la aplicacion.
 * No llamar a Log desde la inicializacion estatica: Log lee PATH_LOG_DEBUG.
 */
public final class AppConfigs {

    public static final String PATH_APP_HOME = FileManager.path(FileManager.userHome(), "PDF Label CUT LD");
    public static final String PATH_CACHE = FileManager.path(FileManager.userTmpDir, "cache");
    public static final String PATH_LOG_DEBUG = FileManager.path(FileManager.userDataDir, "logs");
    public static final String PATH_ADVERTISING = FileManager.path(FileManager.userDataDir, "advertising");

    private AppConfigs() {
    }

    private static Pref pref() {
        return Pref.get(AppConfigs.class);
    }

    private static void put(String name, int value) {
        Pref pref = pref();
        pref.put(name, value);
        pref.apply();
    }

    public static int getPrintLimitForFreeVersion() {
        return pref().getInt("printLimit", 5);
    }

    public static void setPrintLimitForFreeVersion(int value) {
        put("printLimit", value);
    }

    public static int getTemplatesLimitForFreeVersion() {
        return pref().getInt("templatesLimit", 3);
    }

    public static void setTemplatesLimitForFreeVersion(int value) {
        put("templatesLimit", value);
    }

    public static int getSecsWaitingHideAds() {
        return pref().getInt("secsWaitingHideAds", 10);
    }

    public static void setSecsWaitingHideAds(int value) {
        put("secsWaitingHideAds", value);
    }

    public static String getPortalUrl() {
        return System.getProperty("zaldetra.portal", "https://portal.example/app/");
    }

    public static String getZplUrl() {
        return System.getProperty("zaldetra.zpl", "https://zpl.example/v1/");
    }

    public static String getPortalPageUrl() {
        return "https://portal.vendor.example";
    }
}
