package zaldetra.schedule;

import java.time.LocalDate;
import java.util.Date;
import java.util.TimerTask;

import juno.concurrent.EventManager;
import juno.http.HttpRequest;
import juno.util.Dates;

import org.json.JSONObject;

import zaldetra.api.PortalApi;
import zaldetra.config.AppConfigs;
import zaldetra.config.AppData;
import zaldetra.db.Pref;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.Log;

/**
 * Runs three independent steps, each in its own try, so a failure in one does not skip the others.
 */
public class LicenseTask extends TimerTask {

    private final EventManager sender = EventManager.get("MyHandler");


    @Override
    public void run() {
        // The license is checked first so that updateFreeVersionLimits sees the state just
        // returned by the server.
        try {
            // verificacion la validez de licencia
            checkLicenseValidity();
        } catch (Exception ex) {
            Log.e(ex);
        }
        try {
            updateFreeVersionLimits();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // consulta diaria al portal
            performDailyAverageCheck();
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    /*
     * Consultamos el portal una vez al dia y registramos la fecha de la consulta.
     */
    void performDailyAverageCheck() throws Exception {
        // The request runs at most once per local calendar day. The empty default never equals a
        // date, so the first run always checks.
        if (!shouldPerformDailyCheck()) return;

        PortalApi api = PortalApi.get();
        JSONObject result = api.average().await();
        Log.d("LicenseTask.performDailyAverageCheck:" + result.toString(1));

        // Stored only after the request returns, so if the call throws, the next run retries on
        // the same day.
        updateLastCheckDate();
    }

    public static boolean shouldPerformDailyCheck() {
        final Pref prefs = Pref.get(LicenseTask.class);
        final String lastCheckDate = prefs.getString("lastCheckDate", "");
        // LocalDate.toString gives ISO "yyyy-MM-dd", and the stored value is compared with it as
        // plain text.
        final String todayDate = LocalDate.now().toString();
        return !lastCheckDate.equals(todayDate);
    }

    public static void updateLastCheckDate() {
        final Pref prefs = Pref.get(LicenseTask.class);
        prefs.put("lastCheckDate", LocalDate.now().toString());
        prefs.apply();
    }

    /*
     * Verificamos la validez de licencia con el servidor
     */
    private void checkLicenseValidity() throws Exception {
        Log.d("LicenseService.validLicense");
        syncLicenseWithServer();
    }

    /*
     * Sincronizamos la licencia con los servidores: Cargamos los datos desde la
     * configuracion y hacemos una peticion al servidor. Si es activa, activamos
     * la licencia con su fecha de expiracion; si no, desactivamos la licencia.
     * Al final notificamos a las ventanas para que actualicen sus formularios.
     */
    private void syncLicenseWithServer() throws Exception {
        AppData appData = AppData.get();
        LicenseManager license = LicenseManager.get();

        // Hacemos una peticion al servidores para verificar si la licencia es valida o no
        PortalApi portalApi = PortalApi.get();
        JSONObject verify = (JSONObject) portalApi.verify(appData.license).await();
        Log.d("LicenseTask.syncLicenseWithServer:" + verify.toString(1));
        // obtenemos el mensaje con los datos de la licencia
        JSONObject message = verify.optJSONObject("message");
        // definimos si la licencia esta activa o no!
        boolean activate = verify.optBoolean("activate", false);

        // si el codigo de activacion expiro o es invalido
        if (!activate || message == null || !message.has("expireAt")) {
            license.deactivate();
        }
        else { // la licencia es valida
            Date expireAt = Dates.toDate(message.optString("expireAt"));
            // se activo correctamente la licencia
            license.activate(appData.license, appData.emailCli, expireAt);
        }
        // notificamos a todas las pantalla que se debe actualizar los datos
        sender.send("MainFrame.updateUI", null);
    }

    private void updateFreeVersionLimits() throws Exception {
        // no se debe actualizar los datos para la version freemium
        if (LicenseManager.get().isActiveKey()) return;
        // hacemos una peticion al servidor para obtener los datos de configuracion para la version freemium
        Log.d("LicenseTask.updateFreeVersionLimits");
        HttpRequest request = new HttpRequest("GET", AppConfigs.getPortalUrl() + "free.json");
        JSONObject json = request.execute(JSONObject.class);
        // The fallbacks 5, 3 and 10 apply when the server omits a key.
        AppConfigs.setPrintLimitForFreeVersion(json.optInt("printLimit", 5));
        AppConfigs.setTemplatesLimitForFreeVersion(json.optInt("templatesLimit", 3));
        AppConfigs.setSecsWaitingHideAds(json.optInt("secsWaitingHideAds", 10));
    }

    public static void main(String[] args) throws Exception {
        new LicenseTask().run();
    }
}
