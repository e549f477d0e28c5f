/*
 * Displays an opened PDF as a vertical stack of rendered page views in a scroll pane, with a
 * toolbar to open files, run the cut process and insert pictures, and a zoom slider at the bottom.
 * A chosen file is routed by its extension: a PDF is opened by the model directly, while ZPL text,
 * or a zip holding it, is first converted into a temporary PDF. The page views are then rebuilt
 * and, on request, cut through PdfHandler. A PDDocumentModel holds the template, the open PDF, the
 * cut list and the image list, and this panel listens to its list events to refresh visibility and
 * button states through runContenedorUI. One focused node, a cut or an image, takes arrow moves,
 * copy, paste and Delete; file work runs inside RunProgress, which shows a wait cursor and reports
 * exceptions in an error dialog.
 */
package zaldetra.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import juno.io.Files;

import net.miginfocom.swing.MigLayout;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import zaldetra.api.ZplViewer;
import zaldetra.components.commons.Toast;
import zaldetra.lang.Lang;
import zaldetra.model.PDDocumentModel;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfImg;
import zaldetra.model.PdfTemplate;
import zaldetra.pdf.PdfHandler;
import zaldetra.utils.FileManager;
import zaldetra.utils.Log;
import zaldetra.utils.SwingUtil;
import zaldetra.utils.Utils;
import zaldetra.utils.ZipUtil;

/**
 * The pages list and the contenedor children are kept in step, and focus and ctrlv are shared by
 * the mouse-driven page views and the keyboard handlers.
 */
public class PDDocumentView extends JPanel {

    /**
     * Same order as the components added to contenedor; index 0 is the reference page whose media
     * box sizes inserted pictures and duplicated cuts.
     */
    private List<PDPageView> pages = new ArrayList<>();
    /**
     * Replaced only through setModel, which moves listDataListener from the old model to the new
     * one.
     */
    PDDocumentModel model = new PDDocumentModel();

    /**
     * Set by requestFocus and cleared by clearFocus, clearPages and intervalRemoved; the arrow
     * keys, copy and Delete act on it.
     */
    PDNodeView focus;//node with focus
    /**
     * Attached to the vertical scroll bar in enhanceScrolling, so the page counter follows
     * scrolling.
     */
    private Paginacion paginacion = new Paginacion();

    /**
     * Set just before a converted ZPL PDF is loaded; addCutExtra consumes it on the first page
     * built and resets it, so only that page's media box sizes the default cut.
     */
    public boolean crear_cut_default;

    private JButton btnInsertImg;
    private JButton btnOpen;
    private JButton btnPrint;
    /**
     * Holds the page views; initComponents gives it a CardLayout, which setupLayout then replaces
     * with MigLayout.
     */
    public JPanel contenedor;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel2;
    private JSlider jSlider1;
    private JLabel lblEmpty;
    private JLabel lblMensaje;
    private JLabel lblPaginaActual;
    public JLabel lblPaginas;
    private JPanel panelButton;
    private JPanel panelCenter;
    private JPanel panelTop;
    private JScrollPane scrollPag;

    /**
     * initComponents must run first because the later steps touch its components; setupLayout runs
     * after it so the MigLayout overrides the CardLayout set there.
     */
    public PDDocumentView() {
        initComponents();
        model.addListDataListener(listDataListener);

        setupLayout();
        enhanceScrolling();
        setupSliderLabels();

        lblMensaje.setVisible(false);
    }

    private void setupLayout() {
        // Centers the content, puts one component per row and leaves 40px between rows, so pages
        // stack vertically.
        MigLayout layout = new MigLayout("al center center, wrap 1, gap 40px");
        contenedor.setLayout(layout);
    }

    private void enhanceScrolling() {

        // Each arrow or wheel unit scrolls 16 pixels instead of the default tiny step.
        scrollPag.getVerticalScrollBar().setUnitIncrement(16);
        scrollPag.getVerticalScrollBar().addAdjustmentListener(paginacion);
    }

