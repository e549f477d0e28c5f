package zaldetra.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import juno.http.HttpRequest;
import juno.http.convert.generic.FileResponseBodyConvert;
import juno.io.Files;

import zaldetra.config.AppConfigs;
import zaldetra.model.ZplReplacement;

/**
 * Cliente del servicio que convierte etiquetas ZPL en PDF.
 */
public class ZplViewer {

    public int dpmm;
    public float width;
    public float height;
    public String returnType;
    public int index = -1;
    public String prefix;
    public String suffix;
    public List<ZplReplacement> replacementRules = new ArrayList<>();

    public void storeFile(File zpl, File pdf) throws Exception {
        String text = (prefix == null ? "" : prefix)
                + ZplReplacement.replacement(replacementRules, Files.readString(zpl))
                + (suffix == null ? "" : suffix);
        String url = AppConfigs.getZplUrl() + "printers/" + dpmm + "dpmm/labels/"
                + format(width) + "x" + format(height) + "/";
        if (index >= 0) url += index + "/";
        new HttpRequest("POST", url)
                .setBody(text)
                .addHeader("Accept", returnType)
                .execute(new FileResponseBodyConvert().setDir(pdf.getParent()).setName(pdf.getName()));
    }

    /** 4.0f -> "4", 4.5f -> "4.5" */
    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
