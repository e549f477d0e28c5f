/*
 * Shows one PDF page as a rendered image inside a label, draws the document's cut rectangles and
 * placed images over it, and turns mouse input into creating, picking and dragging those nodes.
 * Mouse coordinates are divided by the panel's scale so that nodes live in unscaled page units,
 * and toPDRectangle flips them into PDF space, where the origin is at the bottom left. The same
 * conversion feeds paintPage, which stamps images into the page content, and cutPage, which makes
 * cropped copies of the page. Most behaviour needs setPanel to have been called first, because the
 * shared model, focus and scale all come from the panel.
 */
package zaldetra.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;

import zaldetra.components.commons.XMouseAdapter;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfImg;
import zaldetra.utils.Log;

/**
 * To show and edit the page.
 */
public class PDPageView extends JLabel {

    /**
     * Marks pages that fall outside the range given to paintBorde.
     */
    public static final Border BORDER_RED = BorderFactory.createLineBorder(Color.red);

    public static final Cursor CROSSHAIR_CURSOR = new Cursor(Cursor.CROSSHAIR_CURSOR);
    public static final Cursor RESIZE_CURSOR = new Cursor(Cursor.NE_RESIZE_CURSOR);
    public static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
    public static final Cursor TURN_R_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor TURN_L_CURSOR = new Cursor(Cursor.HAND_CURSOR);

    /**
     * External renderizator
     */
    private final PDFRenderer pdfRenderer;
    /**
     * Page PDFBOX
     */
    public final PDPage pPage;
    /**
     * 0,1,2,3..
     */
    public final int index;

    private PDDocumentView panel;
    private Border defaultBorder;
    MMouseAdapter mouseAdapter = new MMouseAdapter();

    public PDPageView(PDFRenderer pdfRenderer, PDPage page, int index) {
        this.pdfRenderer = pdfRenderer;
        pPage = page;
        this.index = index;
        initComponents();
        // Read after initComponents, so it holds the black line border that paintBorde restores
        // for pages inside the range.
        this.defaultBorder = getBorder();
    }

    private void initComponents() {
        setBackground(new Color(255, 255, 255));
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        setFocusable(false);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setOpaque(true);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        addMouseMotionListener(mouseAdapter);
        addMouseListener(mouseAdapter);
    }

    public void setPanel(PDDocumentView panel) {
        this.panel = panel;
    }

    public void renderImg(float scale) {
        // Clears any error text left by an earlier failed render before trying again. On failure,
        // the exception message replaces the image as the label's text.
        setText("");
        try {
            BufferedImage pdfImage = pdfRenderer.renderImage(index, scale, ImageType.ARGB);
            ImageIcon imageIcon = new ImageIcon(pdfImage);
            setIcon(imageIcon);
            if (Log.isDebug()) {
                Log.d("PDPageView.renderImg: scale=%s index=%s w=%s h=%s", scale, index, pdfImage.getWidth(), pdfImage.getHeight());
            }
        } catch (Exception e) {
            setText(e.getMessage());
        }
    }

    public void renderImg() {
        // Needs setPanel to have been called first, because the scale comes from the panel.
        renderImg(panel.getScaleValue());
    }

    /**
     * Paint border
     *
     * @param paguinaInicio include
     * @param paguinaFin starts with 1 non include
     */
    public void paintBorde(int paguinaInicio, int paguinaFin) {
        // The start page is 1-based, so it is shifted to match the 0-based index. For example,
        // paintBorde(2, 4) gives indices 1 to 3 the default border, and indices 0 and 4 and above
        // get the red border. A paguinaFin of 0 or less removes the upper limit.
        paguinaInicio--;
        if (index < paguinaInicio) {
            setBorder(BORDER_RED);
        } else {
            if (paguinaFin > 0 && index >= paguinaFin) {
                setBorder(BORDER_RED);
            } else {
                setBorder(defaultBorder);
            }
        }
    }

