package zaldetra.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfImg;
import zaldetra.model.PdfTemplate;

class PDPageViewTest {

    static {
        TestSupport.freshHome();
    }

    private PDPageView page;
    private int scale;

    /** Sends a mouse event at page point (x, y) through the page view's listeners, zoom applied. */
    private void mouse(int id, int x, int y) {
        int mods = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(), mods,
                x * scale, y * scale, 1, false, MouseEvent.BUTTON1));
    }

    private void drag(int x1, int y1, int x2, int y2) {
        mouse(MouseEvent.MOUSE_MOVED, x1, y1);
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    private static String box(PdfCut c) {
        return c.getX() + "," + c.getY() + " " + c.getWidth() + "x" + c.getHeight();
    }

    @Test
    void drawMoveResizeTurnAndTooSmall() throws Exception {
        PdfTemplate template = new PdfTemplate("design");
        File pdf = TestSupport.makePdf(new File(System.getProperty("user.home"), "design.pdf"), 1);
        PDDocumentView view = TestSupport.openView(template, pdf);
        page = view.pages().get(0);
        scale = view.getScaleValue();
        List<PdfCut> cuts = template.cuts;

        drag(100, 100, 300, 250);
        assertEquals(1, cuts.size());
        PdfCut cut = cuts.get(0);
        assertEquals("100,100 200x150", box(cut));

        drag(150, 150, 170, 180); // body: move
        assertEquals("120,130 200x150", box(cut));

        drag(315, 275, 350, 300); // bottom-right corner: resize
        assertEquals("120,130 230x170", box(cut));

        mouse(MouseEvent.MOUSE_MOVED, 345, 135); // top-right corner: turn around the centre (235,215)
        mouse(MouseEvent.MOUSE_PRESSED, 345, 135);
        mouse(MouseEvent.MOUSE_RELEASED, 345, 135);
        assertEquals("150,100 170x230", box(cut));

        drag(400, 500, 405, 508); // under 10 points
        assertEquals(1, cuts.size());
    }

    @Test
    void lengthsSetInMmComeBackUnchanged() {
        PdfCut cut = new PdfCut(10, 20, 100, 60);
        cut.setXmm(cut.getXMM());
        cut.setYMM(cut.getYMM());
        cut.setWidthMM(cut.getWidthMM());
        cut.setHeightMM(cut.getHeightMM());
        assertEquals("10,20 100x60", box(cut));
    }

    @Test
    void imagesArePaintedWhereTheyStandOnTurnedPages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(10, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        PdfImg img = new PdfImg(50, 300, 100, 80, png.toByteArray());
        PdfTemplate template = new PdfTemplate("images");
        template.images.add(img);
        File pdf = TestSupport.makePdf(new File(System.getProperty("user.home"), "images.pdf"), 1);
        PDPageView view = TestSupport.openView(template, pdf).pages().get(0);
        for (int rotation : new int[] { 0, 90, 180, 270 }) {
            try (PDDocument doc = new PDDocument()) {
                PDPage target = new PDPage(PDRectangle.LETTER);
                target.setRotation(rotation);
                doc.addPage(target);
                view.paintPage(doc, target);
                PDRectangle rect = view.toPDRectangle(target, img);
                target.setRotation(0);
                BufferedImage out = new PDFRenderer(doc).renderImageWithDPI(0, 72);
                int x = (int) (rect.getLowerLeftX() + rect.getWidth() / 2);
                int y = (int) (PDRectangle.LETTER.getHeight() - rect.getLowerLeftY() - rect.getHeight() / 2);
                assertEquals(0, out.getRGB(x, y) & 0xFFFFFF, "image at its place on a page turned " + rotation);
            }
        }
    }
}
