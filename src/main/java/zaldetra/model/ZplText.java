/*
 * Label settings bound by Jackson (resolution, size, ZPL prefix and suffix, and replacement
 * rules), turned into a ZplViewer request set to return a PDF.
 */
package zaldetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import zaldetra.api.ZplViewer;

public class ZplText {

    @JsonProperty
    public int dpmm = 8; // dpi 203
    @JsonProperty
    public float width = 4;
    @JsonProperty
    public float height = 6;
    /**
     * Each new instance starts with a full ^XA…^XZ block as its prefix, which a value from JSON
     * replaces.
     */
    @JsonProperty
    public String prefix = defaultPrefix();
    @JsonProperty
    public String suffix;
    @JsonProperty
    @JsonDeserialize(using = ZplReplacement.DeserializerList.class)
    public List<ZplReplacement> replacement_rules = new ArrayList<>();

    /**
     * Copies each setting into a fresh viewer; the rules are added to the viewer's own list, so
     * later changes to this list do not reach it.
     */
    public ZplViewer createZplViewer() {
        ZplViewer api = new ZplViewer();
        api.dpmm = dpmm;
        api.width = width;
        api.height = height;
        api.returnType = "application/pdf";
        api.index = -1;
        api.prefix = prefix;
        api.suffix = suffix;
        api.replacementRules.addAll(replacement_rules);
        return api;
    }

    private static String defaultPrefix() {
        return "^XA\n"
                + "\n"
                + "^FX Label home\n"
                + "^LH0,0\n"
                + "\n"
                + "^FX Barcode field default\n"
                + "^BY2,3,10\n"
                + "\n"
                + "^FX Encoding UTF-8\n"
                + "^CI28\n"
                + "\n"
                + "^XZ\n";
    }

}
