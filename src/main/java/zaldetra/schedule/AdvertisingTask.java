package zaldetra.schedule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import juno.http.HttpRequest;
import juno.http.convert.generic.FileResponseBodyConvert;
import juno.io.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import zaldetra.api.PortalApi;
import zaldetra.config.AppConfigs;
import zaldetra.model.Advertising;
import zaldetra.utils.FileManager;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.Log;

/**
 * Timer job that syncs the ads only while no license key is active. The fetched ads are written to
 * a file and compared with the cached copy, so the records and banners are only rebuilt when the
 * response changed or no cache exists yet.
 */
public class AdvertisingTask extends TimerTask {

    /** El directorio donde se almacena toda la configuracion de la publicidad */
    private static final String ADS_DIR = FileManager.path(AppConfigs.PATH_ADVERTISING);

    /** El directorio donde se almacenan todas las imagenes publicitarias */
    private static final String BANNER_DIR = FileManager.path(ADS_DIR, "banners");

    /** El nombre del archivo que almacena la configuracion de la publicidad obtenida desde el portal */
    private static final String CURRENT_ADS = FileManager.path(ADS_DIR, "current-ads.json");

    /** El nombre del archivo que almacena la configuracion de la publicidad para cachear */
    private static final String CACHE_ADS = FileManager.path(ADS_DIR, "cache-ads.json");

    /*
     * Verificamos y sincronizamos la publicidad y descargamos sus respectivas imagenes.
     * - Hacemos la peticion al servidor, obtenemos los banners y sus respectivos redirect.
     * - La publicidad viene agrupada por la version freemium:
     *   {"message":[{"Markpayment":{"Freemium":{"link":[...],"banners":[...]}}}]}
     */
    @Override
    public void run() {
        try {
            // no debe sincronizar la publicidad para licencias activas
            if (LicenseManager.get().isActiveKey()) {
                return;
            }
            validateAndSyncAdvertisingCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void validateAndSyncAdvertisingCache() throws Exception {
        Log.d("AdvertisingService.validateAndSyncAdvertisingCache");
        // el nombre del archivo donde se almaneca el cache
        File cacheFile = FileManager.file(CACHE_ADS);
        // obtenemos los datos de la publicidad desde el portal
        JSONObject currentAds = fetchAdvertisingBasedOnLocation();
        // el nombre del archivo en el que se va a almacenar la publicidad de manera temporal     
        File currentAdsFile = FileManager.file(CURRENT_ADS);
        // The file is rewritten on every run because the byte comparison below needs the latest
        // response on disk.
        Files.write(currentAdsFile, currentAds.toString(1), false, "UTF-8");
        // si el archivo del cache no existe! creemos y actualizamos el cache
        if (!cacheFile.exists()) {
            updateAdvertisingCache(currentAds, currentAdsFile);
            return;
        }
        // si el contenido difiere del cache, actualizamos el cache
        if (FileManager.compareByByte(currentAdsFile, cacheFile) != -1) {
            updateAdvertisingCache(currentAds, currentAdsFile);
        }
    }

    public JSONObject fetchAdvertisingBasedOnLocation() throws Exception {
        Log.d("AdvertisingService.fetchAdvertisingBasedOnLocation");
        // Hacemos la peticion al servidor para obtener los datos de la publicidas para el version Freemium
        PortalApi portalApi = PortalApi.get();
        JSONObject result = portalApi.advertisedByLocation().await();
        // si el estado es error! verificamos el mensaje y gener un exception
        if ("error".equals(result.optString("status"))) {
            throw new Exception(result.optString("message"));
        }
        return result;
    }

    /*
     * Actualizamos los banners y sus redirecciones: borramos la publicidad anterior,
     * descargamos todos los banners y guardamos los nuevos registros.
     */
    private void updateAdvertisingCache(JSONObject currentAds, File currentAdsFile) throws Exception {
        Log.d("AdvertisingService.updateAdvertisingCache");
        // obtenemos un backup de la publicidad que estaba descargada
        List<Advertising> oldRecords = Advertising.dao.all();
        // borramos toda la publicidad y los banners
        Advertising.dao.deleteAll();
        // borramos todo los banners del cache
        clearBanners();
        // obtenemos los datos para la actualizacion de los banners
        List<Advertising> newRecords = new ArrayList<>();
        JSONArray message = currentAds.optJSONArray("message");
        String baseUrl = currentAds.optString("url");
        for (int i = 0; i < message.length(); i++) {
            JSONObject ads = message.optJSONObject(i);
            if (ads == null) {
                continue;
            }
            JSONObject markpayment = ads.optJSONObject("Markpayment");
            if (markpayment == null) {
                continue;
            }
            JSONObject freemium = markpayment.optJSONObject("Freemium");
            if (freemium == null) {
                continue;
            }
            // Links are matched to banners by position, so "link" needs at least as many entries
            // as "banners", or getString throws for the missing index.
            JSONArray links = freemium.getJSONArray("link");
            JSONArray banners = freemium.getJSONArray("banners");
            for (int j = 0; j < banners.length(); j++) {
                Advertising advertising = new Advertising();
                advertising.pageUrl = links.getString(j);
                advertising.email = freemium.optString("email");
                advertising.phone = freemium.optString("phone");
                advertising.whatsapp = freemium.optString("whatsapp");
                advertising.bannerName = banners.optString(j);
                advertising.wasShown = Advertising.wasShown(advertising.bannerName, oldRecords);
                // A name rejected by the directory check gives null, and the record is still saved
                // without a bannerPath.
                File banner = dowloadBanner(baseUrl, advertising.bannerName);
                if (banner != null) {
                    advertising.bannerPath = banner.toString();
                }
                newRecords.add(advertising);
            }
        }
        Advertising.dao.save(newRecords);
        // actualizamos el cache 
        File cacheFile = FileManager.file(CACHE_ADS);
        // The cache is copied only after the new records are saved, so a run that throws earlier
        // leaves the old cache and the next run compares against it again.
        Files.copy(currentAdsFile, cacheFile);
    }

    /*
     * Borramos todos los banners del cache
     */
    static void clearBanners() {
        File dir = FileManager.dir(BANNER_DIR);
        FileManager.delete(dir.listFiles());
    }

    /*
     * Descargamos la imagen del banner desde el servidor
     */
    static File dowloadBanner(String baseUrl, String name) throws Exception {
        Log.d("AdvertisingService.dowloadBanner url:%s name:%s", baseUrl, name);
        // The name comes from the server and is joined to the banner directory, so a name like
        // "../x.png" must not be allowed to write outside it.
        if (!isInsideBannerDir(name)) {
            Log.d("AdvertisingService.dowloadBanner invalid name:%s", name);
            return null;
        }
        HttpRequest request = new HttpRequest("GET", baseUrl + name);
        FileResponseBodyConvert convert = new FileResponseBodyConvert().setDir(BANNER_DIR).setName(name);
        return request.execute(convert);
    }

    /*
     * Verificamos que el archivo del banner quede dentro del directorio de banners
     */
    private static boolean isInsideBannerDir(String name) throws Exception {
        if (name == null || name.isEmpty()) {
            return false;
        }
        File base = new File(BANNER_DIR).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        // Canonical paths resolve ".." before the check. Path.startsWith compares whole name
        // elements, so a sibling such as "banners2" does not count as inside "banners". The
        // directory itself is rejected too, e.g. for the name ".".
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    /**
     * Runs the task once without a timer.
     */
    public static void main(String[] args) throws Exception {
        new AdvertisingTask().run();
    }

}
