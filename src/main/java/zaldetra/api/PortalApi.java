package zaldetra.api;

import juno.concurrent.Async;
import juno.concurrent.AsyncCallable;
import juno.http.HttpRequest;

import org.json.JSONObject;

import zaldetra.config.AppConfigs;
import zaldetra.config.AppData;

/**
 * Cliente del portal del fabricante: licencias, publicidad, tienda y plantillas.
 */
public class PortalApi {

    private static final PortalApi instance = new PortalApi();

    public static PortalApi get() {
        return instance;
    }

    public Async<JSONObject> verify(String license) {
        return call(request("POST", "license/verify").addField("license", license));
    }

    public Async<JSONObject> activate(String code, String email) {
        return call(request("POST", "license/activate")
                .addField("code", code)
                .addField("email", email)
                .addField("device", AppData.get().deviceId));
    }

    public Async<JSONObject> deactivate(String code) {
        return call(request("POST", "license/deactivate").addField("code", code));
    }

    public Async<JSONObject> average() {
        return call(request("GET", "average"));
    }

    public Async<JSONObject> advertisedByLocation() {
        return call(request("GET", "advertising"));
    }

    public Async<JSONObject> store() {
        return call(request("GET", "store"));
    }

    public Async<JSONObject> templates() {
        return call(request("GET", "templates"));
    }

    private static HttpRequest request(String method, String path) {
        return new HttpRequest(method, AppConfigs.getPortalUrl() + path);
    }

    private static Async<JSONObject> call(HttpRequest request) {
        return new AsyncCallable<>(() -> request.execute(JSONObject.class));
    }
}
