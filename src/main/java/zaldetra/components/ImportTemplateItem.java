/*
 * Wraps an imported template object together with its runtime class so it can be shown in a list
 * and saved later. Extensions map to template classes and back, and saving dispatches on the
 * wrapped object's type, where only PdfTemplate is persisted.
 */
package zaldetra.components;

import java.io.File;
import java.util.List;

import zaldetra.config.AppConfigs;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.FileManager;

public class ImportTemplateItem {

    public final Class<?> classOf;
    public final Object template;

    /**
     * A null template fails here at getClass().
     */
    public ImportTemplateItem(Object template) {
        classOf = template.getClass();
        this.template = template;
    }

    @Override
    public String toString() {
        // For a class with no mapped extension, classToExt returns null and the bold part reads
        // null.
        return "<html>"+template.toString()+" <b>"+classToExt(classOf)+"</b></html>";
    }

    public static Class<?> extToClass(File archivo) {
        // Lower-casing makes the match case-insensitive, so "PDL" also maps to PdfTemplate; any
        // other extension throws.
        String ext = FileManager.ext(archivo).toLowerCase();
        switch (ext) {
            case "pdl":
                return PdfTemplate.class;
            default:
                throw new RuntimeException("Invalid " + ext + " extension");
        }
    }

    public static String classToExt(Class<?> classOf) {
        if (classOf == PdfTemplate.class) {
            return "pdl";
        }
        return null;
    }

    public static void saveItems(List list) throws Exception {
        for (Object object : list) {
            // An element that is not an ImportTemplateItem throws ClassCastException here, and
            // items before it are already saved.
            ImportTemplateItem item=(ImportTemplateItem) object;
            item.saveItem();
        }
    }
    
    public void saveItem() throws Exception {
        saveTemplate(template);
    }

    public static void saveTemplate(Object template) throws Exception {
        if (template instanceof PdfTemplate) {
            savePdfTemplate((PdfTemplate) template);
        }
    }

    public static void savePdfTemplate(PdfTemplate pdfTemplate) throws Exception {
        // The output path is overwritten with the application home before saving.
        pdfTemplate.rutaSalida=AppConfigs.PATH_APP_HOME;
        PdfTemplate.dao.save(pdfTemplate);
    }
}
