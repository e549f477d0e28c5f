package zaldetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.List;

import zaldetra.components.PDNodeView;
import zaldetra.db.JsonMapper;

/**
 * Rectangulo que se convierte en una etiqueta (puntos PDF, y desde arriba).
 */
public class PdfCut extends PDNodeView {

    @JsonProperty("x")
    private int x;
    @JsonProperty("y")
    private int y;
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
    private int height;

    public PdfCut(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public PdfCut() {

    }

    @Override
    public PdfCut clone() {
        return new PdfCut(x, y, width, height);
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

    @Override
    public void paintComponent(Graphics2D g2, int scale, boolean isFocus) {

        g2.setStroke(isFocus ? STROKE_2 : STROKE_1);
        g2.setComposite(COMPOSITE_OVER_06);
        g2.setPaint(isFocus ? B_COLOR_FOCUS : B_COLOR_2);
        g2.drawRect(
                getX() * scale,
                getY() * scale,
                getWidth() * scale,
                getHeight() * scale);

        g2.setComposite(COMPOSITE_OVER_03);
        g2.setPaint(isFocus ? COLOR_FOCUS : COLOR_2);
        g2.fillRect(getX() * scale,
                getY() * scale,
                getWidth() * scale,
                getHeight() * scale);

        super.paintComponent(g2, scale, isFocus);
    }

    public static class DeserializerList extends JsonDeserializer<List<PdfCut>> {

        TypeReference<List<PdfCut>> type = new TypeReference<>() {
        };

        @Override
        public List<PdfCut> deserialize(final JsonParser jp, final DeserializationContext dc) throws IOException, JacksonException {
            return JsonMapper.getInstance().deserialize(jp, this.type);
        }
    }

}
