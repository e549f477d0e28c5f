package zaldetra.components.commons;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Image painted scaled to fit the component that shows it, keeping its proportions.
 */
public class ResizedIcon implements Icon {

    private final Image image;
    private final int width;
    private final int height;

    public ResizedIcon(String path) {
        ImageIcon icon = new ImageIcon(path);
        image = icon.getImage();
        width = icon.getIconWidth();
        height = icon.getIconHeight();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Insets in = c instanceof Container ? ((Container) c).getInsets() : new Insets(0, 0, 0, 0);
        int aw = c.getWidth() - in.left - in.right;
        int ah = c.getHeight() - in.top - in.bottom;
        double scale = Math.min((double) aw / width, (double) ah / height);
        int w = (int) (width * scale);
        int h = (int) (height * scale);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, in.left + (aw - w) / 2, in.top + (ah - h) / 2, w, h, c);
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