    /**
     * Builds the matrix that places the node on the page, taking the page rotation into account.
     */
    public Matrix matrix(PDPage page, PDNodeView node) {
        System.out.println("PDPageView.affineTransform");
        //translate in point
        PDRectangle rect = toPDRectangle(page, node);
        // For a rotated page, the origin is moved by the node's size so the rotated image still
        // covers the target box. For example, at 180 degrees with a lower left of (10,20) and a
        // 30×40 node, the origin becomes (40,60). Any other angle leaves the origin unchanged.
        int rotationAngle = page.getRotation();
        float x = rect.getLowerLeftX();
        float y = rect.getLowerLeftY();
        float w = rect.getWidth();
        float h = rect.getHeight();
        switch (rotationAngle) {
            case 0:
                break;
            case 90:
                x = rect.getLowerLeftX() + node.getHeight();
                break;
            case 180:
                x = rect.getLowerLeftX() + node.getWidth();
                y = rect.getLowerLeftY() + node.getHeight();
                break;
            case 270:
                y = rect.getLowerLeftY() + node.getWidth();
                break;
        }
        // Maps the unit square of the image to a box of w by h at (x,y). rotate is concatenated
        // after this, so the image is rotated before it is scaled and moved.
        AffineTransform at = new AffineTransform(w, 0f, 0f, h, x, y);
        double radians = Math.toRadians(rotationAngle);
        at.rotate(radians);
        return new Matrix(at);
    }

