package zaldetra.api;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import juno.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import zaldetra.TestSupport;
import zaldetra.db.JsonMapper;
import zaldetra.model.PdfTemplate;
import zaldetra.model.Store;

class PortalApiTest {

    static {
        TestSupport.freshHome();
    }

    static HttpServer server;
    static String portal;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/portal"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        portal = base + "/app/";
        System.setProperty("zaldetra.portal", portal);
        System.setProperty("zaldetra.zpl", base + "/v1/");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void activateIsRefusedWithTheServersMessage() throws Exception {
        JSONObject json = PortalApi.get().activate("CODE-1234", "me@example.com").await();
        assertFalse(json.getBoolean("response"));
        assertTrue(json.getString("message").contains("refuses every licence"), json.toString());
    }

    @Test
    void storeBuildsAStoreWithTheImageOnTheServer() throws Exception {
        JSONObject json = PortalApi.get().store().await();
        Store store = new Store(json.getJSONObject("message"), json.getString("url"));
        assertEquals(portal + "banners/store.png", store.imageUrl);
        assertEquals("https://store.example/", store.pageUrl);
        assertTrue(new HttpRequest("GET", store.imageUrl).execute(byte[].class).length > 0);
    }

    @Test
    void templatesListsTheCatalogue() throws Exception {
        JSONArray message = PortalApi.get().templates().await().getJSONArray("message");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < message.length(); i++) {
            PdfTemplate t = JsonMapper.getInstance().readObject(message.get(i).toString(), PdfTemplate.class);
            names.add(t.nombre + "/" + t.cuts.size());
        }
        assertEquals(List.of("Letter - two labels/2", "ZPL 4x6 label/1"), names);
    }
}
