package zaldetra.services;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import juno.concurrent.EventManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;
import zaldetra.config.AppData;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfTemplate;

class WatchFilesTest {

    static final File HOME;

    static {
        HOME = TestSupport.freshHome();
    }

    File dir;
    PdfTemplate template;

    @BeforeEach
    void setUp() throws Exception {
        dir = Files.createTempDirectory(new File("target").toPath(), "watch").toFile();
        AppData.get().action = AppData.Action.PRINT;
        template = new PdfTemplate("watch");
        template.impresora = "PDF";
        template.isUseCtrlMeasure = false;
        template.abrirAlImprimir = false;
        template.cuts.add(new PdfCut(0, 0, 612, 396));
        template.path = dir.getPath();
        template.rutaSalida = new File(dir, "out").getPath();
    }

    @Test
    void processedPdfIsRenamedOrTrashedOtherExtensionLeftAlone() throws Exception {
        File a = TestSupport.makePdf(new File(dir, "a.pdf"), 1);
        template.postProccesingFieAction = 1;
        new WatchFiles().fileEvent(a, template);
        assertFalse(a.exists());
        assertTrue(new File(dir, "a.dat").isFile());
        File[] cuts = new File(template.rutaSalida, "cuts").listFiles();
        assertTrue(cuts != null && cuts.length == 1 && cuts[0].list().length == 1, "cut written");

        File b = TestSupport.makePdf(new File(dir, "b.pdf"), 1);
        template.postProccesingFieAction = 0;
        new WatchFiles().fileEvent(b, template);
        assertFalse(b.exists());
        assertTrue(new File(HOME, ".Trash/b.pdf").isFile());

        File txt = new File(dir, "c.txt");
        Files.writeString(txt.toPath(), "hello");
        new WatchFiles().fileEvent(txt, template);
        assertTrue(txt.isFile());
    }

    @Test
    void damagedPdfIsRenamedFaildAndReported() throws Exception {
        LinkedBlockingQueue<Object> errors = new LinkedBlockingQueue<>();
        EventManager.get("MyHandler").on("Services.error", e -> errors.add(e.getValue()));
        File bad = new File(dir, "bad.pdf");
        Files.writeString(bad.toPath(), "not a pdf");
        new WatchFiles().fileEvent(bad, template);
        assertFalse(bad.exists());
        assertTrue(new File(dir, "bad.pdf.faild").isFile());
        assertInstanceOf(ThreadError.class, errors.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void pdfThatCannotBeCutIsClosedAndRenamedFaild() throws Exception {
        File pdf = TestSupport.makePdf(new File(dir, "nocut.pdf"), 1);
        template.cuts.clear();
        new WatchFiles().fileEvent(pdf, template);
        assertTrue(new File(dir, "nocut.pdf.faild").isFile());
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            assertFalse(fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().contains("nocut.pdf");
                } catch (IOException e) {
                    return false;
                }
            }), "the PDF is still open");
        }
    }

    @Test
    void zipIsUnzippedOnlyWhenUnzipIsOn() throws Exception {
        File pdf = TestSupport.makePdf(new File(dir, "tmp/inner.pdf"), 1);
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("inner.pdf"));
            out.write(Files.readAllBytes(pdf.toPath()));
            out.closeEntry();
        }
        template.postProccesingFieAction = 1;
        template.isUnzip = false;
        new WatchFiles().fileEvent(zip, template);
        assertTrue(zip.isFile());
        assertFalse(new File(dir, "inner.pdf").exists());

        template.isUnzip = true;
        new WatchFiles().fileEvent(zip, template);
        assertFalse(zip.exists());
        assertTrue(new File(dir, "pack.dat").isFile());
        assertTrue(new File(dir, "inner.pdf").isFile(), "the PDF is left in the watch folder to be printed");
    }
}
