package zaldetra.schedule;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import juno.concurrent.EventManager;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import zaldetra.TestSupport;
import zaldetra.config.AppConfigs;
import zaldetra.config.AppData;
import zaldetra.db.Pref;

class LicenseTaskTest {

    static {
        TestSupport.freshHome();
    }

    static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/portal"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("zaldetra.portal", base + "/app/");
        System.setProperty("zaldetra.zpl", base + "/v1/");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void runDeactivatesUpdatesFreeLimitsAndChecksOnceADay() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        EventManager.get("MyHandler").on("MainFrame.updateUI", e -> events.add(e.name));
        AppConfigs.setPrintLimitForFreeVersion(91);
        AppConfigs.setTemplatesLimitForFreeVersion(92);
        AppConfigs.setSecsWaitingHideAds(93);
        assertTrue(LicenseTask.shouldPerformDailyCheck());

        new LicenseTask().run();

        assertEquals("", AppData.get().encryptedKey);
        assertEquals("MainFrame.updateUI", events.poll(10, TimeUnit.SECONDS));

        JSONObject free = new JSONObject(Files.readString(Path.of("stubs/portal/free.json")));
        assertEquals(free.getInt("printLimit"), AppConfigs.getPrintLimitForFreeVersion());
        assertEquals(free.getInt("templatesLimit"), AppConfigs.getTemplatesLimitForFreeVersion());
        assertEquals(free.getInt("secsWaitingHideAds"), AppConfigs.getSecsWaitingHideAds());

        String today = LocalDate.now().toString();
        Pref pref = Pref.get(LicenseTask.class);
        assertEquals(today, pref.getString("lastCheckDate"));
        assertFalse(LicenseTask.shouldPerformDailyCheck());
        long end = System.currentTimeMillis() + 10_000;
        while (!(pref.file.isFile() && Files.readString(pref.file.toPath()).contains(today))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(today, pref.readVars().getString("lastCheckDate"));
    }
}
