package zaldetra.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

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

    @Test
    void removingSelectedRowsRemovesThoseRows() {
        PdfTemplate template = new PdfTemplate("rows");
        PdfCut a = new PdfCut(0, 0, 50, 50), b = new PdfCut(0, 60, 50, 50), c = new PdfCut(0, 120, 50, 50);
        template.cuts.addAll(List.of(a, b, c));
        new PDDocumentModel(template).cuts.remove(new int[] { 0, 2 });
        assertEquals(List.of(b), template.cuts);
    }
}
