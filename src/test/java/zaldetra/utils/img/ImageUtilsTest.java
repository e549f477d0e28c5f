package zaldetra.utils.img;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;

class ImageUtilsTest {

    static {
        TestSupport.freshHome();
    }

    @Test
    void filtersOpacityAndRotation() {
        int w = 40, h = 20;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                img.setRGB(x, y, (200 << 24) | (x * 6 << 16) | (y * 12 << 8) | 90);
        for (BufferedImage bw : new BufferedImage[] { DitherFilter.apply(img), ImageUtils.blackAndWhite(img) }) {
            boolean black = false, white = false;
            for (int x = 0; x < w; x++)
                for (int y = 0; y < h; y++) {
                    int rgb = bw.getRGB(x, y) & 0xFFFFFF;
                    assertTrue(rgb == 0 || rgb == 0xFFFFFF, Integer.toHexString(rgb));
                    black |= rgb == 0;
                    white |= rgb == 0xFFFFFF;
                }
            assertTrue(black && white);
        }
        BufferedImage bw = ImageUtils.blackAndWhite(img);
        assertEquals(0, bw.getRGB(0, 0) & 0xFFFFFF, "dark pixel");
        assertEquals(0xFFFFFF, bw.getRGB(w - 1, h - 1) & 0xFFFFFF, "light pixel");

        BufferedImage gray = ImageUtils.grayscale(img);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) {
                int c = gray.getRGB(x, y);
                assertEquals((c >> 16) & 0xFF, (c >> 8) & 0xFF);
                assertEquals((c >> 8) & 0xFF, c & 0xFF);
            }
        assertTrue((gray.getRGB(w - 1, h - 1) & 0xFF) > (gray.getRGB(0, 0) & 0xFF), "keeps the lightness");

        BufferedImage half = ImageUtils.opacity(img, 0.5f);
        assertEquals(100, half.getRGB(3, 3) >>> 24);
        assertEquals(img.getRGB(3, 3) & 0xFFFFFF, half.getRGB(3, 3) & 0xFFFFFF);

        BufferedImage mark = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 6; y++)
                mark.setRGB(x, y, 0xFFFF0000);
        BufferedImage r = ImageUtils.rotate(mark, 90);
        assertEquals(h, r.getWidth());
        assertEquals(w, r.getHeight());
        assertEquals(0xFFFF0000, r.getRGB(h - 3, 2), "top-left corner turned clockwise to the top-right");
    }
}
