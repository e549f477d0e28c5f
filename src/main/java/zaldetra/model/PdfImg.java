/*
 * Models an image placed on a page view, holding its position, size, encoded image bytes and
 * display options, all serialized through Jackson. The drawn picture is built lazily by
 * bufferedImage, which decodes the bytes, applies opacity, runs the two filters in an order set by
 * isReverseOrder, rotates the result and keeps it in cacheImg. Setters that change any of those
 * inputs call invalidCache so the next paint rebuilds the picture. paintComponent draws the cached
 * picture scaled into the current box, then a border and a focus tint, and then hands off to the
 * parent view.
 */
package zaldetra.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import zaldetra.components.PDNodeView;
import zaldetra.db.JsonMapper;
import zaldetra.utils.img.DitherFilter;
import zaldetra.utils.img.ImageUtils;

public class PdfImg extends PDNodeView {

    @JsonProperty("x")
    private int x;
    @JsonProperty("y")
    private int y;
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
    private int height;
    @JsonProperty("data")
    private byte[] data;
    @JsonProperty("angle")
    private int angle;

    /**
     * The default of -1 matches no case in filterImg, so no filter runs; filterColor defaults the
     * same way.
     */
    @JsonProperty("filterImg")
    private int filterImg = -1;
    @JsonProperty("filterColor")
    private int filterColor = -1;
    /**
     * The default of -1 lies outside the 0 to 1 range that bufferedImage checks, so by default no
     * opacity pass runs.
     */
    @JsonProperty("opacity")
    private float opacity = -1;
    @JsonProperty("isReverseOrder")
    private boolean isReverseOrder;
    /**
     * Picks a different composite for the image and its border in paintComponent when the element
     * is not focused.
     */
    @JsonProperty("behind")
    public boolean behind = false;

    /**
     * Jackson ignores this field, so a deserialized element starts with no cache and decodes data
     * on its first bufferedImage call.
     */
    @JsonIgnore
    private BufferedImage cacheImg;

