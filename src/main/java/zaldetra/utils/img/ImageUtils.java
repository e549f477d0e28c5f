package zaldetra.utils.img;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public final class ImageUtils {
    private ImageUtils() {}

    /**
     * Luminancia (0..255) de un color ARGB.
     */
    static float luminance(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    /**
     * Blanco y negro con umbral en el gris medio, conserva el alfa.
     */
    public static BufferedImage blackAndWhite(BufferedImage img) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                int rgb = luminance(argb) < 128 ? 0x000000 : 0xFFFFFF;
                out.setRGB(x, y, (argb & 0xFF000000) | rgb);
            }
        }
        return out;
    }

    /**
     * Escala de grises (R=G=B), conserva el alfa.
     */
    public static BufferedImage grayscale(BufferedImage img) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                int l = Math.min(255, Math.round(luminance(argb)));
                out.setRGB(x, y, (argb & 0xFF000000) | (l << 16) | (l << 8) | l);
            }
        }
        return out;
    }

    /**
     * Copia ARGB con el alfa multiplicado por opacity (0..1).
     */
    public static BufferedImage opacity(BufferedImage img, float opacity) {
        float f = Math.max(0f, Math.min(1f, opacity));
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                int a = Math.round((argb >>> 24) * f);
                out.setRGB(x, y, (a << 24) | (argb & 0xFFFFFF));
            }
        }
        return out;
    }

    /**
     * Gira la imagen; el resultado tiene el tamaño de los limites girados.
     */
    public static BufferedImage rotate(BufferedImage img, int degrees) {
        int w = img.getWidth(), h = img.getHeight();
        double theta = Math.toRadians(degrees);
        Rectangle bounds = AffineTransform.getRotateInstance(theta).createTransformedShape(new Rectangle(0, 0, w, h)).getBounds();
        BufferedImage out = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = out.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.translate(-bounds.x, -bounds.y);
        g2.rotate(theta);
        g2.drawImage(img, 0, 0, null);
        g2.dispose();
        return out;
    }
}
