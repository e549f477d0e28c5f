package zaldetra.pdf;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

import org.apache.pdfbox.printing.PDFPrintable;

import zaldetra.components.PDPageView;
import zaldetra.model.PdfTemplate;
import zaldetra.pdf.internal.MPDFPrintable;
import zaldetra.utils.Log;
import zaldetra.utils.Utils;

public class PdfPrintManager extends PdfManager {
    
    public PdfPrintManager(File pdf, PdfTemplate model) throws Exception {
        super(pdf, model);
    }
    
    public PageFormat pageFormat(PrinterJob job, PrintRequestAttributeSet aset) {
        PageFormat pf = job.getPageFormat(aset);
        PdfUtil.debug("PdfPrintManager.pageFormat", pf);
        Paper p = pf.getPaper();
        int pageOrientation = pf.getOrientation();
        double paperWidth = p.getWidth();
        double paperHeight = p.getHeight();
        float imageableX = PdfUtil.mm2pt(model.imageableX);
        float imageableY = PdfUtil.mm2pt(model.imageableY);
        Paper paper = new Paper();
        paper.setSize(paperWidth, paperHeight);
        paper.setImageableArea(imageableX, imageableY, paperWidth - imageableX * 2, paperHeight - imageableY * 2);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(pageOrientation);
        return job.validatePage(pageFormat);
    }

    public PageFormat pageFormat2(PrinterJob job, PrintRequestAttributeSet aset) {
        PageFormat pf = job.defaultPage();
        Paper p = pf.getPaper();
        double w = p.getWidth();
        double h = p.getHeight();
        float imgblX = model.isUseCtrlMeasure ? 0 : PdfUtil.mm2pt(model.imageableX);
        float imgblY = model.isUseCtrlMeasure ? 0 : PdfUtil.mm2pt(model.imageableY);
        Paper paper = new Paper();
        paper.setSize(w, h);
        paper.setImageableArea(imgblX, imgblY, w - imgblX * 2, h - imgblY * 2);
        pf.setPaper(paper);
        pf.setOrientation(getOrient(paper));
        PdfUtil.debug("PdfPrintManager.pageFormat2", pf);
        return pf;
    }
    
    public PageFormat pageFormatDriver(PrinterJob job) {
        PageFormat pf = job.defaultPage();
        PdfUtil.debug("PdfPrintManager.pageFormatDriver", pf);
        Paper p = pf.getPaper();
        double w = p.getWidth();
        double h = p.getHeight();
        float imgblX = 0;
        float imgblY = 0;
        Paper paper = new Paper();
        paper.setSize(w, h);
        paper.setImageableArea(imgblX, imgblY, w - imgblX * 2, h - imgblY * 2);
        pf.setPaper(paper);
        PdfUtil.debug("PdfPrintManager.pageFormatDriver return", pf);
        return pf;
    }
    
    @Override
    public boolean cutPages(List<PDPageView> pagesView) throws Exception {
        super.cutPages(pagesView);
        if (Log.isDebug())
            Log.d("PdfPrintManager.cutPages()");
        PrinterJob job = PrinterJob.getPrinterJob();
        //Buscamos la impresora especificada
        PrintService service = Utils.findPrintService(model.impresora);
        if (service == null)
            throw new Exception("no printer has been configured");
        job.setPrintService(service);
        PrintRequestAttributeSet aset = getPrefe(job);
        PageFormat pageFormat = pageFormat2(job, aset);
        Book book = new Book();
        book.append(new MPDFPrintable(document), pageFormat, document.getNumberOfPages());
        job.setPageable(book);
        //Si se debe configurar el formulario de impresión entonces lo mostramos
        if (model.isUseCtrlMeasure) {
            if (!job.printDialog())
                return false;
            book = new Book();
            book.append(new PDFPrintable(document), pageFormatDriver(job), document.getNumberOfPages());
            job.setPageable(book);
        }
        Log.d("PdfPrintManager.job.print(" + service.getName() + ")");
        job.print();
        return true;
    }
    
    /**
    Recorta las pages, las imprime y guarda el resultado.
     */
    public boolean cutPagesAndSave(List<PDPageView> pagesView) throws Exception {
        if (!cutPages(pagesView))
            return false;
        save();
        return true;
    }
    
    public PrintRequestAttributeSet getPrefe(PrinterJob job) {
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        aset.add(getOrient(job));
        return aset;
    }
    
    public int getOrient(Paper p) {
        switch (model.orientacion) {
            case PdfTemplate.ORIENTACION_HORIZONTAL:
                return PageFormat.LANDSCAPE;
            case PdfTemplate.ORIENTACION_VERTICAL:
                return PageFormat.PORTRAIT;
            default:
                if (p.getWidth() > p.getHeight())
                    return PageFormat.LANDSCAPE;
                else
                    return PageFormat.PORTRAIT;
        }
    }
    
    public OrientationRequested getOrient(PrinterJob job) {
        switch (model.orientacion) {
            case PdfTemplate.ORIENTACION_HORIZONTAL:
                return OrientationRequested.LANDSCAPE;
            case PdfTemplate.ORIENTACION_VERTICAL:
                return OrientationRequested.PORTRAIT;
            default:
                PageFormat format = job.defaultPage();
                if (format.getWidth() > format.getHeight())
                    return OrientationRequested.LANDSCAPE;
                else
                    return OrientationRequested.PORTRAIT;
        }
    }
}