    /**
     * cacheImg is still null when bufferedImage runs here, and every option is at its default, so
     * the given image is cached unchanged; passing null instead makes bufferedImage decode data.
     */
    public PdfImg(int x, int y, int width, int height, byte[] data, BufferedImage cacheImg) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.data = data;
        this.cacheImg = bufferedImage(cacheImg);
    }

    public PdfImg(int x, int y, int width, int height, byte[] data) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * Decodes data once to get the natural size and fill the cache. If decoding fails, the size
     * falls back to 200 by 200 and no cache is set. This includes ImageIO returning null, which
     * fails on getWidth.
     */
    public PdfImg(byte[] data) {
        this.data = data;
        try (ByteArrayInputStream is = new ByteArrayInputStream(data)) {
            BufferedImage img = ImageIO.read(is);
            this.width = img.getWidth();
            this.height = img.getHeight();
            this.cacheImg = bufferedImage(img);
        } catch (Exception e) {
            this.width = 200;
            this.height = 200;
        }
    }

    public PdfImg() {

    }

    @Override
    public PdfImg clone() {
        // data must be non-null here because its length is read. The copy starts with an empty
        // cache and decodes its own picture.
        byte[] newData = new byte[data.length];
        System.arraycopy(data, 0, newData, 0, data.length);
        PdfImg newImg = new PdfImg(x, y, width, height, newData);
        newImg.angle = angle;
        newImg.filterImg = filterImg;
        newImg.filterColor = filterColor;
        newImg.isReverseOrder = isReverseOrder;
        newImg.opacity = opacity;
        newImg.behind = behind;
        return newImg;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        invalidCache();
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Size and position changes leave the cache alone, because paintComponent scales the cached
     * picture into the current width and height at draw time.
     */
    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidCache();
    }

    public int getFilterImg() {
        return filterImg;
    }

    public void setFilterImg(int filterImg) {
        this.filterImg = filterImg;
        invalidCache();
    }

    public int getFilterColor() {
        return filterColor;
    }

    public void setFilterColor(int filterColor) {
        this.filterColor = filterColor;
        invalidCache();
    }

    public boolean isIsReverseOrder() {
        return isReverseOrder;
    }

    public void setIsReverseOrder(boolean isReverseOrder) {
        this.isReverseOrder = isReverseOrder;
        invalidCache();
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        invalidCache();
    }

    @Override
    public String toString() {
        return '{' +
                super.toString() +
                ", angle=" + angle +
                ", filterColor=" + filterColor +
                ", opacity=" + opacity +
                ", filterImg=" + filterImg +
                ", isReverseOrder=" + isReverseOrder +
                '}';
    }

    /**
     * A zero width or height gives a 1 by 1 transparent image. No bytes give a blank transparent
     * image of the element's size.
     */
    private BufferedImage createBufferedImage() {

        if (width == 0 || height == 0) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }

        if (data == null || data.length == 0) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        try (ByteArrayInputStream is = new ByteArrayInputStream(data)){
            BufferedImage img = ImageIO.read(is);
            // ImageIO.read returns null for formats it cannot read; throwing here sends that case
            // to the same blank fallback as a read error.
            if (img == null) throw new IOException("unknown image format");
            return img;
        } catch (Exception e) {
            return new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        }

    }

    /**
     * DITHER is the only value handled; any other value returns the image unchanged.
     */
    private BufferedImage filterImg(BufferedImage img) {
        switch (filterImg) {
            case FilterImg.DITHER:
                return DitherFilter.apply(img);
            default:
                return img;
        }
    }

    private BufferedImage filterColor(BufferedImage img) {
        switch (filterColor) {
            case FilterColor.BLACK_AND_WHITE:
                return ImageUtils.blackAndWhite(img);
            case FilterColor.SCALE_GRAY:
                return ImageUtils.grayscale(img);
            default:
                return img;
        }
    }

    /**
     * When a cache exists it is returned and the argument is ignored. Synchronized with
     * invalidCache so that a clear cannot interleave with a rebuild. Opacity runs first and
     * rotation last, so rotation acts on the filtered image. With isReverseOrder false and both
     * filters set, the colour filter, such as grayscale, runs before dithering.
     */
    public synchronized BufferedImage bufferedImage(BufferedImage img) {

        if (cacheImg != null) {
            return cacheImg;
        }

        if (img == null) {
            img = createBufferedImage();
        }

        // Both bounds are inclusive, so 0.0 and 1.0 are applied; the default of -1 skips this
        // step.
        if (opacity >= 0.0 && opacity <= 1.0) {
            img = ImageUtils.opacity(img, opacity);
        }

        if (isReverseOrder) {
            img = filterColor(filterImg(img));
        } else {
            img = filterImg(filterColor(img));
        }

        if (angle != 0) {
            img = ImageUtils.rotate(img, angle);
        }

        cacheImg = img;
        return cacheImg;
    }

    public BufferedImage bufferedImage() {
        return bufferedImage(null);
    }

    public synchronized void invalidCache() {
        cacheImg = null;
    }

    @Override
    public void paintComponent(Graphics2D g2, int scale, boolean isFocus) {

        // Focus decides the composite first; behind only matters for an unfocused element.
        g2.setComposite(isFocus ? COMPOSITE_OVER_06 : (behind ? COMPOSITE_OVER_03 : COMPOSITE_OVER_09));
        BufferedImage bi = bufferedImage();
        // Model coordinates are multiplied by scale; for example, x 10 and width 50 at scale 2
        // draw at 20 with width 100.
        g2.drawImage(bi,
                getX() * scale,
                getY() * scale,
                getWidth() * scale,
                getHeight() * scale, null);

        g2.setStroke(isFocus ? STROKE_2 : STROKE_1);
        g2.setComposite(isFocus ? COMPOSITE_OVER_06 : (behind ? COMPOSITE_OVER_02 : COMPOSITE_OVER_06));
        g2.setPaint(isFocus ? B_COLOR_FOCUS : B_COLOR_1);
        g2.drawRect(
                getX() * scale,
                getY() * scale,
                getWidth() * scale,
                getHeight() * scale);

        if (isFocus) {
            g2.setComposite(COMPOSITE_OVER_03);
            // Inside this branch isFocus is true, so the fill is COLOR_FOCUS.
            g2.setPaint(isFocus ? COLOR_FOCUS : COLOR_1);
            g2.fillRect(getX() * scale,
                    getY() * scale,
                    getWidth() * scale,
                    getHeight() * scale);
        }

        super.paintComponent(g2, scale, isFocus);
    }

    @Override
    public void rotate(int angle) {
        // Angles add up and are not wrapped: two calls with 90 give 180, and later calls can pass
        // 360. setAngle clears the cache so the next paint re-rotates.
        setAngle(this.angle + angle);
        super.rotate(angle);
    }

    /**
     * These values are the cases switched on in filterImg and filterColor; NONE is not a case and
     * reaches the default branch.
     */
    public interface FilterImg {

        int NONE = -1;
        int DITHER = 0;
    }

    public interface FilterColor {

        int NONE = -1;
        int BLACK_AND_WHITE = 0;
        int SCALE_GRAY = 1;
    }

    /**
     * PdfTemplate uses this for its images list; the type token makes JsonMapper build each
     * element as a PdfImg.
     */
    public static class DeserializerList extends JsonDeserializer<List<PdfImg>> {

        TypeReference<List<PdfImg>> type = new TypeReference<>() {
        };

        @Override
        public List<PdfImg> deserialize(final JsonParser jp, final DeserializationContext dc) throws IOException, JacksonException {
            return JsonMapper.getInstance().deserialize(jp, this.type);
        }
    }

}