    public void paintPage(PDDocument pdf, PDPage page) throws IOException {
        // The PREPEND stream draws under the page's existing content and the APPEND stream draws
        // over it. Passing true for resetContext isolates the new drawing from graphics state left
        // by the original content. Exceptions are printed and then rethrown to the caller.
        try (PDPageContentStream prepend = new PDPageContentStream(pdf, page, PDPageContentStream.AppendMode.PREPEND, false, true);) {
            try (PDPageContentStream append = new PDPageContentStream(pdf, page, PDPageContentStream.AppendMode.APPEND, false, true);) {
                for (int i = 0; i < panel.model.images.size(); i++) {
                    PdfImg node = panel.model.images.get(i);
                    // Each image is converted losslessly into a new XObject on every call.
                    PDImageXObject image = LosslessFactory.createFromImage(pdf, node.bufferedImage());
                    Matrix matrix = matrix(page, node);
                    if (node.behind) {
                        prepend.drawImage(image, matrix);
                    } else {
                        append.drawImage(image, matrix);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public List<PDPage> cutPages(PDPage pdfPage, List<PdfCut> list) {
        // One new page is made per cut, in list order, and an empty list gives an empty result.
        List<PDPage> result = new ArrayList<>(list.size());
        for (PdfCut cut : list) {
            PDPage newPage = cutPage(pdfPage, cut);
            result.add(newPage);
        }
        return result;
    }

    public PDPage clone(PDPage pdfPage) {
        COSDictionary pageDict = pdfPage.getCOSObject();
        // The copy is a new dictionary built from the source's entries, so setting boxes on it
        // replaces entries in the copy and leaves the source page's boxes as they were.
        COSDictionary newPageDict = new COSDictionary(pageDict);
        return new PDPage(newPageDict);
    }

    /**
     * Copy the PDPage object and modify the crops
     *
     * @return a new page that has been cut
     */
    private PDPage cutPage(PDPage pdfPage, PDNodeView cut) {
        PDPage newPage = clone(pdfPage);
        PDRectangle newCropBox = toPDRectangle(newPage, cut);
        // Both boxes are set to the cut, so the new page's size is exactly the cut area.
        newPage.setCropBox(newCropBox);
        newPage.setMediaBox(newCropBox);
        return newPage;
    }

    public PDRectangle getMediaBox(PDPage pdfPage) {
        PDRectangle area = pdfPage.getMediaBox();
        int rotationAngle = pdfPage.getRotation();
        // At 90 or 270 degrees the width and height swap to match what is shown on screen. For
        // example, a 612×792 media box with rotation 90 is reported as 792 wide and 612 high.
        if (rotationAngle != 90 && rotationAngle != 270) {
            return area;
        }
        return new PDRectangle(area.getLowerLeftY(), area.getLowerLeftX(), area.getHeight(), area.getWidth());
    }

    public PDRectangle getMediaBox() {
        return getMediaBox(pPage);
    }

    /**
     * UI (mouse) to PDRectangle (cos) translate
     */
    public PDRectangle toPDRectangle(PDPage pdfPage, PDNodeView rect) {
        PDRectangle mediaBox = getMediaBox(pdfPage);
        float page_height = mediaBox.getHeight();
        float w = rect.getWidth();
        float h = rect.getHeight();
        float x = rect.getX();
        // Flips from the screen's top-left origin to the PDF's bottom-left origin. For example,
        // with a page height of 800, a node at y=100 with h=50 gives y=650.
        float y = page_height - h - rect.getY();
        int rotationAngle = pdfPage.getRotation();
        if (rotationAngle != 90 && rotationAngle != 270) {
            return new PDRectangle(x, y, w, h);
        }
        // On pages turned 90 or 270 degrees, the axes are swapped instead of flipped, and the y
        // computed above is not used.
        return new PDRectangle(rect.getY(), x, h, w);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Antialiasing is set before anything is painted, so the nodes drawn below are smoothed.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
        if (panel != null) {
            for (int i = 0; i < panel.model.cuts.size(); i++) {
                PDNodeView node = panel.model.cuts.get(i);
                node.paintComponent(g2, panel.getScaleValue(), node.equals(panel.focus));
            }
            // Images are painted after cuts, so they appear on top of them.
            for (int i = 0; i < panel.model.images.size(); i++) {
                PDNodeView node = panel.model.images.get(i);
                node.paintComponent(g2, panel.getScaleValue(), node.equals(panel.focus));
            }
            // The node being dragged is painted last and always highlighted, even if it is not the
            // focused node.
            PDNodeView t = mouseAdapter.target();
            if (t != null) {
                t.paintComponent(g2, panel.getScaleValue(), true);
            }
        }
    }

    public final class MMouseAdapter extends XMouseAdapter {

        boolean newCut;

        @Override
        public PDNodeView componentWithThePoint(MouseEvent evt, Point p) {
            if (panel == null) {
                return null;
            }
            // The focused node wins first, so a selected node stays grabbable even where it
            // overlaps others.
            PDNodeView focus = panel.focus;
            if (focus != null) {
                if (contains(focus, p)) {
                    return focus;
                }
            }
            //now in the images
            for (int i = panel.model.images.size() - 1; i >= 0; i--) {
                PDNodeView it = panel.model.images.get(i);
                if (contains(it, p)) {
                    return it;
                }
            }
            //now in the cuts
            for (int i = panel.model.cuts.size() - 1; i >= 0; i--) {
                PDNodeView it = panel.model.cuts.get(i);
                if (contains(it, p)) {
                    return it;
                }
            }
            return null;
        }

        @Override
        public void mouseLeftPressed(MouseEvent evt) {
            super.mouseLeftPressed(evt);
            if (target == null) {
                //nothing under the crosshair: start a new cut
                if (PDPageView.this.getCursor() == CROSSHAIR_CURSOR) {
                    // The new cut starts at the press point with zero width and height, and
                    // typeEvt 1 is the same code that mouseMoved shows with the resize cursor.
                    target = new PdfCut(p1.x, p1.y, p1.x - p1.x, p1.y - p1.y);
                    typeEvt = 1;
                    newCut = true;
                }
            }
            panel.requestFocus(target);
        }

        @Override
        public void mouseRightPressed(MouseEvent evt) {
            // Hit-tests at the stored point p1 rather than at the event location.
            PDNodeView node = componentWithThePoint(evt, p1);
            if (node != null && panel != null) {
                panel.openMenu(evt.getLocationOnScreen(), node);
            }
        }

        @Override
        public void mouseDragged(MouseEvent evt) {
            super.mouseDragged(evt);

            PDPageView.this.repaint();
        }

        /**
         * select cursor
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            getPoint(p2, e);
            PDNodeView current = componentWithThePoint(e, p2);
            if (current != null) {
                int type = getTypeEvt(current, p2);
                switch (type) {
                    case 1:
                        PDPageView.this.setCursor(RESIZE_CURSOR);
                        break;
                    case 2:
                        PDPageView.this.setCursor(TURN_R_CURSOR);
                        break;
                    case 3:
                        PDPageView.this.setCursor(TURN_L_CURSOR);
                        break;
                    default:
                        PDPageView.this.setCursor(MOVE_CURSOR);
                        break;
                }
            } else {
                PDPageView.this.setCursor(CROSSHAIR_CURSOR);
            }
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
            if (panel != null) {
                // A freshly drawn cut is added to the model only once, because newCut is reset
                // here. Any other release just notifies the model that the edited node changed.
                // Both calls run before super so that target is read first.
                if (newCut) {
                    panel.addCut((PdfCut) target);
                    newCut = false;
                } else {
                    panel.model.fireContentsChanged(target);
                }
            }
            super.mouseReleased(evt);
        }

        /**
         * Translate from plane to paper (scale)
         */
        @Override
        public void getPoint(Point p, MouseEvent evt) {
            if (panel == null) {
                super.getPoint(p, evt);
                return;
            }
            // Converts screen pixels to page units. For example, x=300 at scale 2 becomes 150.
            p.x = evt.getX() / panel.getScaleValue();
            p.y = evt.getY() / panel.getScaleValue();
        }
    }

}
