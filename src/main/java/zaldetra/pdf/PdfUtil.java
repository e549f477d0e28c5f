package zaldetra.pdf;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.blend.BlendMode;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

import zaldetra.utils.Log;

/**
 * No dejar que esta clase dependa de PdfTemplateTable, CutTemplate, AppConfigs, etc, en cambio estas clases
 * deberán depender de este
 */
public final class PdfUtil {
    
    public static final float MM_PER_POINT = 0.35277778f; //25.4 / 72 = 0.35277778 mm; = 72 / 25.4 = 2.83465
    public static final double d45_GRADOS = Math.toRadians(45);
    
    private PdfUtil() {}
    
    public static double pt2mm(double pt) {
        return pt * MM_PER_POINT;
    }
    
    public static float pt2mm(float pt) {
        return pt * MM_PER_POINT;
    }
    
    public static double mm2pt(double mm) {
        return mm / MM_PER_POINT;
    }
    
    public static float mm2pt(float mm) {
        return mm / MM_PER_POINT;
    }
    
    public static float hipotenusa(float a, float b) {
        return (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
    }
    
    /**
     * Une el PDF origen dentro del PDF destino en el formato cargado
     */
    public static void merge(PDDocument src, PDDocument dest) throws Exception {
        PDFMergerUtility merger = new PDFMergerUtility();
        merger.appendDocument(dest, src);
    }
    
    public static void clearProperties(PDDocument doc) {
        COSDictionary dict = doc.getDocumentCatalog().getCOSObject();
        dict.removeItem(COSName.PAGE_MODE);
        dict.removeItem(COSName.PAGE_LAYOUT);
        dict.removeItem(COSName.NAMES);//Java Script
        dict.removeItem(COSName.JAVA_SCRIPT);
        dict.removeItem(COSName.VIEWER_PREFERENCES);
        
        debug(dict);
    }
    
    public static void clearPages(PDDocument doc) {
        while (doc.getNumberOfPages() > 0)
            doc.removePage(0);
    }
    
    public static void removePages(PDDocument doc, int start, int end) {
        end = Math.min(end, doc.getNumberOfPages() - 1);
        while (start <= end)
            doc.removePage(end--);
    }
    
    public static void desencriptar(PDDocument doc) throws Exception {
        if (doc.isEncrypted()) {
            try {
                doc.setAllSecurityToBeRemoved(true);
            }
            catch (Exception e) {
                throw new Exception("The document is encrypted, and we can't decrypt it.", e);
            }
        }
    }
    
    /**
     * Crea una nueva marca de agua
     */
    public static PDExtendedGraphicsState marcaAgua() {
        final PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
        gs.setNonStrokingAlphaConstant(0.2f);
        gs.setStrokingAlphaConstant(0.2f);
        gs.setBlendMode(BlendMode.MULTIPLY);
        gs.setLineWidth(3f);
        return gs;
    }
    
    public static void unirTodoEn(List<byte[]> pdfs, File destino) throws Exception {
        PDFMergerUtility merger = new PDFMergerUtility();
        for (byte[] data : pdfs) {
            merger.addSource(new ByteArrayInputStream(data));
        }
        merger.setDestinationFileName(destino.toString());
        merger.mergeDocuments();
    }
    
    public static void debug(String tag, Paper p) {
        if (Log.isDebug())
            System.out.printf("%s: (w=%smm, h=%smm) "
                            + "(imgW=%smm, imgH=%smm) "
                            + "(imgX=%smm, imgY=%smm) \n",
                    tag, pt2mm(p.getWidth()), pt2mm(p.getHeight()),
                    pt2mm(p.getImageableWidth()), pt2mm(p.getImageableHeight()),
                    pt2mm(p.getImageableX()), pt2mm(p.getImageableY()));
    }
    
    public static void debug(String tag, PageFormat p) {
        if (Log.isDebug())
            System.out.printf("%s: (w=%smm, h=%smm) "
                            + "(imgW=%smm, imgH=%smm) "
                            + "(imgX=%smm, imgY=%smm) "
                            + "orientation=%s \n",
                    tag, pt2mm(p.getWidth()), pt2mm(p.getHeight()),
                    pt2mm(p.getImageableWidth()), pt2mm(p.getImageableHeight()),
                    pt2mm(p.getImageableX()), pt2mm(p.getImageableY()),
                    p.getOrientation());
    }
    
    public static void debug(String tag, PDRectangle rect, float scale) {
        if (Log.isDebug())
            System.out.printf("%s: lowerLeftX=%smm, lowerLeftY=%smm, upperRightX=%smm, upperRightY=%smm, width=%smm, height=%smm \n",
                    tag,
                    pt2mm(rect.getLowerLeftX() * scale), pt2mm(rect.getLowerLeftY() * scale),
                    pt2mm(rect.getUpperRightX() * scale), pt2mm(rect.getUpperRightY() * scale),
                    pt2mm(rect.getWidth() * scale), pt2mm(rect.getHeight() * scale));
    }
    
    
    //<editor-fold desc="debug">
    private static void print(final int len, final Object val) {
        int i = 0;
        while (i++ <= len)
            System.out.print("\t");
        System.out.print(val);
    }
    
    public static void debug(final int prefix, COSBase cBase) {
        if (cBase instanceof COSArray)
            debug(prefix, (COSArray) cBase);
        else if (cBase instanceof COSDictionary)
            debug(prefix, (COSDictionary) cBase);
        else if (cBase instanceof COSObject)
            debug(prefix, (COSObject) cBase);
        else
            print(prefix, cBase);
    }
    
    public static void debug(final int prefix, COSObject cObj) {
        print(prefix, "(\n");
        COSBase cBase = cObj.getObject();
        if (cBase instanceof COSDictionary) {
            final COSDictionary cDict = (COSDictionary) cBase;
            int i = 0;
            for (COSName cKey : cDict.keySet()) {
                if (i > 0)
                    System.out.print(",\n");
                print(prefix + 1, cKey.getName() + ":");
                print(prefix + 1, cDict.getItem(cKey));
                i++;
            }
        }
        else if (cBase instanceof COSArray) {
            final COSArray cArray = (COSArray) cBase;
            for (int i = 0; i < cArray.size(); i++) {
                if (i > 0)
                    System.out.print(",\n");
                debug(prefix + 1, cArray.get(i));
            }
        }
        System.out.println();
        print(prefix, ")");
    }
    
    public static void debug(final int prefix, COSArray cArray) {
        print(prefix, "[\n");
        for (int i = 0; i < cArray.size(); i++) {
            if (i > 0)
                System.out.print(",\n");
            debug(prefix + 1, cArray.get(i));
        }
        System.out.println();
        print(prefix, "]");
    }
    
    public static void debug(final int prefix, COSDictionary cDict) {
        print(prefix, "{\n");
        int i = 0;
        for (COSName cKey : cDict.keySet()) {
            if (i > 0)
                System.out.print(",\n");
            print(prefix + 1, cKey.getName() + ":");
            debug(prefix + 1, cDict.getItem(cKey));
            i++;
        }
        System.out.println();
        print(prefix, "}");
    }
    
    public static void debug(COSDictionary cDict) {
        if (!Log.isDebug())
            return;
        debug(-1, cDict);
        System.out.println("\n");
    }
    //</editor-fold>
}
