package zaldetra.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;
import zaldetra.config.AppData;
import zaldetra.config.DemoConfig;
import zaldetra.lang.Lang;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfImg;
import zaldetra.model.PdfTemplate;

class PdfHandlerTest {

    static {
        TestSupport.freshHome();
    }

    static final File WORK = new File("target/pdf-handler-test");
    static final PdfCut TOP = new PdfCut(60, 60, 300, 200);    // over the black box
    static final PdfCut BOTTOM = new PdfCut(60, 450, 300, 200); // over the blank half
    static File pdf;

    @BeforeAll
    static void setUp() throws Exception {
        DemoConfig.get().probar(); // this class makes as many cuts as the free limit
        if (WORK.exists())
            try (Stream<Path> walk = Files.walk(WORK.toPath())) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        pdf = TestSupport.makePdf(new File(WORK, "in.pdf"), 4);
    }

    private static PdfTemplate template(String out, PdfCut... cuts) {
        PdfTemplate t = new PdfTemplate("t");
        t.rutaSalida = new File(WORK, out).getAbsolutePath();
        t.cuts.addAll(List.of(cuts));
        return t;
    }

    /** Exports (ending in the headless Desktop.open) and loads the one PDF written under rutaSalida/cuts/yyyy_MM. */
    private static PDDocument export(PdfTemplate t) throws Exception {
        AppData.get().action = AppData.Action.EXPORT;
        assertThrows(HeadlessException.class, () -> new PdfHandler().procesarCorte(pdf, t, TestSupport.openView(t, pdf)));
        File dir = new File(t.rutaSalida, "cuts/" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy_MM")));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".pdf"));
        assertNotNull(files, dir + " missing");
        assertEquals(1, files.length);
        return PDDocument.load(files[0]);
    }

    @Test
    void exportWritesOneCroppedPagePerSelectedPageCutAndCopy() throws Exception {
        PdfTemplate t = template("export", TOP, BOTTOM);
        t.copias = 2;
        t.paguinaInicio = 2;
        t.paguinaFin = 3;
        t.noImpBlanco = false;
        try (PDDocument doc = export(t)) {
            assertEquals(2 * 2 * 2, doc.getNumberOfPages());
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                PdfCut cut = t.cuts.get((i / t.copias) % t.cuts.size());
                PDRectangle box = doc.getPage(i).getCropBox();
                assertEquals(cut.getX(), box.getLowerLeftX(), 0.01, "page " + i);
                assertEquals(792 - cut.getY() - cut.getHeight(), box.getLowerLeftY(), 0.01, "page " + i);
                assertEquals(cut.getWidth(), box.getWidth(), 0.01, "page " + i);
                assertEquals(cut.getHeight(), box.getHeight(), 0.01, "page " + i);
            }
        }
        t = template("export-blank", TOP, BOTTOM);
        t.paguinaFin = 2;
        try (PDDocument doc = export(t)) {
            assertEquals(2, doc.getNumberOfPages(), "the blank cuts are dropped");
            for (int i = 0; i < 2; i++)
                assertEquals(792 - TOP.getY() - TOP.getHeight(), doc.getPage(i).getCropBox().getLowerLeftY(), 0.01);
        }
    }

    @Test
    void imageOfTheTemplateIsDrawnIntoTheExportedPage() throws Exception {
        BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 20; y++)
                red.setRGB(x, y, Color.RED.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        PdfImg img = new PdfImg(png.toByteArray());
        img.setX(100);
        img.setY(500);
        img.setWidth(100);
        img.setHeight(100);
        PdfTemplate t = template("image", BOTTOM);
        t.paguinaFin = 1;
        t.images.add(img);
        try (PDDocument doc = export(t)) {
            assertEquals(1, doc.getNumberOfPages(), "the cut holding the image is not blank");
            BufferedImage page = new PDFRenderer(doc).renderImage(0);
            int reds = 0;
            for (int x = 0; x < page.getWidth(); x++)
                for (int y = 0; y < page.getHeight(); y++) {
                    Color c = new Color(page.getRGB(x, y));
                    if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80)
                        reds++;
                }
            assertTrue(reds > 100 * 100 / 2, "red pixels: " + reds);
        }
    }

    @Test
    void printSendsTheCutsToTheConfiguredPrinter() throws Exception {
        AppData.get().action = AppData.Action.PRINT;
        PdfTemplate t = template("print", TOP);
        t.impresora = "PDF";
        t.isUseCtrlMeasure = false;
        t.abrirAlImprimir = false;
        t.paguinaFin = 1;
        int before = completedJobs();
        assertEquals(Lang.get("imp_terminada"), new PdfHandler().procesarCorte(pdf, t, TestSupport.openView(t, pdf)));
        long end = System.currentTimeMillis() + 20_000;
        while (completedJobs() <= before && System.currentTimeMillis() < end)
            Thread.sleep(300);
        assertEquals(before + 1, completedJobs(), "a completed job for queue PDF");

        t.impresora = "NoSuchPrinter";
        Exception e = assertThrows(Exception.class, () -> new PdfHandler().procesarCorte(pdf, t, TestSupport.openView(t, pdf)));
        assertEquals("no printer has been configured", e.getMessage());
    }

    private static int completedJobs() throws Exception {
        Process p = new ProcessBuilder("lpstat", "-W", "completed", "-o", "PDF").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor(10, TimeUnit.SECONDS);
        return (int) out.lines().filter(l -> l.startsWith("PDF-")).count();
    }
}
