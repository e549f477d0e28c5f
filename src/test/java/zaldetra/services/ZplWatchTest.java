package zaldetra.services;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import zaldetra.TestSupport;
import zaldetra.config.AppData;
import zaldetra.model.PdfTemplate;
import zaldetra.model.ZplReplacement;

class ZplWatchTest {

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
    void zplDroppedInWatchedFolderIsCutOneLabelAPageAndPrinted() throws Exception {
        File dir = new File(System.getProperty("user.home"), "watch");
        dir.mkdirs();
        PdfTemplate t = new PdfTemplate("zpl");
        t.path = dir.getPath();
        t.impresora = "PDF";
        t.isUseCtrlMeasure = false;
        t.abrirAlImprimir = false;
        t.noImpBlanco = false;
        t.lookFileExt = "zpl";
        t.postProccesingFieAction = 1;
        t.zpl.replacement_rules.add(new ZplReplacement("Name", "Alice"));
        AppData.get().action = AppData.Action.PRINT;

        File zpl = new File(dir, "labels.zpl");
        Files.writeString(zpl.toPath(), "^XA^FO50,50^FDName^FS^XZ\n^XA^FO50,50^FDName^FS^XZ\n");
        new WatchFiles().fileEvent(zpl, t);

        assertFalse(zpl.exists());
        assertTrue(new File(dir, "labels.dat").isFile());
        List<Path> outputs;
        try (Stream<Path> walk = Files.walk(Path.of(t.rutaSalida, "cuts"))) {
            outputs = walk.filter(p -> p.toString().endsWith(".pdf")).toList();
        }
        assertEquals(1, outputs.size());
        try (PDDocument doc = PDDocument.load(outputs.get(0).toFile())) {
            assertEquals(2, doc.getNumberOfPages());
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("Alice") && !text.contains("Name"), text);
        }

        // the label service answers an error (no field in the ZPL): the file is renamed .faild
        File bad = new File(dir, "bad.zpl");
        Files.writeString(bad.toPath(), "^XA^FO50,50^XZ");
        new WatchFiles().fileEvent(bad, t);
        assertFalse(bad.exists());
        assertTrue(new File(dir, "bad.zpl.faild").isFile());
    }
}
