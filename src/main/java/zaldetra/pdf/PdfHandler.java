package zaldetra.pdf;

import java.io.File;

import zaldetra.components.PDDocumentView;
import zaldetra.config.AppData;
import zaldetra.lang.Lang;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.Log;

public class PdfHandler {
    
    public String procesarCorte(File pdf, PdfTemplate model, PDDocumentView view) throws Exception {
        Log.d("PdfHandler.procesarCorte()");
        AppData appData = AppData.get();
        if (appData.action == AppData.Action.EXPORT) {
            if (exportar(pdf, model, view))
                return Lang.get("corte_terminado");
            throw new Exception(Lang.get("no_fue_impreso"));
        }
        else if (appData.action == AppData.Action.PRINT) {
            if (imprimir(pdf, model, view))
                return Lang.get("imp_terminada");
            throw new Exception(Lang.get("no_fue_impreso"));
        }
        throw new Exception("No action selected for this file");
    }
    
    boolean exportar(File pdf, PdfTemplate model, PDDocumentView view) throws Exception {
        Log.d("PdfHandler.exportar()");
        if (model == null || model.cuts.isEmpty())
            throw new Exception(Lang.get("no_hay_capas"));
        try (PdfExportManager doc = new PdfExportManager(pdf, model)) {
            return doc.cutPagesAndSave(view.pages());
        }
    }
    
    boolean imprimir(File pdf, PdfTemplate model, PDDocumentView view) throws Exception {
        Log.d("PdfHandler.imprimir()");
        if (model == null || model.cuts.isEmpty())
            throw new Exception(Lang.get("no_hay_capas"));
        try (PdfPrintManager doc = new PdfPrintManager(pdf, model)) {
            return doc.cutPagesAndSave(view.pages());
        }
    }
}
