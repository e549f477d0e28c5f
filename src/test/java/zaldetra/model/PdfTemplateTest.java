package zaldetra.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;
import zaldetra.db.JsonMapper;

class PdfTemplateTest {

    static {
        TestSupport.freshHome();
    }

    /** What a saved template must keep: cuts, images and ZPL settings with its replacement rules. */
    static String saved(PdfTemplate t) {
        StringBuilder s = new StringBuilder(t.nombre);
        for (PdfCut c : t.cuts) {
            s.append("|cut ").append(c.getX()).append(',').append(c.getY()).append(',')
                    .append(c.getWidth()).append(',').append(c.getHeight());
        }
        for (PdfImg i : t.images) {
            s.append("|img ").append(i.getX()).append(',').append(i.getY()).append(',').append(i.getWidth())
                    .append(',').append(i.getHeight()).append(' ').append(Arrays.hashCode(i.getData()))
                    .append(' ').append(i.getAngle()).append(' ').append(i.getFilterImg()).append(' ')
                    .append(i.getFilterColor()).append(' ').append(i.getOpacity()).append(' ')
                    .append(i.isIsReverseOrder()).append(' ').append(i.behind);
        }
        s.append("|zpl ").append(t.zpl.dpmm).append(' ').append(t.zpl.width).append(' ').append(t.zpl.height)
                .append(' ').append(t.zpl.prefix).append(' ').append(t.zpl.suffix).append(' ')
                .append(t.zpl.replacement_rules);
        return s.toString();
    }

    @Test
    void writeReadDeleteRoundTrip() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        PdfImg img = new PdfImg(5, 6, 40, 30, png.toByteArray());
        img.setAngle(90);
        img.setFilterImg(PdfImg.FilterImg.DITHER);
        img.setFilterColor(PdfImg.FilterColor.SCALE_GRAY);
        img.setOpacity(0.5f);
        img.setIsReverseOrder(true);
        img.behind = true;
        PdfTemplate t = new PdfTemplate("round trip");
        t.cuts.add(new PdfCut(10, 20, 100, 50));
        t.cuts.add(new PdfCut(10, 70, 100, 50));
        t.images.add(img);
        t.zpl.dpmm = 12;
        t.zpl.width = 2.5f;
        t.zpl.height = 3f;
        t.zpl.prefix = "^XA^CI28^XZ";
        t.zpl.suffix = "^XA^PQ1^XZ";
        t.zpl.replacement_rules.add(new ZplReplacement("^PW812", "^PW600"));
        t.zpl.replacement_rules.add(new ZplReplacement("ABC", "XYZ"));

        List<PdfTemplate> list = PdfTemplate.read();
        int before = list.size();
        list.add(t);
        PdfTemplate.write(list);

        List<PdfTemplate> back = PdfTemplate.read();
        assertEquals(before + 1, back.size());
        PdfTemplate read = back.stream().filter(x -> x.uuid.equals(t.uuid)).findFirst().orElseThrow();
        assertEquals(saved(t), saved(read));

        back.remove(read);
        PdfTemplate.write(back);
        List<PdfTemplate> after = PdfTemplate.read();
        assertEquals(before, after.size());
        assertFalse(after.stream().anyMatch(x -> x.uuid.equals(t.uuid)));
    }

    @Test
    void toStringGivesTheTemplateAsJson() throws Exception {
        PdfTemplate t = new PdfTemplate("json");
        t.cuts.add(new PdfCut(10, 20, 100, 50));
        String json = JsonMapper.getInstance().toString(t);
        assertEquals(saved(t), saved(JsonMapper.getInstance().readObject(json, PdfTemplate.class)));
    }

    @Test
    void unreadableImageWithOpacityGivesABlankImage() {
        PdfImg img = new PdfImg(0, 0, 40, 30, new byte[] { 1, 2, 3, 4 });
        img.setOpacity(0.5f);
        BufferedImage bi = img.bufferedImage();
        assertEquals(40, bi.getWidth());
        assertEquals(30, bi.getHeight());
    }
}
