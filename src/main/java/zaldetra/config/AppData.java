package zaldetra.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import zaldetra.db.JsonDB;
import zaldetra.db.JsonModel;
import zaldetra.utils.Log;
import zaldetra.utils.SysInfo;

/**
 * Datos de la aplicacion: accion, plantilla y licencia.
 */
public class AppData extends JsonModel {

    public enum Action { EXPORT, PRINT }

    @JsonProperty
    public Action action = Action.EXPORT;
    @JsonProperty
    public int templateIndex = -1;
    @JsonProperty
    public String license;
    @JsonProperty
    public String emailCli;
    @JsonProperty
    public String versionAct;
    @JsonProperty
    public String encryptedKey;
    @JsonProperty
    public long fecha_inicio;
    @JsonProperty
    public long fecha_fin;

    // no se guarda
    public String deviceId = SysInfo.get().serialnumber;

    private static AppData instance;

    public static synchronized AppData get() {
        if (instance == null) {
            try {
                instance = JsonDB.getDao(AppData.class).first();
            } catch (Exception e) {
                Log.e(e);
            }
            if (instance == null) {
                instance = new AppData();
            }
        }
        return instance;
    }

    public boolean vigente() {
        return fecha_fin > System.currentTimeMillis();
    }

    public void guardarOrFail() throws Exception {
        JsonDB.getDao(AppData.class).save(this);
    }

    public void guardar() {
        try {
            guardarOrFail();
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