    private void setupSliderLabels() {
        // Builds one label per integer value; with the 1..10 range from initComponents that gives
        // ten labels. The raw Hashtable is what setLabelTable's Dictionary parameter accepts.
        Hashtable labelTable = new Hashtable();
        for (int i = jSlider1.getMinimum(); i <= jSlider1.getMaximum(); i++) {
            labelTable.put(i, new JLabel(String.valueOf(i)));
        }
        jSlider1.setLabelTable(labelTable);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        panelButton = new JPanel();
        jSlider1 = new JSlider();
        jPanel2 = new JPanel();
        lblPaginaActual = new JLabel();
        jLabel1 = new JLabel();
        lblPaginas = new JLabel();
        jLabel2 = new JLabel();
        panelCenter = new JPanel();
        lblEmpty = new JLabel();
        scrollPag = new JScrollPane();
        contenedor = new JPanel();
        panelTop = new JPanel();
        btnOpen = new JButton();
        btnPrint = new JButton();
        jLabel3 = new JLabel();
        btnInsertImg = new JButton();
        jLabel4 = new JLabel();
        lblMensaje = new JLabel();

        setLayout(new BorderLayout());

        panelButton.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));

        // The range 1..10 is passed straight to setScale as the render scale, and the starting
        // value 1 is the smallest zoom.
        jSlider1.setMaximum(10);
        jSlider1.setMinimum(1);
        jSlider1.setPaintLabels(true);
        jSlider1.setValue(1);
        jSlider1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        jSlider1.setPreferredSize(new Dimension(170, 20));
        jSlider1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        jPanel2.setOpaque(false);

        lblPaginaActual.setText("0");
        jPanel2.add(lblPaginaActual);

        jLabel1.setText("/");
        jPanel2.add(jLabel1);

        lblPaginas.setText("0");
        jPanel2.add(lblPaginas);

        jLabel2.setText("zoom");

        GroupLayout panelButtonLayout = new GroupLayout(panelButton);
        panelButton.setLayout(panelButtonLayout);
        panelButtonLayout.setHorizontalGroup(
                panelButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelButtonLayout.createSequentialGroup()
                        .addContainerGap(286, Short.MAX_VALUE)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 83, Short.MAX_VALUE)
                        .addComponent(jLabel2)
                        .addGap(4, 4, 4)
                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        panelButtonLayout.setVerticalGroup(
                panelButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(panelButton, BorderLayout.PAGE_END);

        panelCenter.setOpaque(false);

        // Holds two cards, the logo label and the scroll pane; runContenedorUI picks which one
        // shows by toggling their visibility.
        panelCenter.setLayout(new CardLayout());

        lblEmpty.setHorizontalAlignment(SwingConstants.CENTER);

        lblEmpty.setIcon(new ImageIcon(getClass().getResource("/zaldetra/img/logo_300.png"))); // NOI18N
        ResourceBundle bundle = ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        lblEmpty.setText(bundle.getString("PaguinasPanel.lblInitView")); // NOI18N
        lblEmpty.setHorizontalTextPosition(SwingConstants.CENTER);
        lblEmpty.setVerticalTextPosition(SwingConstants.BOTTOM);
        panelCenter.add(lblEmpty, "card4");

        contenedor.setBackground(new Color(238, 238, 238));
        // Keys reach this listener only while contenedor owns keyboard focus, which
        // requestFocus(PDNodeView) hands to it.
        contenedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                contenedorKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                contenedorKeyReleased(evt);
            }
        });
        // Temporary layout; setupLayout swaps it for MigLayout after construction.
        contenedor.setLayout(new CardLayout());
        scrollPag.setViewportView(contenedor);

        panelCenter.add(scrollPag, "card2");

        add(panelCenter, BorderLayout.CENTER);

        panelTop.setForeground(Color.white);
        panelTop.setLayout(new FlowLayout(FlowLayout.LEFT));

        btnOpen.setIcon(new ImageIcon(getClass().getResource("/zaldetra/img/pdf-file-28.png"))); // NOI18N
        btnOpen.setEnabled(false);
        btnOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOpenActionPerformed(evt);
            }
        });
        panelTop.add(btnOpen);

        btnPrint.setIcon(new ImageIcon(getClass().getResource("/zaldetra/img/printer_28.png"))); // NOI18N
        btnPrint.setEnabled(false);
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        panelTop.add(btnPrint);

        jLabel3.setText("|");
        panelTop.add(jLabel3);

        btnInsertImg.setIcon(new ImageIcon(getClass().getResource("/zaldetra/img/picture-28.png"))); // NOI18N
        btnInsertImg.setEnabled(false);
        btnInsertImg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInsertImgActionPerformed(evt);
            }
        });
        panelTop.add(btnInsertImg);

        jLabel4.setText("|");
        panelTop.add(jLabel4);

        lblMensaje.setFont(new Font("Segoe UI", 0, 14)); // NOI18N
        lblMensaje.setText(bundle.getString("select_area_crea_etiqueta")); // NOI18N
        panelTop.add(lblMensaje);

        add(panelTop, BorderLayout.PAGE_START);
    }

    private void jSlider1StateChanged(ChangeEvent evt) {
        JSlider source = (JSlider) evt.getSource();
        // Acts only once the drag ends, so sliding from 1 to 5 re-renders once at 5 rather than at
        // each step.
        if (!source.getValueIsAdjusting()) {
            int value = source.getValue();
            setScale(value);
        }
    }

    private void contenedorKeyPressed(KeyEvent evt) {
        // Moves by 1 unit per key press; consuming a handled key keeps the scroll pane's own arrow
        // bindings from also scrolling.
        if (coordinateFocus(evt, 1, getFocus())) {
            evt.consume();
        }
    }

    private void btnPrintActionPerformed(ActionEvent evt) {
        processCuttingAsync();
    }

    private void btnInsertImgActionPerformed(ActionEvent evt) {
        try {
            addPicture();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private void contenedorKeyReleased(KeyEvent evt) {
        // Delete acts on key release; focus is not cleared here but in intervalRemoved, when the
        // model reports the removal.
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            if (focus != null) {
                model.removeNode(focus);
            }
        }
    }

    private void btnOpenActionPerformed(ActionEvent evt) {
        this.openPdfFileChooser(false);
    }

    /**
     * Does nothing here; subclasses can override it to get the opened file's path or the fixed
     * title used when nothing is loaded.
     */
    protected void onChangeTitle(String title) {
    }

    /**
     * Without a template no dialog opens; the start folder is the parent of the last file recorded
     * for this template in SELECTED_FILES, or the chooser default when there is none.
     */
    public void openPdfFileChooser(final boolean executeCut) {
        Log.d("PDDocumentView.openPdfFileChooser()");

        PdfTemplate temp = model.getTemplate();
        if (temp == null) {
            return;
        }

        File selectedFile = PDDocumentModel.SELECTED_FILES.get(temp);

        String directory = selectedFile != null ? selectedFile.getParent() : null;
        JFileChooser chooser = FileManager.newChooser(directory);

        chooser.setFileFilter(new FileNameExtensionFilter("PDF, ZIP zpl, TEXT zpl", "pdf", "zip", "txt"));

        int option = chooser.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            processFileAsync(chooser.getSelectedFile(), executeCut);
        }
    }

    /**
     * A null file only resets the title; otherwise loading is wrapped in RunProgress so any
     * exception ends as an error dialog.
     */
    public void processFileAsync(final File file, final boolean executeCut) {
        Log.d("PDDocumentView.processFileAsync: %s", file);

        if (file == null) {
            onChangeTitle("PDF Label CUT");
            return;
        }

        Utils.execute(new RunProgress() {
            public void runProccess() throws Exception {
                loadFile(file, executeCut);
            }
        });

    }

    /**
     * The extension is lower-cased, so "Label.PDF" takes the pdf branch; images are added only
     * when a template exists, and any other extension throws, which RunProgress reports.
     */
    private void loadFile(File file, final boolean executeCut) throws Exception {
        final String ext = FileManager.ext(file).toLowerCase();

        switch (ext) {
            case "pdf":
                loadPdfFile(file, executeCut);
                break;
            case "txt":
                convertZplToPdfAndProcess(file, executeCut);
                break;
            case "zip":
                processZipFile(file, executeCut);
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
                if (model.getTemplate() != null) {
                    addPicture(file);
                }
                break;
            default:
                throw new Exception("Extencion '" + ext + "' no valid.");
        }
    }

    private void processZipFile(File zip, boolean executeCut) throws Exception {
        // When the archive yields no text file, nothing is loaded and no error is raised.
        File txt = ZipUtil.descomprimeYObtenTxt(zip);

        if (txt != null) {
            convertZplToPdfAndProcess(txt, executeCut);
        }
    }

    /**
     * Converts with the template's ZPL viewer into a temp PDF removed at JVM exit, and raises
     * crear_cut_default so the first page becomes one full-page cut.
     */
    private void convertZplToPdfAndProcess(File zpl, boolean executeCut) throws Exception {
        PdfTemplate template = model.getTemplate();
        if (template == null) {
            return;
        }

        File pdf = File.createTempFile("zpl", ".pdf");
        pdf.deleteOnExit();

        ZplViewer zplViewer = template.zpl.createZplViewer();
        zplViewer.storeFile(zpl, pdf);

        this.crear_cut_default = true;
        loadPdfFile(pdf, executeCut);
    }

    /**
     * The model opens the file first because renderPdf reads the PDF back from the model.
     */
    public void loadPdfFile(File pdf, boolean executeCut) throws Exception {
        Log.d("PDDocumentView.loadPdfFile: %s", pdf);
        this.model.open(pdf);
        renderPdf(executeCut);
    }

    /**
     * Page views are rebuilt and the optional cut is run only when a template is present and the
     * model reports the document open; the cut's result message is shown as a toast.
     */
    private void renderPdf(boolean ejecutarCorte) throws Exception {
        Log.d("PDDocumentView.renderPdf: ejecutarCorte=%s", ejecutarCorte);

        PdfTemplate template = model.getTemplate();
        PDDocumentModel.PDF pdf = model.getPdf();

        if (template != null && model.isOpen()) {
            createPageThumbnails();

            if (ejecutarCorte) {
                PdfHandler pr = new PdfHandler();
                String msg = pr.procesarCorte(pdf.file, template, PDDocumentView.this);

                Toast.makeToast(getRootPane(), msg, Toast.Style.SUCCESS)
                        .show();
            }
        }
    }

    /**
     * With no PDF the title is reset and existing page views are left as they are; otherwise the
     * file path becomes the title before the views are rebuilt.
     */
    private void createPageThumbnails() throws Exception {
        Log.d("PDDocumentView.createPageThumbnails()");

        PDDocumentModel.PDF pdf = this.model.getPdf();

        if (pdf == null) {
            onChangeTitle("PDF Label CUT");
            return;
        }

        this.onChangeTitle(pdf.file.getPath());
        initializePageViews();
    }

    public void createPageThumbnailsAsync() {
        Utils.execute(new RunProgress() {
            public void runProccess() throws Exception {
                createPageThumbnails();
            }
        });
    }

    /**
     * Unlike renderPdf, which silently skips, a missing template or PDF throws here, and
     * RunProgress turns that into an error dialog.
     */
    public void processCuttingAsync() {
        Log.d("PDDocumentView.processCuttingAsync()");

        Utils.execute(new RunProgress() {
            public void runProccess() throws Exception {
                PdfTemplate template = model.getTemplate();
                PDDocumentModel.PDF pdf = model.getPdf();

                if (template != null && pdf != null) {
                    PdfHandler pr = new PdfHandler();
                    String msg = pr.procesarCorte(pdf.file, template, PDDocumentView.this);

                    Toast.makeToast(getRootPane(), msg, Toast.Style.SUCCESS)
                            .show();
                } else {
                    throw new RuntimeException("PDF file not read");
                }
            }
        });

    }

    /**
     * clearPages runs first so the old views and focus are dropped; one PDFRenderer is shared by
     * every page view, and addCutExtra is called per page but acts at most once.
     */
    public void initializePageViews(final PDDocument document) throws Exception {
        Log.d("PDDocumnetView.initializePageViews");

        PDFRenderer pdfRenderer = new PDFRenderer(document);
        clearPages();

        for (int i = 0; i < document.getNumberOfPages(); i++) {
            PDPage page = document.getPage(i);
            addCutExtra(page);

            PDPageView view = new PDPageView(pdfRenderer, page, i);
            addPage(view);
        }
    }

    public void initializePageViews() throws Exception {
        PDDocumentModel.PDF pdf = this.model.getPdf();
        if (pdf != null) {
            initializePageViews(pdf.document);
        }
    }

    /**
     * For a 612x792 media box this yields cut (0,0,612,792), with floats truncated by the int
     * casts; an existing first cut is resized in place instead of adding another, and other cuts
     * stay untouched.
     */
    private void addCutExtra(PDPage page) {
        if (this.crear_cut_default) {
            float w = page.getMediaBox().getWidth();
            float h = page.getMediaBox().getHeight();

            if (model.cuts.isEmpty()) {
                addCut(new PdfCut(0, 0, (int) w, (int) h));
            } else {
                PdfCut cut = model.cuts.get(0);
                cut.setX(0);
                cut.setY(0);
                cut.setWidth((int) w);
                cut.setHeight((int) h);
                model.cuts.set(0, cut);
            }
            this.crear_cut_default = false;
        }
    }

    public void updateComponent() {
        runContenedorUI.run();
    }

    /**
     * Panels are toggled only when the state flips: no pages shows the logo, pages show the scroll
     * pane and the selection hint. Open is enabled whenever a template exists, print and insert
     * only when pages exist.
     */
    final Runnable runContenedorUI = new Runnable() {
        public void run() {
            if (pages.isEmpty()) {
                if (lblEmpty.isVisible() == false) {
                    lblEmpty.setVisible(true);
                    lblMensaje.setVisible(false);
                    scrollPag.setVisible(false);
                }
            } else {
                if (scrollPag.isVisible() == false) {
                    scrollPag.setVisible(true);
                    lblMensaje.setVisible(true);
                    lblEmpty.setVisible(false);
                }
            }
            enabledOpenButton(model.getTemplate() != null);
            enabledMenuButtons(pages.isEmpty() == false);
            contenedor.updateUI();
        }
    };

    private void enabledOpenButton(boolean b) {
        this.btnOpen.setEnabled(b);
    }

    private void enabledMenuButtons(boolean b) {
        btnPrint.setEnabled(b);
        btnInsertImg.setEnabled(b);
    }

    public List<PDPageView> pages() {
        return this.pages;
    }

    /**
     * The list, the container children and the focus are cleared together so they never disagree;
     * the refresh runs directly on the calling thread.
     */
    public void clearPages() {
        Log.d("PDDocumentView.clearPages");
        pages.clear();
        contenedor.removeAll();
        clearFocus();

        updateComponent();
    }

    /**
     * The view gets a back reference to this panel, renders itself and draws its border from the
     * template's page range; the refresh is queued on the event dispatch thread.
     */
    public void addPage(PDPageView view) {
        pages.add(view);
        contenedor.add(view);

        view.setPanel(this);
        view.renderImg();

        PdfTemplate template = model.getTemplate();
        view.paintBorde(template.paguinaInicio, template.paguinaFin);

        EventQueue.invokeLater(runContenedorUI);
    }

    public void paintBorde(int paguinaInicio, int paguinaFin) {
        for (final PDPageView paguina : pages) {
            paguina.paintBorde(paguinaInicio, paguinaFin);
        }
    }

    //listener    
    final ListDataListener listDataListener = new ListDataListener() {
        // Each model change queues the same refresh, so button states track the cut and image
        // lists.
        public void intervalAdded(ListDataEvent e) {
            EventQueue.invokeLater(runContenedorUI);
        }

        public void intervalRemoved(ListDataEvent e) {
            // Any removal clears focus, whichever element went, so a deleted node never stays
            // focused.
            clearFocus();
            EventQueue.invokeLater(runContenedorUI);
        }

        public void contentsChanged(ListDataEvent e) {
            EventQueue.invokeLater(runContenedorUI);
        }
    };

    //model    
    public PDDocumentModel getModel() {
        return model;
    }

    /**
     * Passing the current model is a no-op; the page views and the UI are not refreshed by the
     * swap itself.
     */
    public void setModel(PDDocumentModel model) {
        if (this.model == model) {
            return;
        }
        this.model.removeListDataListener(listDataListener);

        model.addListDataListener(listDataListener);
        this.model = model;
    }

    //Cuts
    public void addCut(PdfCut cut) {
        // Cuts of 10 units or less in either dimension are dropped and focus cleared, so an 8x50
        // drag creates nothing; a kept cut is focused by its new last index.
        double w = cut.getWidth();
        double h = cut.getHeight();

        if (w > 10 && h > 10) {
            model.cuts.add(cut);
            requestFocusCut(model.cuts.size() - 1);
        } else {
            clearFocus();
        }
    }

    /**
     * Any index outside the list, including -1, returns null.
     */
    public PdfCut getCut(int index) {
        return index > -1 && index < model.cuts.size()
                ? model.cuts.get(index) : null;
    }

    public void requestFocusCut(int index) {
        if (index != -1 && index < model.cuts.size()) {
            requestFocus(model.cuts.get(index));
        }
    }

    /**
     * count is how many cut heights fit from the cut's top to the page bottom, the original
     * included. For page height 792 and a cut at y=0 with height 200, count is 3 and copies are
     * added at y=200 and y=400.
     */
    public void duplicateCutDown(PdfCut cut, PDRectangle page) {
        int p_h = (int) (page.getHeight() - cut.getY());

        final int count = p_h / cut.getHeight();
        int y_aux = cut.getY();
        for (int i = 1; i < count; i++) {
            final PdfCut newCut = cut.clone();

            y_aux = y_aux + cut.getHeight();
            newCut.setY(y_aux);
            addCut(newCut);
        }
    }

    /**
     * Uses the first page's media box; nothing happens when no pages are loaded.
     */
    public void duplicateCutDown(PdfCut cut) {
        if (pages.isEmpty()) {
            return;
        }
        duplicateCutDown(cut, pages.get(0).getMediaBox());
    }

    /**
     * Only focuses the cut; location is not used.
     */
    public void openMenu(Point location, PdfCut cut) {
        requestFocus(cut);
    }

    //Images
    JFileChooser chooserPicture;

    /**
     * The chooser is created once and reused, so it reopens in the folder last browsed.
     */
    public void addPicture() throws Exception {
        if (chooserPicture == null) {
            chooserPicture = FileManager.newChooser(null);
            chooserPicture.setFileFilter(new FileNameExtensionFilter("JPG, JPEG, PNG, BMP", "jpg", "jpeg", "png", "bmp"));
        }

        if (chooserPicture.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            addPicture(chooserPicture.getSelectedFile());
        }
    }

    /**
     * With no pages the picture is added with only its bytes. Otherwise an image wider than the
     * first page is scaled to page width, so a 1224x600 image on a 612-wide page gives dw=0.5 and
     * 612x300; narrower images keep their pixel size.
     */
    public void addPicture(File file) throws Exception {
        byte[] data = Files.readByteArray(file);

        if (this.pages.isEmpty()) {
            addPicture(new PdfImg(data));
        } else {
            PDRectangle size = this.pages.get(0).getMediaBox();

            try (ByteArrayInputStream is = new ByteArrayInputStream(data)) {
                final BufferedImage img = ImageIO.read(is);
                if (img == null) {
                    // ImageIO returns null for formats it cannot decode, which is reported with a
                    // localized message naming the file.
                    throw new IOException(Lang.get("StoreDialog.imageUnreadable.text", file.getName()));
                }
                if (img.getWidth() > size.getWidth()) {

                    float dw = size.getWidth() / img.getWidth();
                    final int w = (int) (img.getWidth() * dw);
                    final int h = (int) (img.getHeight() * dw);

                    addPicture(new PdfImg(0, 0, w, h, data, img));
                } else {
                    final int w = img.getWidth();
                    final int h = img.getHeight();
                    addPicture(new PdfImg(0, 0, w, h, data, img));
                }
            }
        }
    }

    /**
     * Appends the image and focuses it through its last index.
     */
    public void addPicture(PdfImg img) {
        this.model.images.add(img);
        this.requestFocusImg(model.images.size() - 1);
    }

    public void requestFocusImg(int index) {
        if (index != -1 && index < model.images.size()) {
            requestFocus(model.images.get(index));
        }
    }

    public void openMenu(Point location, PdfImg img) {
        requestFocus(img);
    }

    //scale
    public int getScaleValue() {
        return jSlider1.getValue();
    }

    /**
     * Re-renders every page at the slider value; nodes are not rescaled here.
     */
    public void setScale(int scale) {
        for (final PDPageView paguina : pages) {
            paguina.renderImg(scale);
        }
    }

    //focus
    public PDNodeView getFocus() {
        return focus;
    }

    /**
     * Stores the node, refreshes the UI and gives contenedor keyboard focus so arrows, copy, paste
     * and Delete reach its key listener.
     */
    public void requestFocus(PDNodeView focus) {
        Log.d("PDDocumentView.requestFocus: %s", focus);
        this.focus = focus;
        this.updateComponent();
        this.contenedor.requestFocus();
    }

    public void clearFocus() {
        Log.d("PDDocumentView.clearFocus");
        focus = null;
    }

    /**
     * Nodes that are neither PdfImg nor PdfCut are ignored.
     */
    public void openMenu(Point location, PDNodeView nodo) {
        if (nodo instanceof PdfImg) {
            openMenu(location, (PdfImg) nodo);
        } else if (nodo instanceof PdfCut) {
            openMenu(location, (PdfCut) nodo);
        }
    }

    /**
     * Returns true when the key was handled. Ctrl+C stores a reference to the node, not a copy.
     * Ctrl+V clones it 20 units right and down, adds and focuses the clone, which then becomes the
     * stored node, so repeated pastes cascade 100,100 to 120,120 to 140,140. Arrows move by val
     * and notify the model.
     */
    public boolean coordinateFocus(KeyEvent evt, int val, PDNodeView node) {
        Log.d("PDDocumentView.coordinateFocus: %s", evt.getKeyCode());

        if (node == null) {
            return false;
        }

        switch (evt.getKeyCode()) {
            case KeyEvent.VK_C:
                if ((evt.getModifiers() & KeyEvent.CTRL_MASK) == 0) {
                    return false;
                }
                this.ctrlv = node;   //ctrl+c
                return true;
            case KeyEvent.VK_V: { //ctrl+v
                if ((evt.getModifiers() & KeyEvent.CTRL_MASK) == 0) {
                    return false;
                }

                if (ctrlv != null) {
                    ctrlv = ctrlv.clone();
                    ctrlv.setX(ctrlv.getX() + 20);
                    ctrlv.setY(ctrlv.getY() + 20);

                    model.addNode(ctrlv);
                    requestFocus(ctrlv);
                }
            }
            // Reached after any Ctrl+V, even with nothing copied, so the key is still consumed.
            return true;
            case KeyEvent.VK_UP:
                node.setY(node.getY() - val);
                model.fireContentsChanged(node);
                return true;
            case KeyEvent.VK_DOWN:
                node.setY(node.getY() + val);
                model.fireContentsChanged(node);
                return true;
            case KeyEvent.VK_LEFT:
                node.setX(node.getX() - val);
                model.fireContentsChanged(node);
                return true;
            case KeyEvent.VK_RIGHT:
                node.setX(node.getX() + val);
                model.fireContentsChanged(node);
                return true;
            default:
                return false;
        }
    }

    /**
     * Last node copied or pasted; Ctrl+V reads it and replaces it with each new clone.
     */
    PDNodeView ctrlv;

    /**
     * Estimates the current page from the scroll position as a share of the range: with max 3000,
     * value 1500 and 3 pages, 1500*3/3000+1 gives 2, using integer division.
     */
    class Paginacion implements AdjustmentListener {

        JScrollBar scrollBar;

        public void adjustmentValueChanged(AdjustmentEvent e) {
            scrollBar = (JScrollBar) e.getAdjustable();
            BoundedRangeModel brm = scrollBar.getModel();

            int max = brm.getMaximum();
            int currentPosition = brm.getValue();

            int paginas = pages().size();
            int curr = (currentPosition * paginas / max) + 1;

            lblPaginaActual.setText(String.valueOf(curr));
            lblPaginas.setText(String.valueOf(paginas));
        }
    }

    /**
     * The wait cursor shows during runProccess and the default cursor returns on both success and
     * failure; failures are shown through SwingUtil.showError on the parent component.
     */
    abstract class RunProgress implements Runnable {

        @Override
        public void run() {
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                runProccess();
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } catch (Exception e) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                SwingUtil.showError(PDDocumentView.this.getParent(), e);
            }
        }

        public abstract void runProccess() throws Exception;
    }

}
