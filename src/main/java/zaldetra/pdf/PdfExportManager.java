package zaldetra.pdf;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import juno.io.IOUtils;
import juno.util.Convert;

import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;

import zaldetra.components.PDPageView;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.Log;

public class PdfExportManager extends PdfManager {
    
    public PdfExportManager(File pdf, PdfTemplate model) throws Exception {
        super(pdf, model);
    }
    
    @Override
    public boolean cutPages(List<PDPageView> pagesView) throws Exception {
        super.cutPages(pagesView);
        if (Log.isDebug())
            Log.d("PdfExportManager.cutPages:");
        document.getDocumentCatalog().setOpenAction(createJavaScriptAction());
        return true;
    }
    
    public boolean cutPagesAndSave(List<PDPageView> pagesView) throws Exception {
        if (!cutPages(pagesView))
            return false;
        saveAndOpen(true);
        return true;
    }
    
    public PDActionJavaScript createJavaScriptAction() throws Exception {
        String js = loadScript("zaldetra/js/adobe.js").replace("$printerName", Convert.toString(model.impresora));
        return new PDActionJavaScript(js);
    }

    public static String loadScript(String path) throws Exception {
        InputStream stream = ClassLoader.getSystemResourceAsStream(path);
        String script = stream == null ? "" : IOUtils.readString(stream);
        Log.d("%s:\n%s\n", path, script);
        return script;
    }
}
