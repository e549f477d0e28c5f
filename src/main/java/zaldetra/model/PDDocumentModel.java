/*
 * Keeps one template and at most one open PDF per model, and shows the template's cuts and images
 * as two list models that read its lists live, so swapping the template and firing a change
 * refreshes every listener. Each loaded PDF joins a shared static registry when it is built and
 * leaves it on close, which lets closeAll release all of them at once. open records the chosen
 * file per template in SELECTED_FILES so reopen can load that file again later.
 */
package zaldetra.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListDataListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import zaldetra.components.PDNodeView;
import zaldetra.components.commons.BaseListModel;
import zaldetra.utils.FileManager;
import zaldetra.utils.Log;

public class PDDocumentModel {

    /**
     * Every PDF built and not yet closed, across all models; each access locks on the list itself.
     */
    private static final List<PDF> OPEN_PDFS = new ArrayList<>();

    public static void closeAll() {
        List<PDF> list;
        synchronized (OPEN_PDFS) {
            // Works on a copy because each PDF.close removes itself from OPEN_PDFS, so looping
            // over the live list while closing would fail.
            list = new ArrayList<>(OPEN_PDFS);
        }
        for (PDF pdf : list) {
            pdf.close();
        }
    }

    /**
     * Last file opened for each template, shared by every model and keyed by the template object.
     */
    public static final Map<PdfTemplate, File> SELECTED_FILES = new HashMap<>();
    private PdfTemplate template;
    private PDF pdf;

    public PDDocumentModel() {
        super();
    }

    public PDDocumentModel(PdfTemplate template) {
        this.template = template;
    }

    /**
     * Reads the current template's cuts list on each access instead of copying it, so a template
     * swap changes the contents at once; with no template it shows an empty list.
     */
    public BaseListModel<PdfCut> cuts = new BaseListModel<>() {
        @Override
        protected List<PdfCut> delegate() {
            PdfTemplate template = getTemplate();
            if (template != null) {
                return template.cuts;
            }
            return Collections.emptyList();
        }
    };

    public BaseListModel<PdfImg> images = new BaseListModel<>() {
        @Override
        protected List<PdfImg> delegate() {
            PdfTemplate template = getTemplate();
            if (template != null) {
                return template.images;
            }
            return Collections.emptyList();
        }
    };

    /**
     * The same listener goes on both lists, so it hears about cuts and images alike.
     */
    public void addListDataListener(ListDataListener layersListener) {
        cuts.addListDataListener(layersListener);
        images.addListDataListener(layersListener);
    }

    public void removeListDataListener(ListDataListener listDataListener) {
        cuts.removeListDataListener(listDataListener);
        images.removeListDataListener(listDataListener);
    }

    public void fireContentsChanged() {
        Log.d("NodesModel.fireContentsChanged");
        cuts.fireContentsChanged();
        images.fireContentsChanged();
    }

    /**
     * Nodes that are neither a cut nor an image are ignored here, as in addNode and removeNode.
     */
    public void fireContentsChanged(PDNodeView node) {
        if (node instanceof PdfCut) {
            cuts.fireContentsChanged((PdfCut) node);
        } else if (node instanceof PdfImg) {
            images.fireContentsChanged((PdfImg) node);
        }
    }

    public void addNode(PDNodeView node) {
        if (node instanceof PdfCut) {
            cuts.add((PdfCut) node);
        } else if (node instanceof PdfImg) {
            images.add((PdfImg) node);
        }
    }

    public void removeNode(PDNodeView node) {
        if (node instanceof PdfCut) {
            cuts.removeElement((PdfCut) node);
        } else if (node instanceof PdfImg) {
            images.removeElement((PdfImg) node);
        }
    }

    /**
     * Both lists now delegate to the new template's lists, so a full change is fired on each.
     */
    public void setTemplate(PdfTemplate template) {
        Log.d("NodesModel.setTemplate %s", template.nombre);
        this.template = template;
        fireContentsChanged();
    }

    public PdfTemplate getTemplate() {
        return template;
    }

    public PDF getPdf() {
        return pdf;
    }

    public boolean isOpen() {
        return pdf != null;
    }

    /**
     * Clearing the field makes isOpen false and turns a second close into a no-op.
     */
    public void close() {
        if (pdf != null) {
            pdf.close();
            pdf = null;
        }
    }

    /**
     * Any current PDF is closed first. Without a template nothing loads, and if loading throws,
     * the model stays closed and no selection is recorded, since the put comes after the load.
     */
    public void open(File pdfFile) throws Exception {
        close();
        if (template != null) {
            pdf = new PDF(pdfFile);
            SELECTED_FILES.put(template, pdfFile);
        }
    }

    /**
     * Reloads the file last opened for the current template and is skipped if none was recorded or
     * the file no longer exists; a failure is printed and the model stays closed.
     */
    public void reopen() {
        try {
            close();
            if (template != null) {
                File selectedFile = SELECTED_FILES.get(template);
                if (selectedFile != null && selectedFile.exists()) {
                    open(selectedFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class PDF {

        public final File file;
        public final PDDocument document;

        public PDF(File file) throws Exception {
            this.file = file;
            // The PDF joins the registry only after the load succeeds, so a failed load leaves
            // nothing behind to close.
            this.document = PDDocument.load(file);
            synchronized (OPEN_PDFS) {
                OPEN_PDFS.add(this);
            }
        }

        public void close() {
            synchronized (OPEN_PDFS) {
                OPEN_PDFS.remove(this);
            }
            // The PDF leaves the registry before its document is released through FileManager.
            FileManager.close(document);
        }
    }

}
