package zaldetra.pdf.internal;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;

/**
 * Printable de las etiquetas recortadas, con el formato de pagina que le asigna PdfPrintManager.
 * PDFPrintable es final en PDFBox 2.0, por eso se delega en el.
 */
public class MPDFPrintable implements Printable {

    private final PDFPrintable printable;

    public MPDFPrintable(PDDocument document) {
        printable = new PDFPrintable(document);
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        return printable.print(graphics, pageFormat, pageIndex);
    }
}
