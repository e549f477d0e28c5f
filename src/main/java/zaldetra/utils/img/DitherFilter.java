package zaldetra.utils.img;

import java.awt.image.BufferedImage;

/**
 * Convierte una imagen a blanco y negro por difusion de error (Floyd-Steinberg).
 */
public final class DitherFilter {
    private DitherFilter() {}

    public static BufferedImage apply(BufferedImage img) {
        final int w = img.getWidth();
        final int h = img.getHeight();
        final int black = 0xFF000000, white = 0xFFFFFFFF;
        float[] lum = new float[w * h];
        int[] alpha = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getRGB(x, y);
                alpha[y * w + x] = argb >>> 24;
                lum[y * w + x] = ImageUtils.luminance(argb);
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float old = lum[i];
                int value = old < 128 ? 0 : 255;
                float err = old - value;
                if (x + 1 < w) lum[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) lum[i + w - 1] += err * 3 / 16;
                    lum[i + w] += err * 5 / 16;
                    if (x + 1 < w) lum[i + w + 1] += err * 1 / 16;
                }
                int rgb = value == 0 ? black : white;
                out.setRGB(x, y, (alpha[i] << 24) | (rgb & 0xFFFFFF));
            }
        }
        return out;
    }
}
