package zaldetra.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;

class PDDocumentModelTest {

    static {
        TestSupport.freshHome();
    }

    @Test
    void closeAllClosesEveryOpenPdf() throws Exception {
        File pdf = TestSupport.makePdf(new File("target/model-test/a.pdf"), 1);
        PDDocumentModel first = new PDDocumentModel(new PdfTemplate("one"));
        PDDocumentModel second = new PDDocumentModel(new PdfTemplate("two"));
        first.open(pdf);
        second.open(pdf);
        PDDocumentModel.closeAll();
        assertTrue(first.getPdf().document.getDocument().isClosed());
        assertTrue(second.getPdf().document.getDocument().isClosed());
    }
}
