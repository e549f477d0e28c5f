package zaldetra.schedule;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import zaldetra.TestSupport;
import zaldetra.config.AppConfigs;
import zaldetra.model.Advertising;

class AdvertisingTaskTest {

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

    private static List<Boolean> shown() throws Exception {
        return Advertising.dao.all().stream().map(a -> a.wasShown).toList();
    }

    @Test
    void runStoresAdvertisementsKeepsWasShownAndNextCycles() throws Exception {
        new AdvertisingTask().run();
        List<Advertising> ads = Advertising.dao.all();
        assertEquals(List.of("ad1.png", "ad2.png"), ads.stream().map(a -> a.bannerName).toList());
        assertEquals(List.of("https://ads.example/first", "https://ads.example/second"),
                ads.stream().map(a -> a.pageUrl).toList());
        File bannerDir = new File(AppConfigs.PATH_ADVERTISING, "banners").getCanonicalFile();
        for (Advertising a : ads) {
            assertEquals(new File(bannerDir, a.bannerName), new File(a.bannerPath).getCanonicalFile());
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/portal/banners", a.bannerName)),
                    Files.readAllBytes(Path.of(a.bannerPath)));
        }
        assertEquals(List.of(false, false), shown());

        assertEquals("ad1.png", Advertising.nextAdvertising().bannerName);
        new AdvertisingTask().run(); // same answer as the cache: nothing re-stored
        assertEquals(List.of(true, false), shown());

        // an answer that differs from the cache re-stores the records, carrying wasShown over
        Files.writeString(Path.of(AppConfigs.PATH_ADVERTISING, "cache-ads.json"), "{}");
        new AdvertisingTask().run();
        assertEquals(List.of(true, false), shown());
        assertTrue(new File(Advertising.dao.all().get(1).bannerPath).isFile());

        // nextAdvertising goes through both, then starts over
        assertEquals("ad2.png", Advertising.nextAdvertising().bannerName);
        assertEquals("ad1.png", Advertising.nextAdvertising().bannerName);
        assertEquals(List.of(true, false), shown());
    }

    @Test
    void bannerNameLeavingTheBannerFolderIsNotDownloaded() throws Exception {
        assertNull(AdvertisingTask.dowloadBanner(portal + "banners/", "../x.png"));
        assertFalse(new File(AppConfigs.PATH_ADVERTISING, "x.png").exists());
        assertNotNull(AdvertisingTask.dowloadBanner(portal + "banners/", "ad1.png"));
    }
}
