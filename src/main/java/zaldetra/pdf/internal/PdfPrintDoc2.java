/*
 * Prints the PDF held by PdfManager through a Java print job once the base class has cut the
 * pages. cutPages builds print attributes from the template's stored orientation (getPrefe) and
 * shows the print dialog. It then writes the chosen orientation back to the template
 * (guardarPrefe), builds a page format from the dialog's printable area and prints every page
 * through a Book. getPrefe and guardarPrefe share the codes 0 to 3 kept in model.orientacion. The
 * document is closed in finally, whether printing completes, is cancelled or throws.
 */
package zaldetra.pdf.internal;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.printing.PDFPrintable;

import zaldetra.components.PDPageView;
import zaldetra.model.PdfTemplate;
import zaldetra.pdf.PdfManager;
import zaldetra.pdf.PdfUtil;
import zaldetra.utils.Utils;

public class PdfPrintDoc2 extends PdfManager {

    public PdfPrintDoc2(File pdf, PdfTemplate model) throws Exception {
        super(pdf, model);
    }

    /**
     * Obtener el tamaño del papel.
     * @param  job la tarea de la impresora.
     * @param  aset las preferencias de impresion.
     * @return la instancia del pageformat.
     */
    public PageFormat pageFormat(PrinterJob job, PrintRequestAttributeSet aset) {
        // Only the paper size and orientation are taken from the printer's format for these
        // attributes; the margins come from the attribute set instead.
        PageFormat printerPageFormat = job.getPageFormat(aset);

        Paper originalPaper = printerPageFormat.getPaper();
        int pageOrientation = printerPageFormat.getOrientation();
        double paperWidth = originalPaper.getWidth();
        double paperHeight = originalPaper.getHeight();
        PdfUtil.debug("PrintPdfDoc.pageFormat", originalPaper);
        Paper paper = new Paper();
        paper.setSize(paperWidth, paperHeight);
        /**
         * modify paper area by PrintRequestAttributeSet
         */
        MediaPrintableArea mediaPrintableArea = (MediaPrintableArea) aset.get(MediaPrintableArea.class);
        // The millimetre values only feed the log line; the imageable area is set from the inch
        // values read below.
        float[] printableArea = mediaPrintableArea.getPrintableArea(MediaPrintableArea.MM);
        System.out.printf("media:x=%s,y=%s,w=%s,h=%s\n", printableArea[0], printableArea[1], printableArea[2], printableArea[3]);
        printableArea = mediaPrintableArea.getPrintableArea(MediaPrintableArea.INCH);
        for (int i = 0; i < printableArea.length; i++) {
            // Inches times 72 gives Java2D points, so an 8 inch width becomes 576.
            printableArea[i] = printableArea[i] * 72f;// conversion factor
        }
        paper.setImageableArea(printableArea[0], printableArea[1], printableArea[2], printableArea[3]);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(pageOrientation);

        // Lets the printer adjust the format to an area it can actually print.
        return job.validatePage(pageFormat);
    }

    @Override
    public boolean cutPages(List<PDPageView> pagesView) throws Exception {

        // Base page processing must run before the document is handed to the printer.
        super.cutPages(pagesView);

        try {

            PrinterJob job = PrinterJob.getPrinterJob();
            System.out.println(job.getClass().getCanonicalName());

            // If no service matches model.impresora, the job keeps its default printer.
            PrintService printService = Utils.findPrintService(model.impresora);
            if (printService != null) {
                job.setPrintService(printService);
            }

            PrintRequestAttributeSet aset = getPrefe(job);

            // The dialog edits aset in place; cancelling returns false without saving preferences,
            // and finally still closes the document.
            if (!job.printDialog(aset)) {
                return false;
            }
            // Saved before printing, so the chosen orientation is kept even if print throws.
            guardarPrefe(aset);

            PageFormat pageFormat = pageFormat(job, aset);
            PdfUtil.debug("PrintPdfDoc.doInBackground", pageFormat);

            Book pageBook = new Book();
            // A single PDFPrintable serves all pages, each with the same validated format.
            pageBook.append(new PDFPrintable(document), pageFormat, document.getNumberOfPages());
            job.setPageable(pageBook);
            job.print(aset);
        } finally {
            close();
        }
        return true;
    }

    public void guardarPrefe(PrintRequestAttributeSet aset) {
        // Comparing by reference works because OrientationRequested values are shared constants;
        // any other value leaves orientacion unchanged.
        Attribute orientation = aset.get(OrientationRequested.class);
        if (orientation != null) {
            if (orientation == OrientationRequested.PORTRAIT) {
                model.orientacion = 0;
            } else if (orientation == OrientationRequested.LANDSCAPE) {
                model.orientacion = 1;
            } else if (orientation == OrientationRequested.REVERSE_LANDSCAPE) {
                model.orientacion = 2;
            } else if (orientation == OrientationRequested.REVERSE_PORTRAIT) {
                model.orientacion = 3;
            }
        }
    }

    public PrintRequestAttributeSet getPrefe(PrinterJob job) {
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        // Preselects every page, from 1 to the page count, in the dialog.
        aset.add(new PageRanges(1, document.getNumberOfPages()));

        switch (model.orientacion) {
            case 0:
                aset.add(OrientationRequested.PORTRAIT);
                break;
            case 1:
                aset.add(OrientationRequested.LANDSCAPE);
                break;
            case 2:
                aset.add(OrientationRequested.REVERSE_LANDSCAPE);
                break;
            case 3:
                aset.add(OrientationRequested.REVERSE_PORTRAIT);
                break;
            default:
                // For a code outside 0 to 3, such as -1, the orientation follows the default page
                // shape: wider than tall gives landscape.
                PageFormat format = job.defaultPage();
                if (format.getWidth() > format.getHeight()) {
                    aset.add(OrientationRequested.LANDSCAPE);
                } else {
                    aset.add(OrientationRequested.PORTRAIT);
                }
                break;
        }
        return aset;
    }
}
