package zaldetra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import zaldetra.components.PDDocumentView;
import zaldetra.model.PDDocumentModel;
import zaldetra.model.PdfTemplate;

/**
 * Test helpers. Each test class runs in its own JVM (surefire reuseForks=false) with user.home inside target/:
 * call freshHome() from the test class's static initializer to start it as a fresh install.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Empties the test user.home (a fresh install) and gives it the trash folder JNA uses on Linux. */
    public static File freshHome() {
        File home = new File(System.getProperty("user.home"));
        if (home.exists()) {
            try (Stream<Path> walk = Files.walk(home.toPath())) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        new File(home, ".Trash").mkdirs();
        return home;
    }

    /** A letter-size PDF whose pages each hold a black box in the top half: the bottom half stays blank. */
    public static File makePdf(File file, int pages) throws IOException {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.addRect(50, 450, 500, 300);
                    cs.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** The document view the program builds for a template and a PDF (as WatchFiles.printFile does). */
    public static PDDocumentView openView(PdfTemplate template, File pdf) throws Exception {
        PDDocumentView view = new PDDocumentView();
        PDDocumentModel model = new PDDocumentModel(template);
        view.setModel(model);
        model.open(pdf);
        view.initializePageViews();
        return view;
    }
}
