package zaldetra.pdf;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

import juno.util.Dates;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import zaldetra.components.AdvertisingDialog;
import zaldetra.components.MainFrame;
import zaldetra.components.PDPageView;
import zaldetra.config.AppConfigs;
import zaldetra.config.DemoConfig;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.FileManager;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.Log;

public class PdfManager implements Closeable {
    public final PDDocument document;
    public final PDFRenderer render;
    private final File temporaryFile; // La copia del archivo original
    private float emptyPageThreshold = 0.9f;//Umbral para considerar vacia una pagina
    
    public final PdfTemplate model;
    
    public PdfManager(File pdf, PdfTemplate model) throws Exception {
        Log.d("PdfManager.init: %s", pdf);
        this.temporaryFile = FileManager.file(AppConfigs.PATH_CACHE, System.currentTimeMillis() + ".pdf");
        this.temporaryFile.deleteOnExit();
        FileManager.copy(pdf, this.temporaryFile);
        this.document = PDDocument.load(this.temporaryFile);
        PdfUtil.desencriptar(this.document);
        //Limpiamos las propiedades que puedan afectar la impresion
        PdfUtil.clearProperties(this.document);
        this.render = new PDFRenderer(this.document);
        this.model = model;
    }
    
    public boolean cutPages(List<PDPageView> pagesView) throws Exception {
        if (LicenseManager.get().canTry())
            return executeCutPages(pagesView);
        DemoConfig demo = DemoConfig.get();
        //Si aun no alcanza el limite para la version gratis
        if (demo.count < AppConfigs.getPrintLimitForFreeVersion()) {
            demo.count++;
            DemoConfig.dao.save(demo);
            return executeCutPages(pagesView);
        }
        else if (showAdvertisingDialog()) {
            demo.count = 1;
            DemoConfig.dao.save(demo);
            return executeCutPages(pagesView);
        }
        throw new Exception("Limited free version");
    }

    private boolean executeCutPages(List<PDPageView> pagesView) throws Exception {
        emptyPageThreshold = (float) (model.noImpBlancoPorc * 0.01);
        Log.d("PdfManager.executeCutPages: emptyPageThreshold=%s", emptyPageThreshold);
        int inicio = model.paguinaInicio - 1;
        int fin = model.paguinaFin;
        if (fin < 1)
            fin = pagesView.size();
        int pages = document.getNumberOfPages();
        fin = Math.min(fin, pagesView.size());
        for (int i = inicio; i < fin; i++) {
            this.addAllPagesFromView(pagesView.get(i));
        }
        PdfUtil.removePages(document, 0, pages - 1);
        return true;
    }
    
    private boolean showAdvertisingDialog() {
        Log.d("PdfManager.showAdvertisingDialog");
        MainFrame mainFrame = MainFrame.getInstance();
        AdvertisingDialog dialog = new AdvertisingDialog(mainFrame, true);
        return dialog.showDialog(mainFrame);
    }
    
    public void addPage(PDPage page) {
        for (int i = 1; i <= model.copias; i++) {
            int indexPage = this.document.getNumberOfPages();
            this.document.addPage(page);
            if (model.noImpBlanco)
                try {
                    removePageIsEmpty(indexPage);
                }
                catch (Exception e) {
                    Log.e(e);
                }
        }
    }
    
    public void addAllPages(PDPage[] pages) {
        for (PDPage page : pages) {
            addPage(page);
        }
    }
    
    public void addAllPages(Iterable<PDPage> pages) {
        for (PDPage page : pages) {
            addPage(page);
        }
    }
    
    public void addAllPagesFromView(PDPageView pageView) throws IOException {
        PDPage page = document.getPage(pageView.index);
        pageView.paintPage(this.document, page);
        addAllPages(pageView.cutPages(page, model.cuts));
    }
    
    public int getNumberOfPages() {
        return this.document.getNumberOfPages();
    }
    
    private boolean isPageEmpty(int page, float threshold) throws Exception {
        BufferedImage bufferedImage = this.render.renderImage(page, threshold, ImageType.RGB);
        int height = bufferedImage.getHeight();
        int width = bufferedImage.getWidth();
        //El alto por el ancho de la pagina, por el porcentaje establecido
        double areaFactor = (width * height) * threshold;
        long count = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int rgb = bufferedImage.getRGB(x, y);
                if (rgb == model.noImpBlancoRgb)
                    count++;
            }
        }
        //Esta vacia su contenido es igual al area definida o mayor
        return count >= areaFactor;
    }

    public boolean isPageEmpty(int page) throws Exception {
        return isPageEmpty(page, emptyPageThreshold);
    }
    
    public boolean removePageIsEmpty(int page) throws Exception {
        if (isPageEmpty(page)) {
            this.document.removePage(page);
            return true;
        }
        return false;
    }
    
    public void saveIn(File file, boolean abrirAlGuardar) throws IOException {
        Log.d("PdfManager.saveIn: file=%s, abrirAlGuardar=%s", file, abrirAlGuardar);
        this.document.save(file);
        if (abrirAlGuardar)
            Desktop.getDesktop().open(file);
    }
    
    public void saveAndOpen(boolean abrirAlGuardar) throws IOException {
        saveIn(generateOutputFilePath(), abrirAlGuardar);
    }
    
    public void save() throws IOException {
        saveIn(generateOutputFilePath(), model.abrirAlImprimir);
    }
    
    private File generateOutputFilePath() {
        File path = FileManager.dir(model.rutaSalida, "cuts", Dates.format("yyyy_MM"));
        path = FileManager.file(path, Dates.format("yyyy_MM_dd_HHmmss") + ".pdf");
        if (model.eliminaAlSalir)
            path.deleteOnExit();
        return path;
    }
    
    @Override
    public void close() {
        Log.d("PdfManager.close:");
        try {
            this.document.close();//Esto cierra el RandomAccessFile y libera el archivo para poder borrarlo
            this.temporaryFile.delete();
        }
        catch (Exception e) {
            e.printStackTrace(); //Cualquier error ya no lo podemos manejar
        }
    }
}
