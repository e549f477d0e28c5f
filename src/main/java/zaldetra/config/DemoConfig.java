package zaldetra.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.concurrent.TimeUnit;

import zaldetra.db.JsonDB;
import zaldetra.db.JsonDao;
import zaldetra.db.JsonModel;
import zaldetra.lang.Lang;

/**
 * Version gratis y periodo de prueba.
 */
public class DemoConfig extends JsonModel {

    public static final int DIAS_PRUEBA = 15;

    public static final JsonDao<DemoConfig> dao = JsonDB.getDao(DemoConfig.class);

    // cortes realizados en la version gratis desde el ultimo anuncio
    @JsonProperty
    public int count;
    // se inicio la prueba
    @JsonProperty
    public boolean active_demo;
    @JsonProperty
    public long fecha_inicio;
    @JsonProperty
    public long fecha_fin;

    public static DemoConfig get() throws Exception {
        return dao.firstOr(new DemoConfig());
    }

    public boolean puedeProbar() {
        return active_demo && System.currentTimeMillis() < fecha_fin;
    }

    public void probar() throws Exception {
        if (active_demo) {
            throw new Exception(Lang.get("DemoConfig.probar.text"));
        }
        active_demo = true;
        fecha_inicio = System.currentTimeMillis();
        fecha_fin = fecha_inicio + TimeUnit.DAYS.toMillis(DIAS_PRUEBA);
        dao.save(this);
    }

    public int getDiasRestantes() {
        long restante = fecha_fin - System.currentTimeMillis();
        if (!active_demo || restante <= 0) {
            return 0;
        }
        return (int) Math.ceil(restante / (double) TimeUnit.DAYS.toMillis(1));
    }
}
