package zaldetra.config;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;
import zaldetra.lang.Lang;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfTemplate;
import zaldetra.pdf.PdfHandler;
import zaldetra.utils.LicenseManager;

class FreeVersionTest {

    static {
        TestSupport.freshHome();
    }

    static final File WORK = new File("target/free-version-test");

    private static int pdfsUnder(File dir) throws Exception {
        if (!dir.exists())
            return 0;
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return (int) walk.filter(p -> p.toString().endsWith(".pdf")).count();
        }
    }

    @Test
    void freeVersionCountsCutsUpToTheLimitThenShowsTheAdvertising() throws Exception {
        if (WORK.exists())
            try (Stream<Path> walk = Files.walk(WORK.toPath())) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        File pdf = TestSupport.makePdf(new File(WORK, "in.pdf"), 1);
        AppData.get().action = AppData.Action.EXPORT;
        int limit = AppConfigs.getPrintLimitForFreeVersion();
        assertEquals(5, limit);
        for (int i = 1; i <= limit + 1; i++) {
            PdfTemplate t = new PdfTemplate("t");
            t.cuts.add(new PdfCut(60, 60, 300, 200));
            File out = new File(WORK, "out" + i);
            t.rutaSalida = out.getAbsolutePath();
            // an export ends in Desktop.open, the advertising gate in the advertising dialog: both headless here
            assertThrows(HeadlessException.class, () -> new PdfHandler().procesarCorte(pdf, t, TestSupport.openView(t, pdf)));
            assertEquals(i <= limit ? 1 : 0, pdfsUnder(out), "cut " + i);
            assertEquals(Math.min(i, limit), DemoConfig.get().count, "cut " + i);
        }
    }

    @Test
    void trialStartsOnceAndEnds() throws Exception {
        LicenseManager lm = LicenseManager.get();
        assertFalse(lm.canTry());
        DemoConfig.get().probar();
        assertTrue(lm.canTry());
        assertEquals(DemoConfig.DIAS_PRUEBA, DemoConfig.get().getDiasRestantes());
        Exception e = assertThrows(Exception.class, () -> DemoConfig.get().probar());
        assertEquals(Lang.get("DemoConfig.probar.text"), e.getMessage());

        DemoConfig ended = DemoConfig.get();
        ended.fecha_fin = System.currentTimeMillis() - 1000;
        DemoConfig.dao.save(ended);
        assertFalse(lm.canTry());
        assertEquals(0, DemoConfig.get().getDiasRestantes());
        assertThrows(Exception.class, () -> DemoConfig.get().probar(), "an ended trial cannot restart");
    }

    @Test
    void licenseErrorsRefuseOtherVersionExpiryAndForeignKey() throws Exception {
        AppData app = AppData.get();
        LicenseManager lm = LicenseManager.get();
        assertNotNull(lm.errors(), "fresh install");
        app.versionAct = "2.9.0";
        app.fecha_fin = System.currentTimeMillis() + 86_400_000L;
        assertTrue(lm.errors().contains("not compatible"), lm.errors());
        app.versionAct = "3.1.0";
        app.fecha_fin = System.currentTimeMillis() - 1000;
        assertEquals("The software has expired", lm.errors());
        app.fecha_fin = System.currentTimeMillis() + 86_400_000L;
        app.encryptedKey = lm.encryptedKey(app.deviceId + "-other");
        assertEquals(Lang.get("codigo_incorrecto"), lm.errors());
        app.encryptedKey = "not a key";
        assertEquals(Lang.get("codigo_incorrecto"), lm.errors());
        assertFalse(lm.isActiveKey());
    }
}
