package zaldetra.components;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;

import juno.util.Numbers;

import zaldetra.pdf.PdfUtil;
import zaldetra.utils.SwingUtil;

public abstract class PDNodeView implements Cloneable {

    public static final Color B_COLOR_FOCUS = Color.BLACK;

    public static final java.awt.Color B_COLOR_1 = java.awt.Color.decode("#11BF8F");
    public static final java.awt.Color B_COLOR_2 = java.awt.Color.decode("#FF6F00");
    public static final java.awt.Color COLOR_FOCUS = new java.awt.Color(0, 120, 215);
    public static final java.awt.Color COLOR_1 = java.awt.Color.decode("#D5F4E1");
    public static final java.awt.Color COLOR_2 = java.awt.Color.decode("#FFECB3");

    public static final Stroke STROKE_1 = new BasicStroke(2);
    public static final Stroke STROKE_2 = new BasicStroke(4);
    public static final Stroke STROKE_DASHED_1 = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{10, 4}, 2);
    public static final Stroke STROKE_DASHED_2 = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{10, 4}, 2);

    public static final Composite COMPOSITE_OVER_02 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) .2);
    public static final Composite COMPOSITE_OVER_03 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) .3);
    public static final Composite COMPOSITE_OVER_06 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) .6);
    public static final Composite COMPOSITE_OVER_09 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) .9);

    public static final ImageIcon IMG_TL = SwingUtil.imageIcon("/zaldetra/img/turn-left-16.png");
    public static final ImageIcon IMG_TR = SwingUtil.imageIcon("/zaldetra/img/turn-right-16.png");
    public static final ImageIcon IMG_RS = SwingUtil.imageIcon("/zaldetra/img/resize-arrow-16.png");

    //
    // Getters / Setters
    //
    /**
     * Left corner.
     *
     * @return Left corner value.
     */
    abstract public int getX();

    /**
     * Left corner.
     *
     * @param x Left corner value.
     */
    abstract public void setX(int x);

    /**
     * Top corner.
     *
     * @return Top corner value.
     */
    abstract public int getY();

    /**
     * Top corner.
     *
     * @param y Top corner.
     */
    abstract public void setY(int y);

    /**
     * Width value.
     *
     * @return Width value.
     */
    abstract public int getWidth();

    /**
     * Width value.
     *
     * @param width Width value.
     */
    abstract public void setWidth(int width);

    /**
     * Height value.
     *
     * @return Height value.
     */
    abstract public int getHeight();

    /**
     * Height value.
     *
     * @param height Height value.
     */
    abstract public void setHeight(int height);

    /**
     * Left corner.
     *
     * @return Left corner value.
     */
    public float getXMM() {
        return PdfUtil.pt2mm(getX());
    }

    /**
     * Left corner.
     *
     * @param x Left corner value.
     */
    public void setXmm(float x) {
        setX(Math.round(PdfUtil.mm2pt(x)));
    }

    /**
     * Top corner.
     *
     * @return Top corner value.
     */
    public float getYMM() {
        return PdfUtil.pt2mm(getY());
    }

    /**
     * Top corner.
     *
     * @param y Top corner.
     */
    public void setYMM(float y) {
        setY(Math.round(PdfUtil.mm2pt(y)));
    }

    /**
     * Width value.
     *
     * @return Width value.
     */
    public float getWidthMM() {
        return PdfUtil.pt2mm(getWidth());
    }

    /**
     * Width value.
     *
     * @param w Width value.
     */
    public void setWidthMM(float w) {
        setWidth(Math.round(PdfUtil.mm2pt(w)));
    }

    /**
     * Height value.
     *
     * @return Height value.
     */
    public float getHeightMM() {
        return PdfUtil.pt2mm(getHeight());
    }

    /**
     * Height value.
     *
     * @param h Height value.
     */
    public void setHeightMM(float h) {
        setHeight(Math.round(PdfUtil.mm2pt(h)));
    }

    @Override
    public abstract PDNodeView clone();

    /**
     * Draws the corner icons of the node when it has the focus.
     *
     * @param g2 Graphics to draw on.
     * @param scale Scale factor applied to the coordinates.
     * @param isFocus If the node has the focus.
     */
    public void paintComponent(Graphics2D g2, int scale, boolean isFocus) {
        if (isFocus && getWidth() > 0) {
            g2.setComposite(COMPOSITE_OVER_09);
            //
            // Draw corners
            //
            g2.drawImage(IMG_TL.getImage(),
                    getX() * scale,
                    getY() * scale,
                    IMG_TL.getIconWidth() * scale,
                    IMG_TL.getIconHeight() * scale,
                    null);
            g2.drawImage(IMG_TR.getImage(),
                    (getX() + getWidth() - IMG_TR.getIconWidth()) * scale,
                    getY() * scale,
                    IMG_TR.getIconWidth() * scale,
                    IMG_TR.getIconHeight() * scale,
                    null);
            g2.drawImage(IMG_RS.getImage(),
                    (getX() + getWidth() - IMG_RS.getIconWidth()) * scale,
                    (getY() + getHeight() - IMG_RS.getIconHeight()) * scale,
                    IMG_RS.getIconWidth() * scale,
                    IMG_RS.getIconHeight() * scale,
                    null);
        }
    }

    @Override
    public String toString() {
        return String.format("x=%s, y=%s; w=%s, h=%s", 
                Numbers.roundAvoid(getXMM(), 2), 
                Numbers.roundAvoid(getYMM(), 2), 
                Numbers.roundAvoid(getWidthMM(), 2), 
                Numbers.roundAvoid(getHeightMM(), 2));
    }

    /**
     * This method rotates a shape(Rectangle), by angle
     *
     * @param rect The rectangle that needs to be rotated
     * @param angle The angle by which the rectangle needs to be rotated
     *
     * @return The new bounding rectangle of the rotated rectangle
     */
    public static Rectangle rotateRect(Rectangle rect, int angle) {
        double theta = Math.toRadians(angle);
        // get the center of the rectangle
        double centerX = rect.getWidth() / 2.0;
        double centerY = rect.getHeight() / 2.0;
        double sx = rect.getX() + centerX;
        double sy = rect.getY() + centerY;

        // create and initialize the AffineTransform Object
        AffineTransform at = new AffineTransform();
        at.rotate(theta, sx, sy);

        // Create transformed shape from applying the AffineTransform to the original Rectangle
        Shape shape = at.createTransformedShape(rect);
        return shape.getBounds();
    }

    /**
     * This method rotates a rectangle given by its bounds, by angle
     *
     * @param x Left corner of the rectangle
     * @param y Top corner of the rectangle
     * @param w Width of the rectangle
     * @param h Height of the rectangle
     * @param angle The angle by which the rectangle needs to be rotated
     *
     * @return The new bounding rectangle of the rotated rectangle
     */
    public static Rectangle rotateRect(int x, int y, int w, int h, int angle) {
        return rotateRect(new Rectangle(x, y, w, h), angle);
    }

    public void rotate(int angle) {
        Rectangle newRect = rotateRect(getX(), getY(), getWidth(), getHeight(), angle);
        setX((int) newRect.getX());
        setY((int) newRect.getY());
        setWidth((int) newRect.getWidth());
        setHeight((int) newRect.getHeight());
    }

}
