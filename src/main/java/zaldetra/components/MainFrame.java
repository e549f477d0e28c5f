/*
 * Main window of a label-cutting PDF application, built once and shared through getInstance. It
 * keeps a list of PdfTemplate objects, loaded from storage and written back after edits, and shows
 * the PDF of the selected template in a design view, with navigator lists for the template's cuts
 * and images. updateComponent is the central refresh: it enables or disables controls from the
 * current selection, the license state and whether a document is open, and most actions call it
 * when they finish. On open, the window restores the saved export or print choice and template
 * index from AppData, and on close it saves them and empties the cache folder. A file-watch
 * service is started and stopped from the services tab, and its errors and log lines arrive as
 * named events from EventManager.
 */
package zaldetra.components;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import juno.concurrent.EventManager;
import juno.util.Dates;
import juno.util.Strings;

import org.apache.commons.lang3.SystemUtils;

import zaldetra.components.commons.DragAndDrop;
import zaldetra.components.commons.HintManager;
import zaldetra.config.AppConfigs;
import zaldetra.config.AppData;
import zaldetra.db.Pref;
import zaldetra.lang.Lang;
import zaldetra.model.PDDocumentModel;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfImg;
import zaldetra.model.PdfTemplate;
import zaldetra.services.ThreadError;
import zaldetra.services.WatchFiles;
import zaldetra.utils.FileManager;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.Log;
import zaldetra.utils.SwingUtil;
import zaldetra.utils.Sys;

/**
 * Single application window; the constructor is private, so instances come only from getInstance.
 */
public class MainFrame extends JFrame {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MainFrame instance;

    /**
     * Raw list model behind the template list; cargarPlantillas fills it from storage, and
     * guardarPlantillas reads it back in display order to persist it.
     */
    DefaultListModel listModelTemplates = new DefaultListModel();
    /**
     * Document opened for the selected template; its cuts and images lists are the models of the
     * two navigator lists, so changing them here changes what those lists show.
     */
    PDDocumentModel documentModel = new PDDocumentModel();

    /**
     * Receives files dropped anywhere on the frame; updateComponent switches it on only while a
     * template is selected.
     */
    DropTarget dropTarget;
    /**
     * File-watch service; every load and save of templates hands it the current list, and start
     * and stop drive its lifecycle from the services tab.
     */
    WatchFiles watchFiles = new WatchFiles();

    /**
     * Field initializers such as pdDocumentView and arrastrarArchivo have already run when this
     * body starts, but the Swing fields are null until initComponents builds them, so it has to
     * come first.
     */
    private MainFrame() {
        initComponents();
        // crear pantalla para diseño
        pdDocumentView.setOpaque(false);
        // panelDiseno was given a BorderLayout in initComponents; the design view fills its
        // center.
        panelDiseno.add(pdDocumentView, BorderLayout.CENTER);
        pdDocumentView.setModel(documentModel);
        listViewTemplates.setModel(listModelTemplates);
        // Every add, remove or change in the document model now triggers guardarPlantillas, so
        // edits to cuts and images are persisted without an explicit save.
        documentModel.addListDataListener(layersListener);
        // Both lists share the model's own collections, so removing an entry from
        // documentModel.cuts or documentModel.images also removes the row from the list.
        listViewCuts.setModel(documentModel.cuts);
        listViewImgs.setModel(documentModel.images);
        // Drops are passed to arrastrarArchivo.dropFile; the target starts out active and is set
        // to match the template selection on the first updateComponent call.
        dropTarget = new DropTarget(this, arrastrarArchivo);
        // Replaces the icon that initComponents loaded directly with the one provided by Lang.
        lblArrastreArchivo.setIcon(Lang.getIcon("main_arrastre.png"));
        // ver opción del menu zpl viewer
        menuZplViewer.setVisible(Log.isDebug());
        // The print option and its icon are shown only on Windows; elsewhere only the export
        // choice is visible.
        rbtnImprimir.setVisible(SystemUtils.IS_OS_WINDOWS);
        lblToPrint.setVisible(SystemUtils.IS_OS_WINDOWS);
        // Done last so event handlers never run against a frame whose components are still null.
        registerReceivers();
    }

    /**
     * Lazy creation without locking: the first call builds the frame and later calls return the
     * same object, so the first call is expected to happen on one thread.
     */
    public static MainFrame getInstance() {
        if (instance == null) {
            instance = new MainFrame();
        }
        return instance;
    }

    // region Services
    private void registerReceivers() {
        // Handlers are registered by event name on the manager obtained with this key; senders
        // elsewhere must post under exactly these names for the frame to react.
        EventManager receiver = EventManager.get("MyHandler");
        receiver.on("Services.error", evt -> {
            // The event value is cast to ThreadError, which carries the message and the
            // stopService flag.
            ThreadError e = evt.getValue();
            log("Error " + e.getMessage() + "\n");
            // The service is stopped before the modal dialog is shown, so it is already halted
            // while the user reads the error and the start button is enabled again.
            if (e.stopService) {
                stop();
            }
            JOptionPane.showMessageDialog(rootPane, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        });
        receiver.on("Services.log", evt -> {
            // The value is used as log text and gets a timestamp from logFormat.
            log(evt.getValue());
        });
        receiver.on("MainFrame.updateUI", v -> {
            // Lets background code ask for the same refresh that local actions perform.
            updateComponent();
        });
        receiver.on("MainFrame.focus", v -> {
            SwingUtil.frameFocus(MainFrame.this);
        });
    }

    // endregion
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        buttonGroup1 = new javax.swing.ButtonGroup();
        // Builds every component, binds each event to its handler method, and lays out the frame:
        // template and services tabs plus the cut and image navigator on the left, and the cut and
        // design tabs on the right.
        popupMenuCuts = new javax.swing.JPopupMenu();
        menuItemEditCut = new javax.swing.JMenuItem();
        menuItemDeleteCut = new javax.swing.JMenuItem();
        menuItemDuplicateCutDown = new javax.swing.JMenuItem();
        popupMenuImgs = new javax.swing.JPopupMenu();
        menuItemEditImg = new javax.swing.JMenuItem();
        menuItemDeleteImg = new javax.swing.JMenuItem();
        menuItemGraphicsImg = new javax.swing.JMenuItem();
        rootPanel = new javax.swing.JPanel();
        container = new javax.swing.JSplitPane();
        panelIzquierdo = new javax.swing.JPanel();
        tabPaneTemplates = new javax.swing.JTabbedPane();
        templatesPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listViewTemplates = new javax.swing.JList();
        btnEditPlantilla = new javax.swing.JButton();
        btnDelPlantilla = new javax.swing.JButton();
        btnAddPlantilla = new javax.swing.JButton();
        panelServices = new javax.swing.JPanel();
        btnStop = new javax.swing.JButton();
        btnStart = new javax.swing.JButton();
        scrollPaneLog = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextArea();
        tabPaneNavigator = new javax.swing.JTabbedPane();
        panelCuts = new javax.swing.JScrollPane();
        listViewCuts = new javax.swing.JList();
        panelImgs = new javax.swing.JScrollPane();
        listViewImgs = new javax.swing.JList();
        tabPanel = new javax.swing.JTabbedPane();
        panelCut = new javax.swing.JPanel();
        lblAdmArchivos = new javax.swing.JLabel();
        lblArrastreArchivo = new javax.swing.JLabel();
        rbtnExportar = new javax.swing.JRadioButton();
        rbtnImprimir = new javax.swing.JRadioButton();
        lblAccion = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        lblToPrint = new javax.swing.JLabel();
        panelDiseno = new javax.swing.JPanel();
        btbPane = new javax.swing.JPanel();
        lblLicense = new javax.swing.JLabel();
        lblBuy = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        menuFile = new javax.swing.JMenu();
        menuItemOpenFile = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        menuItemSettingsExport = new javax.swing.JMenuItem();
        menuSettingsImport = new javax.swing.JMenu();
        menuItemSettingsImport = new javax.swing.JMenuItem();
        menuItemSettingsImportWeb = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        menuZplViewer = new javax.swing.JMenuItem();
        menuItemExit = new javax.swing.JMenuItem();
        menuImprimir = new javax.swing.JMenu();
        menuItemToPrint = new javax.swing.JMenuItem();
        menuHelp = new javax.swing.JMenu();
        menuItemTutorial = new javax.swing.JMenuItem();
        menuItemAbout = new javax.swing.JMenuItem();
        menuBuyConsumable = new javax.swing.JMenu();

        // All visible texts come from the zaldetra/lang/string resource bundle loaded just below,
        // so labels follow the bundle's locale.
        menuItemEditCut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/edit_16.png"))); // NOI18N
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        menuItemEditCut.setText(bundle.getString("MainFrame.menuItemEditCut.text")); // NOI18N
        menuItemEditCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemEditCutActionPerformed(evt);
            }
        });
        popupMenuCuts.add(menuItemEditCut);

        menuItemDeleteCut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/del_16.png"))); // NOI18N
        menuItemDeleteCut.setText(bundle.getString("MainFrame.menuItemDeleteCut.text")); // NOI18N
        menuItemDeleteCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemDeleteCutActionPerformed(evt);
            }
        });
        popupMenuCuts.add(menuItemDeleteCut);

        menuItemDuplicateCutDown.setText(bundle.getString("MainFrame.menuItemDuplicateCutDown.text")); // NOI18N
        menuItemDuplicateCutDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemDuplicateCutDownActionPerformed(evt);
            }
        });
        popupMenuCuts.add(menuItemDuplicateCutDown);

        menuItemEditImg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/edit_16.png"))); // NOI18N
        menuItemEditImg.setText(bundle.getString("MainFrame.menuItemEditImg.text")); // NOI18N
        menuItemEditImg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemEditImgActionPerformed(evt);
            }
        });
        popupMenuImgs.add(menuItemEditImg);

        menuItemDeleteImg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/del_16.png"))); // NOI18N
        menuItemDeleteImg.setText(bundle.getString("MainFrame.menuItemDeleteImg.text")); // NOI18N
        menuItemDeleteImg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemDeleteImgActionPerformed(evt);
            }
        });
        popupMenuImgs.add(menuItemDeleteImg);

        menuItemGraphicsImg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/icon_settings_16.png"))); // NOI18N
        menuItemGraphicsImg.setText(bundle.getString("MainFrame.menuItemGraphicsImg.text")); // NOI18N
        menuItemGraphicsImg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemGraphicsImgActionPerformed(evt);
            }
        });
        popupMenuImgs.add(menuItemGraphicsImg);

        // With EXIT_ON_CLOSE the window listener's windowClosing runs first and then the JVM
        // exits, so formWindowClosing gets to save state before shutdown.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(bundle.getString("MainFrame.title")); // NOI18N
        // Uses the overridden getIconImage, which loads the logo from the class path.
        setIconImage(getIconImage());
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        // CardLayout holding a single card (rootPanel, added as "card2"), which therefore fills
        // the whole content pane.
        getContentPane().setLayout(new java.awt.CardLayout());

        rootPanel.setLayout(new java.awt.BorderLayout());

        // The split divider starts 310 pixels from the left, matching the roughly 302-pixel width
        // given to the template and log panes.
        container.setDividerLocation(310);
        container.setOneTouchExpandable(true);

        panelIzquierdo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(251, 251, 251)));

        tabPaneTemplates.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, java.awt.Color.lightGray));

        jScrollPane1.setBorder(null);

        // Selecting a template opens its document through listViewTemplatesValueChanged and
        // setTemplateSelected.
        listViewTemplates.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listViewTemplatesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(listViewTemplates);

        btnEditPlantilla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/edit_16.png"))); // NOI18N
        // Edit and delete start disabled; updateComponent enables them once a template is
        // selected.
        btnEditPlantilla.setEnabled(false);
        btnEditPlantilla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditPlantillaActionPerformed(evt);
            }
        });

        btnDelPlantilla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/del_16.png"))); // NOI18N
        btnDelPlantilla.setEnabled(false);
        btnDelPlantilla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDelPlantillaActionPerformed(evt);
            }
        });

        btnAddPlantilla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/add_16.png"))); // NOI18N
        btnAddPlantilla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddPlantillaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout templatesPanelLayout = new javax.swing.GroupLayout(templatesPanel);
        templatesPanel.setLayout(templatesPanelLayout);
        templatesPanelLayout.setHorizontalGroup(
            templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
            .addGroup(templatesPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnEditPlantilla, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(btnDelPlantilla, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(btnAddPlantilla, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
        );
        templatesPanelLayout.setVerticalGroup(
            templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, templatesPanelLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(templatesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(btnEditPlantilla)
                    .addComponent(btnDelPlantilla)
                    .addComponent(btnAddPlantilla))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE))
        );
        tabPaneTemplates.addTab(bundle.getString("MainFrame.templatesPanel.TabConstraints.tabTitle"), templatesPanel); // NOI18N

        btnStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/stop_24.png"))); // NOI18N
        btnStop.setToolTipText(bundle.getString("MainFrame.btnStop.toolTipText")); // NOI18N
        // Stop starts disabled because the watch service is not running; start and stop toggle
        // this pair.
        btnStop.setEnabled(false);
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });

        btnStart.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/play_24.png"))); // NOI18N
        btnStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartActionPerformed(evt);
            }
        });

        scrollPaneLog.setBorder(null);

        txtLog.setColumns(20);
        txtLog.setRows(5);
        // Initial log text from the bundle; start clears it before the first line is written.
        txtLog.setText(bundle.getString("MainFrame.txtLog.text")); // NOI18N
        scrollPaneLog.setViewportView(txtLog);

        javax.swing.GroupLayout panelServicesLayout = new javax.swing.GroupLayout(panelServices);
        panelServices.setLayout(panelServicesLayout);
        panelServicesLayout.setHorizontalGroup(
            panelServicesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelServicesLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(panelServicesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPaneLog, javax.swing.GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                    .addGroup(panelServicesLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnStop)
                        .addGap(4, 4, 4)
                        .addComponent(btnStart)
                        .addGap(4, 4, 4)))
                .addGap(0, 0, 0))
        );
        panelServicesLayout.setVerticalGroup(
            panelServicesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelServicesLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(scrollPaneLog, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addGap(4, 4, 4)
                .addGroup(panelServicesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btnStart)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelServicesLayout.createSequentialGroup()
                        .addComponent(btnStop)
                        .addGap(4, 4, 4))))
        );
        tabPaneTemplates.addTab(bundle.getString("MainFrame.panelServices.TabConstraints.tabTitle"), panelServices); // NOI18N

        tabPaneNavigator.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, java.awt.Color.lightGray));

        panelCuts.setBorder(null);

        listViewCuts.setBackground(new java.awt.Color(238, 238, 238));
        // The popup acts on the list selection; listViewCutsMousePressed selects the row under the
        // pointer first, so a right-click targets the clicked row.
        listViewCuts.setComponentPopupMenu(popupMenuCuts);
        listViewCuts.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                listViewCutsMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                listViewCutsMousePressed(evt);
            }
        });
        panelCuts.setViewportView(listViewCuts);

        tabPaneNavigator.addTab(bundle.getString("MainFrame.panelCuts.TabConstraints.tabTitle"), new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/cut_16.png")), panelCuts); // NOI18N

        panelImgs.setBorder(null);

        listViewImgs.setBackground(new java.awt.Color(238, 238, 238));
        // Same arrangement as the cuts list: the press handler selects the row before the popup's
        // items read the selection.
        listViewImgs.setComponentPopupMenu(popupMenuImgs);
        listViewImgs.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                listViewImgsMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                listViewImgsMousePressed(evt);
            }
        });
        panelImgs.setViewportView(listViewImgs);

        tabPaneNavigator.addTab(bundle.getString("MainFrame.panelImgs.TabConstraints.tabTitle"), new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/image_16.png")), panelImgs); // NOI18N

        javax.swing.GroupLayout panelIzquierdoLayout = new javax.swing.GroupLayout(panelIzquierdo);
        panelIzquierdo.setLayout(panelIzquierdoLayout);
        panelIzquierdoLayout.setHorizontalGroup(
            panelIzquierdoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelIzquierdoLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(panelIzquierdoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tabPaneTemplates, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tabPaneNavigator, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        panelIzquierdoLayout.setVerticalGroup(
            panelIzquierdoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelIzquierdoLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(tabPaneTemplates)
                .addGap(0, 0, 0)
                .addComponent(tabPaneNavigator, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                .addContainerGap())
        );

        tabPaneTemplates.getAccessibleContext().setAccessibleName(bundle.getString("MainFrame.tabPaneTemplates.AccessibleContext.accessibleName")); // NOI18N

        container.setLeftComponent(panelIzquierdo);

        tabPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(251, 251, 251)));
        // Any change of the right-hand tab is routed to tabPanelStateChanged.
        tabPanel.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabPanelStateChanged(evt);
            }
        });

        panelCut.setBackground(java.awt.Color.white);

        lblAdmArchivos.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblAdmArchivos.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblAdmArchivos.setText(bundle.getString("MainFrame.lblAdmArchivos.text")); // NOI18N

        lblArrastreArchivo.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        lblArrastreArchivo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblArrastreArchivo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/main_arrastre.png"))); // NOI18N
        lblArrastreArchivo.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblArrastreArchivo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lblArrastreArchivo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Clicking the drop area behaves like File > Open.
        lblArrastreArchivo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblArrastreArchivoMouseClicked(evt);
            }
        });

        buttonGroup1.add(rbtnExportar);
        // Export is selected before the item listener is attached on the next lines, so this
        // default does not write AppData.
        rbtnExportar.setSelected(true);
        rbtnExportar.setText(bundle.getString("MainFrame.rbtnExportar.text")); // NOI18N
        rbtnExportar.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbtnExportarItemStateChanged(evt);
            }
        });

        buttonGroup1.add(rbtnImprimir);
        rbtnImprimir.setText(bundle.getString("MainFrame.rbtnImprimir.text")); // NOI18N
        rbtnImprimir.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rbtnImprimirItemStateChanged(evt);
            }
        });

        lblAccion.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblAccion.setText(bundle.getString("MainFrame.lblAccion.text")); // NOI18N

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/pdf-file-32.png"))); // NOI18N
        jLabel1.setText(bundle.getString("MainFrame.jLabel1.text")); // NOI18N

        lblToPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/printer_32.png"))); // NOI18N

        javax.swing.GroupLayout panelCutLayout = new javax.swing.GroupLayout(panelCut);
        panelCut.setLayout(panelCutLayout);
        panelCutLayout.setHorizontalGroup(
            panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCutLayout.createSequentialGroup()
                .addGroup(panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelCutLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblAdmArchivos, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(panelCutLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(panelCutLayout.createSequentialGroup()
                                        .addComponent(lblToPrint)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(rbtnImprimir))
                                    .addGroup(panelCutLayout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(rbtnExportar))
                                    .addComponent(lblAccion))
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(panelCutLayout.createSequentialGroup()
                        .addGap(76, 76, 76)
                        .addComponent(lblArrastreArchivo, javax.swing.GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelCutLayout.setVerticalGroup(
            panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCutLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblAdmArchivos)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblAccion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(rbtnExportar)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelCutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(rbtnImprimir)
                    .addComponent(lblToPrint))
                .addGap(24, 24, 24)
                .addComponent(lblArrastreArchivo)
                .addContainerGap(232, Short.MAX_VALUE))
        );

        // Tab order matters: index 0 is this cut panel and index 1 is the design panel; esCorte
        // and abrirDiseno rely on these indices.
        tabPanel.addTab(bundle.getString("MainFrame.panelCut.TabConstraints.tabTitle"), new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/cut_16_2.png")), panelCut); // NOI18N

        panelDiseno.setLayout(new java.awt.BorderLayout());
        tabPanel.addTab(bundle.getString("MainFrame.panelDiseno.TabConstraints.tabTitle"), new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/eye_16.png")), panelDiseno); // NOI18N

        container.setRightComponent(tabPanel);

        rootPanel.add(container, java.awt.BorderLayout.CENTER);

        lblLicense.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblLicense.setForeground(new java.awt.Color(227, 124, 33));
        lblLicense.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/key_16.png"))); // NOI18N
        lblLicense.setText(bundle.getString("MainFrame.lblLicense.text")); // NOI18N
        lblLicense.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblLicense.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblLicenseMousePressed(evt);
            }
        });

        lblBuy.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblBuy.setForeground(new java.awt.Color(69, 90, 100));
        lblBuy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/credit_card_24.png"))); // NOI18N
        lblBuy.setText(bundle.getString("MainFrame.lblBuy.text")); // NOI18N
        lblBuy.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblBuy.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblBuyMousePressed(evt);
            }
        });

        javax.swing.GroupLayout btbPaneLayout = new javax.swing.GroupLayout(btbPane);
        btbPane.setLayout(btbPaneLayout);
        btbPaneLayout.setHorizontalGroup(
            btbPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(btbPaneLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(lblLicense)
                .addGap(12, 12, 12)
                .addComponent(lblBuy)
                .addContainerGap(757, Short.MAX_VALUE))
        );
        btbPaneLayout.setVerticalGroup(
            btbPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, btbPaneLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(btbPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(lblBuy)
                    .addComponent(lblLicense))
                .addGap(2, 2, 2))
        );

        rootPanel.add(btbPane, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(rootPanel, "card2");

        jMenuBar1.setBackground(new java.awt.Color(0, 0, 0));
        jMenuBar1.setForeground(new java.awt.Color(255, 255, 255));
        jMenuBar1.setMargin(new java.awt.Insets(4, 4, 4, 4));

        menuFile.setText(bundle.getString("MainFrame.menuFile.text")); // NOI18N

        // Ctrl+O opens a PDF; like the drop target, it is enabled only while a template is
        // selected.
        menuItemOpenFile.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuItemOpenFile.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/open_file-24.png"))); // NOI18N
        menuItemOpenFile.setText(bundle.getString("MainFrame.menuItemOpenFile.text")); // NOI18N
        menuItemOpenFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemOpenFileActionPerformed(evt);
            }
        });
        menuFile.add(menuItemOpenFile);
        menuFile.add(jSeparator1);

        menuItemSettingsExport.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuItemSettingsExport.setText(bundle.getString("MainFrame.menuItemSettingsExport.text")); // NOI18N
        menuItemSettingsExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSettingsExportActionPerformed(evt);
            }
        });
        menuFile.add(menuItemSettingsExport);

        menuSettingsImport.setText(bundle.getString("MainFrame.menuSettingsImport.text")); // NOI18N

        menuItemSettingsImport.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuItemSettingsImport.setText(bundle.getString("MainFrame.menuItemSettingsImport.text")); // NOI18N
        menuItemSettingsImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSettingsImportActionPerformed(evt);
            }
        });
        menuSettingsImport.add(menuItemSettingsImport);

        menuItemSettingsImportWeb.setText(bundle.getString("MainFrame.menuItemSettingsImportWeb.text")); // NOI18N
        menuItemSettingsImportWeb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSettingsImportWebActionPerformed(evt);
            }
        });
        menuSettingsImport.add(menuItemSettingsImportWeb);

        menuFile.add(menuSettingsImport);
        menuFile.add(jSeparator2);

        // Visible only in debug mode, as set in the constructor.
        menuZplViewer.setText(bundle.getString("MainFrame.menuZplViewer.text")); // NOI18N
        menuZplViewer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuZplViewerActionPerformed(evt);
            }
        });
        menuFile.add(menuZplViewer);

        menuItemExit.setText(bundle.getString("MainFrame.menuItemExit.text")); // NOI18N
        menuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemExitActionPerformed(evt);
            }
        });
        menuFile.add(menuItemExit);

        jMenuBar1.add(menuFile);

        menuImprimir.setText(bundle.getString("MainFrame.menuImprimir.text")); // NOI18N

        // Ctrl+P starts processing the open document; updateComponent enables it only when a
        // template is selected and the document is open.
        menuItemToPrint.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        menuItemToPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/printer_24.png"))); // NOI18N
        menuItemToPrint.setText(bundle.getString("MainFrame.menuItemToPrint.text")); // NOI18N
        menuItemToPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemToPrintActionPerformed(evt);
            }
        });
        menuImprimir.add(menuItemToPrint);

        jMenuBar1.add(menuImprimir);

        menuHelp.setText(bundle.getString("MainFrame.menuHelp.text")); // NOI18N

        menuItemTutorial.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/world_24.png"))); // NOI18N
        menuItemTutorial.setText(bundle.getString("MainFrame.menuItemTutorial.text")); // NOI18N
        menuItemTutorial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemTutorialActionPerformed(evt);
            }
        });
        menuHelp.add(menuItemTutorial);

        // F1 opens the About dialog, the same dialog reached by clicking the license label.
        menuItemAbout.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        menuItemAbout.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/about_24.png"))); // NOI18N
        menuItemAbout.setText(bundle.getString("MainFrame.menuItemAbout.text")); // NOI18N
        menuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemAboutActionPerformed(evt);
            }
        });
        menuHelp.add(menuItemAbout);

        jMenuBar1.add(menuHelp);

        menuBuyConsumable.setBackground(new java.awt.Color(70, 179, 156));
        menuBuyConsumable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/buy_consumable2_24.png"))); // NOI18N
        menuBuyConsumable.setText(bundle.getString("MainFrame.menuBuyConsumable.text")); // NOI18N
        menuBuyConsumable.setOpaque(true);
        // This menu has no items and is used as a bar button: the press itself is handled by the
        // mouse listener.
        menuBuyConsumable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                menuBuyConsumableMousePressed(evt);
            }
        });
        jMenuBar1.add(menuBuyConsumable);

        setJMenuBar(jMenuBar1);

        // Initial size is 998 by 762 pixels, centered on the screen because the location is
        // relative to null.
        setSize(new java.awt.Dimension(998, 762));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    /**
     * Loads the logo through the system class loader from the class path.
     */
    @Override
    public java.awt.Image getIconImage() {
        return Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("zaldetra/img/logo_48.png"));
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Deferring with invokeLater lets the open event finish and the frame show before
        // templates load and any dialog appears.
        SwingUtilities.invokeLater(() -> {
            // Runs first, so the template list is loaded before the empty check below is made.
            windowOpened();
            openTryProVersionIfNesesary();
            openEffectiveDateIfNesesary();

            // A hint next to the add button is shown only when no template exists after loading.
            if (listModelTemplates.isEmpty()) {
                HintManager.Hint hint = new HintManager.Hint("Create your templates here.", btnAddPlantilla, SwingConstants.RIGHT, "hint.btnAddPlantilla", null);
                HintManager.showHint(hint);
            }
        });
    }//GEN-LAST:event_formWindowOpened
    /**
     * Shows the trial offer at most once per user: only when canTry is false and the preference
     * (true by default) is still set. The flag is cleared and committed whatever the dialog
     * returns, and a true result refreshes the license display.
     */
    private void openTryProVersionIfNesesary() {
        Log.d("MainFrame.openTryProVersionIfNesesary");

        Pref pref = Pref.user();
        if (!LicenseManager.get().canTry()
                && pref.getBool("openTryProVersionDialog", true)) {
            TryProVersionDialog dialog = new TryProVersionDialog(this, true);
            if (dialog.showDialog(rootPane)) {
                updateComponent();
            }
            pref.put("openTryProVersionDialog", false);
            pref.commit();
        }
    }

    /**
     * A frame is built on every window open; whether it appears is decided inside
     * showFrameIfNesesary.
     */
    private void openEffectiveDateIfNesesary() {
        Log.d("MainFrame.openEffectiveDateIfNesesary");

        EffectiveDateFrame frame = new EffectiveDateFrame();
        frame.showFrameIfNesesary(this);
    }

    /**
     * Restores the saved UI state. Selecting a radio fires its item listener, which writes the
     * same action back through guardar; selecting the already-selected export button fires
     * nothing.
     */
    public void windowOpened() {
        Log.d("MainFrame.windowOpened()");

        AppData appData = AppData.get();
        if (appData.action == AppData.Action.PRINT) {
            rbtnImprimir.setSelected(true);
        } else {
            rbtnExportar.setSelected(true);
        }
        // Templates must be loaded before the saved index is applied, because
        // setTemplateSelectionFocus compares the index with the model size; a valid index also
        // fires the selection listener, which opens that template's document.
        cargarPlantillas();
        setTemplateSelectionFocus(appData.templateIndex);
        // updateComponent may already switch to the design tab when there are no cuts; the next
        // line selects that tab in every case.
        updateComponent();
        // abrir ventana de dieseño
        tabPanel.setSelectedComponent(panelDiseno);
    }

    /**
     * Also called with a null event from the Exit menu, since System.exit would not fire
     * windowClosing; the event is not used.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        Log.d("MainFrame.windowClosing()");

        // Open PDFs are closed before the cache folder is emptied below.
        cerrarPdfs();
        AppData appData = AppData.get();
        appData.action = rbtnImprimir.isSelected()
                ? AppData.Action.PRINT
                : AppData.Action.EXPORT;
        // Stores -1 when no template is selected; on the next start setTemplateSelectionFocus
        // turns that into an empty selection.
        appData.templateIndex = listViewTemplates.getSelectedIndex();
        appData.guardar();
        FileManager.delete(new File(AppConfigs.PATH_CACHE).listFiles());
    }//GEN-LAST:event_formWindowClosing

    private void btnDelPlantillaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDelPlantillaActionPerformed
        // deleteTemplate returns at once when nothing is selected.
        deleteTemplate(getTemplateSelected());
    }//GEN-LAST:event_btnDelPlantillaActionPerformed

    private void btnAddPlantillaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddPlantillaActionPerformed
        createNewTemplate();
    }//GEN-LAST:event_btnAddPlantillaActionPerformed

    private void btnEditPlantillaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEditPlantillaActionPerformed
        editTemplate(getTemplateSelected());
    }//GEN-LAST:event_btnEditPlantillaActionPerformed

    private void tabPanelStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabPanelStateChanged
    }//GEN-LAST:event_tabPanelStateChanged

    private void lblArrastreArchivoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblArrastreArchivoMouseClicked
        // doClick goes through the button model, so while updateComponent keeps the menu item
        // disabled (no template selected) this click has no effect.
        menuItemOpenFile.doClick();
    }//GEN-LAST:event_lblArrastreArchivoMouseClicked

    private void menuItemSettingsExportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemSettingsExportActionPerformed
        ExportPlantillaDialog dialog = new ExportPlantillaDialog(this, true);
        dialog.showDialog(this);
    }//GEN-LAST:event_menuItemSettingsExportActionPerformed

    private void menuItemSettingsImportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemSettingsImportActionPerformed
        ImportPlantillaDialog dialog = new ImportPlantillaDialog(this, true);
        // The list is reloaded from storage only when the dialog reports success; a cancel leaves
        // it untouched.
        if (dialog.showDialog(this)) {
            cargarPlantillas();
        }
    }//GEN-LAST:event_menuItemSettingsImportActionPerformed

    private void menuZplViewerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuZplViewerActionPerformed
        ZplViewerDialog dialog = new ZplViewerDialog(this, true);
        dialog.showDialog(this);
    }//GEN-LAST:event_menuZplViewerActionPerformed

    private void listViewTemplatesValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_listViewTemplatesValueChanged
        // Skips the intermediate events fired while the user is still dragging the selection.
        if (evt.getValueIsAdjusting()) {
            return;
        }

        int index = listViewTemplates.getSelectedIndex();
        // A cleared selection (-1), for example after removing the selected template or clearing
        // the model, does not reload anything; the previously opened document stays in the model.
        if (index != -1) {
            setTemplateSelected(getTemplateSelected());
        }
    }//GEN-LAST:event_listViewTemplatesValueChanged

    private void menuItemDeleteCutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemDeleteCutActionPerformed
        // Removes from the shared cuts collection, so the row disappears from the list as well.
        int index = listViewCuts.getSelectedIndex();
        if (index != -1) {
            documentModel.cuts.remove(index);
        }
        // Clears the selection even when nothing was removed, so the next popup action starts from
        // no selection.
        listViewCuts.clearSelection();
    }//GEN-LAST:event_menuItemDeleteCutActionPerformed

    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStopActionPerformed
        stop();
    }//GEN-LAST:event_btnStopActionPerformed

    private void btnStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnStartActionPerformed
        start();
    }//GEN-LAST:event_btnStartActionPerformed

    private void menuItemEditCutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemEditCutActionPerformed
        // Reads the selection that the press handler or openMenu set just before the popup
        // appeared.
        int index = listViewCuts.getSelectedIndex();
        if (index != -1) {
            editNode(documentModel.cuts.get(index));
        }
    }//GEN-LAST:event_menuItemEditCutActionPerformed

    private void menuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemAboutActionPerformed
        // After the modal dialog closes, updateComponent redraws the license label and buttons
        // from LicenseManager's current state.
        AcercaDeDialog dialog = new AcercaDeDialog(this, true);
        dialog.showDialog(getRootPane());
        updateComponent();
    }//GEN-LAST:event_menuItemAboutActionPerformed

    private void menuItemTutorialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemTutorialActionPerformed
        Sys.openUrl("https://help.vendor.example/category/pdf-label-cut/");
    }//GEN-LAST:event_menuItemTutorialActionPerformed

    private void menuItemExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemExitActionPerformed
        // Runs the closing handler by hand so state is saved, because System.exit alone skips
        // windowClosing.
        formWindowClosing(null);
        System.exit(0);
    }//GEN-LAST:event_menuItemExitActionPerformed

    private void menuItemToPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemToPrintActionPerformed
        pdDocumentView.processCuttingAsync();
    }//GEN-LAST:event_menuItemToPrintActionPerformed

    private void menuItemOpenFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemOpenFileActionPerformed
        // The flag tells the view whether the cut tab is active and enabled when the file is
        // chosen.
        pdDocumentView.openPdfFileChooser(esCorte());
    }//GEN-LAST:event_menuItemOpenFileActionPerformed

    private void listViewCutsMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listViewCutsMousePressed
        // locationToIndex returns the row nearest to the point, so a press below the last row
        // picks the last row; it returns -1 when the list is empty.
        int currentRow = listViewCuts.locationToIndex(evt.getPoint());
        listViewCuts.setSelectedIndex(currentRow);
        // Gives focus in the design view to the same cut that was just selected in the list.
        pdDocumentView.requestFocusCut(currentRow);
    }//GEN-LAST:event_listViewCutsMousePressed

    private void listViewCutsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listViewCutsMouseClicked
        // Only double clicks edit; the preceding press has already selected the row under the
        // pointer.
        if (evt.getClickCount() == 2) {
            int index = listViewCuts.getSelectedIndex();
            if (index != -1) {
                editNode(documentModel.cuts.get(index));
            }
        }
    }//GEN-LAST:event_listViewCutsMouseClicked

    private void listViewImgsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listViewImgsMouseClicked
        if (evt.getClickCount() == 2) {
            int index = listViewImgs.getSelectedIndex();
            if (index != -1) {
                // Images share editNode and its NodeDialog with cuts; the popup's graphics entry
                // uses editImg instead.
                editNode(documentModel.images.get(index));
            }
        }
    }//GEN-LAST:event_listViewImgsMouseClicked

    private void listViewImgsMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_listViewImgsMousePressed
        // Same pattern as the cuts list: select the row nearest the pointer and focus that image
        // in the view.
        int currentRow = listViewImgs.locationToIndex(evt.getPoint());
        listViewImgs.setSelectedIndex(currentRow);
        pdDocumentView.requestFocusImg(currentRow);
    }//GEN-LAST:event_listViewImgsMousePressed

    private void menuItemEditImgActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemEditImgActionPerformed
        int index = listViewImgs.getSelectedIndex();
        if (index != -1) {
            editNode(documentModel.images.get(index));
        }
    }//GEN-LAST:event_menuItemEditImgActionPerformed

    private void menuItemDeleteImgActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemDeleteImgActionPerformed
        int index = listViewImgs.getSelectedIndex();
        if (index != -1) {
            // Removes the image from the shared collection and so from the list.
            documentModel.images.remove(index);
        }
        listViewImgs.clearSelection();
    }//GEN-LAST:event_menuItemDeleteImgActionPerformed

    private void menuItemDuplicateCutDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemDuplicateCutDownActionPerformed
        int index = listViewCuts.getSelectedIndex();
        if (index != -1) {
            // Duplication is done by the view, which receives the selected cut.
            pdDocumentView.duplicateCutDown(documentModel.cuts.get(index));
        }
    }//GEN-LAST:event_menuItemDuplicateCutDownActionPerformed

    private void menuItemGraphicsImgActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemGraphicsImgActionPerformed
        int index = listViewImgs.getSelectedIndex();
        if (index != -1) {
            // Opens PdfImgDialog for the image's graphic settings, unlike menuItemEditImg, which
            // uses the generic NodeDialog.
            editImg(documentModel.images.get(index));
        }
    }//GEN-LAST:event_menuItemGraphicsImgActionPerformed

    private void menuItemSettingsImportWebActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemSettingsImportWebActionPerformed
        ImportPlantillaWebDialog dialog = new ImportPlantillaWebDialog(this, true);
        // Same reload rule as file import: templates are reread only when the dialog returns true.
        if (dialog.showDialog(this)) {
            cargarPlantillas();
        }
    }//GEN-LAST:event_menuItemSettingsImportWebActionPerformed

    private void menuBuyConsumableMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_menuBuyConsumableMousePressed
        // Modal store dialog centered on the root pane.
        StoreDialog dialog = new StoreDialog(this, true);
        if (dialog.showDialog(rootPane)) {
        }
    }//GEN-LAST:event_menuBuyConsumableMousePressed

    private void lblLicenseMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblLicenseMousePressed
        // Same behavior as Help > About: show the dialog, then refresh the license state.
        AcercaDeDialog dialog = new AcercaDeDialog(this, true);
        dialog.showDialog(getRootPane());
        updateComponent();
    }//GEN-LAST:event_lblLicenseMousePressed

    private void lblBuyMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuyMousePressed
        // Passes the purchase address to Sys.openUrl.
        Sys.openUrl("https://portal.vendor.example");
    }//GEN-LAST:event_lblBuyMousePressed

    private void rbtnImprimirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbtnImprimirItemStateChanged
        // A ButtonGroup toggle fires DESELECTED on one button and SELECTED on the other; reacting
        // only to SELECTED makes a single save per switch.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            AppData appData = AppData.get();
            appData.action = AppData.Action.PRINT;
            appData.guardar();
        }
    }//GEN-LAST:event_rbtnImprimirItemStateChanged

    private void rbtnExportarItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rbtnExportarItemStateChanged
        // Mirror of the print handler: persists EXPORT once the export button becomes selected.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            AppData appData = AppData.get();
            appData.action = AppData.Action.EXPORT;
            appData.guardar();
        }
    }//GEN-LAST:event_rbtnExportarItemStateChanged

    /**
     * True only when tab 0 (the cut panel) is active and the tab pane itself is enabled; for
     * example, a drop while the design tab (index 1) is showing passes false.
     */
    public boolean esCorte() {
        // si esta habilitado y la pestaña activa es la de corte
        return tabPanel.getSelectedIndex() == 0 && tabPanel.isEnabled();
    }

    /**
     * Target of the frame's DropTarget; each dropped file goes to the view with the current
     * cut-or-design mode, and drops arrive only while updateComponent keeps the target active.
     */
    private DragAndDrop arrastrarArchivo = new DragAndDrop() {
        @Override
        public void dropFile(File file) {
            pdDocumentView.processFileAsync(file, esCorte());
        }
    };

    /**
     * Design view subclass that links the view back to the frame: title changes go to the window
     * title, and context menus reuse the navigator popups.
     */
    private PDDocumentView pdDocumentView = new PDDocumentView() {
        @Override
        protected void onChangeTitle(String title) {
            MainFrame.this.setTitle(title);
        }

        // The list entry is selected first because every popup item acts on the list selection;
        // this makes the menu act on the cut clicked in the view.
        @Override
        public void openMenu(Point location, PdfCut cut) {
            listViewCuts.setSelectedValue(cut, true);
            popupMenuCuts.setInvoker(pdDocumentView);
            // JPopupMenu.setLocation takes screen coordinates, so the view has to pass a screen
            // point.
            popupMenuCuts.setLocation(location);
            popupMenuCuts.setVisible(true);
        }

        @Override
        public void openMenu(Point location, PdfImg img) {
            listViewImgs.setSelectedValue(img, true);
            popupMenuImgs.setInvoker(pdDocumentView);
            popupMenuImgs.setLocation(location);
            popupMenuImgs.setVisible(true);
        }
    };

    /**
     * Calls the static closeAll on PDDocumentModel rather than closing only documentModel.
     */
    private void cerrarPdfs() {
        Log.d("MainFrame.cerrarPdfs");
        PDDocumentModel.closeAll();
    }

    // region public
    public void abrirDiseno() {
        // Index 1 is the design tab, given the order in which initComponents adds the tabs.
        Log.d("MainFrame.abrirDiseno()");
        tabPanel.setSelectedIndex(1);
    }

    /**
     * Rereads templates from storage and replaces the list contents. Clearing the model drops the
     * selection, which the selection handler ignores at -1, so callers that need a selection
     * afterward must set it themselves.
     */
    public void cargarPlantillas() {
        Log.d("MainFrame.cargarPlantillas()");

        List<PdfTemplate> templates = PdfTemplate.read();
        // The watch service gets the freshly read list before the model is refilled.
        watchFiles.setTemplates(templates);

        listModelTemplates.clear();
        SwingUtil.fill(templates, listModelTemplates);

    }

    /**
     * Persists the whole list in its current display order and hands the same list to the watch
     * service. Called after every template edit and, through layersListener, after every change in
     * the document model.
     */
    public void guardarPlantillas() {
        Log.d("MainFrame.guardarPlantillas()");

        List<PdfTemplate> templates = SwingUtil.asList(listModelTemplates);
        watchFiles.setTemplates(templates);

        PdfTemplate.write(templates);
    }

    public PdfTemplate getTemplateSelected() {
        // Returns null when no row is selected; every caller that follows a button or menu click
        // checks for that null.
        return (PdfTemplate) listViewTemplates.getSelectedValue();
    }

    /**
     * A non-null template opens its document: set it on the model, reopen the file, drop the old
     * page views, then rebuild thumbnails in the background. Pages are cleared before the async
     * rebuild so old and new pages never mix. A null template clears the pages first and only then
     * removes the template.
     */
    public void setTemplateSelected(PdfTemplate template) {
        Log.d("MainFrame.setTemplateSelected: %s", template);

        if (template != null) {
            documentModel.setTemplate(template);
            documentModel.reopen();
            pdDocumentView.clearPages();
            pdDocumentView.createPageThumbnailsAsync();
        } else {
            pdDocumentView.clearPages();
            documentModel.setTemplate(null);
        }
        // Runs in both branches so buttons, print and drop state follow the new selection.
        updateComponent();
    }

    private void setTemplateSelectionFocus(int index) {
        Log.d("MainFrame.setTemplateSelectionFocus: %s", index);
        // Only an index inside the loaded list is applied; for example, a saved index of 2 with
        // only 2 templates (valid 0 to 1) clears the selection instead.
        if (index < listModelTemplates.getSize() && index != -1) {
            listViewTemplates.setSelectedIndex(index);
        } else {
            listViewTemplates.setSelectedIndex(-1);
        }
    }

    public void deleteTemplate(PdfTemplate template) {
        if (template == null) {
            return;
        }
        // Lang.get fills the template name into the confirmation text; only YES goes on.
        int opcion = JOptionPane.showConfirmDialog(this, Lang.get("desea_eliminar_a",
                template.nombre),
                Lang.get("confirmar"), JOptionPane.YES_NO_OPTION);
        if (opcion == JOptionPane.YES_OPTION) {
            // Removing the selected element clears the list selection, which the selection handler
            // ignores.
            listModelTemplates.removeElement(template);
            documentModel.close();
            pdDocumentView.clearPages();
            // The model is left with an empty new PdfTemplate rather than null.
            documentModel.setTemplate(new PdfTemplate());
            // Saving after removal writes the shortened list and gives the watch service the
            // updated templates.
            guardarPlantillas();
            updateComponent();
        }
    }

    public void editTemplate(PdfTemplate template) {
        if (template == null) {
            return;
        }
        TemplateDialog form = new TemplateDialog(this, true);
        form.setTemplateModel(template);
        // On confirm, the list is redrawn with updateUI, templates are saved, and the view
        // repaints the page border between the template's start and end pages; a cancel changes
        // nothing here.
        if (form.showDialog(getRootPane())) {
            // recuperar model
            template = form.getTemplateModel();
            // actualizar formulario
            listViewTemplates.updateUI();
            // guardar plantillas
            guardarPlantillas();
            // actualizar pdfPanel
            pdDocumentView.paintBorde(template.paguinaInicio, template.paguinaFin);
        }
    }

    public void createNewTemplate() {
        TemplateDialog form = new TemplateDialog(this, true);
        if (form.showDialog(getRootPane())) {
            // recuperar template
            PdfTemplate template = form.getTemplateModel();
            // agregar template
            listModelTemplates.addElement(template);
            // Selecting the new entry fires the selection listener, which opens its document
            // through setTemplateSelected before the list is saved.
            listViewTemplates.setSelectedValue(template, true);
            // guardar plantillas
            guardarPlantillas();
            // actualizar componentes
            updateComponent();
            // Leaves the user on the design tab for the new template.
            abrirDiseno();
        }
    }

    private void updateComponent() {
        Log.d("MainFrame.updateComponent");

        // Any exception during the refresh is shown in an error dialog instead of escaping, so the
        // caller's action still completes.
        try {
            // actualizar subscripción
            boolean canTry = LicenseManager.get().canTry();
            // Label color and text follow canTry; the buy link is shown only when canTry is false.
            lblLicense.setForeground(canTry ? UI.PRO_COLOR : UI.FREE_COLOR);
            lblLicense.setText(canTry ? Lang.get("pro_subscription") : Lang.get("free_subscription"));
            lblBuy.setVisible(!canTry);
            // actualizar plantilla
            PdfTemplate template = getTemplateSelected();
            // Example: a selected template whose document is not open enables edit, delete, Open
            // and drop, but print stays disabled until documentModel.isOpen() returns true.
            boolean isSelected = template != null;
            boolean isWasRead = template != null && documentModel.isOpen();
            btnDelPlantilla.setEnabled(isSelected);
            btnEditPlantilla.setEnabled(isSelected);
            SwingUtil.setEnabled(panelCut, isSelected);
            SwingUtil.setEnabled(pdDocumentView, isSelected);
            pdDocumentView.updateComponent();
            menuItemOpenFile.setEnabled(isSelected);
            dropTarget.setActive(isSelected);
            menuItemToPrint.setEnabled(isWasRead);
            // With no cuts, the view is switched to the design tab, so the cut tab stays active
            // only while cuts exist.
            if (documentModel.cuts.isEmpty()) {
                abrirDiseno();
            }
        } catch (Exception e) {
            // Reports the failure over this frame; the remaining controls keep whatever state they
            // reached before the exception.
            SwingUtil.showError(this, e);
        }
    }

    /**
     * Null nodes are ignored. On confirm, the model is told the node changed, templates are saved,
     * and the view repaints with the new values.
     */
    public void editNode(PDNodeView node) {
        if (node == null) {
            return;
        }
        NodeDialog dialog = new NodeDialog(this, true);
        dialog.setModel(node);
        if (dialog.showDialog(getRootPane())) {
            documentModel.fireContentsChanged(node);
            guardarPlantillas();
            pdDocumentView.updateUI();
        }
    }

    /**
     * On confirm, this only reports the change on the images list; unlike editNode, it does not
     * call guardarPlantillas or repaint the view itself.
     */
    public void editImg(PdfImg img) {
        if (img == null) {
            return;
        }
        PdfImgDialog dialog = new PdfImgDialog(this, true);
        dialog.setModel(img);
        if (dialog.showDialog(getRootPane())) {
            documentModel.images.fireContentsChanged(img);
        }
    }


    /**
     * Registered on documentModel in the constructor; each kind of change rewrites the full
     * template list, so a sequence of edits writes once per event.
     */
    ListDataListener layersListener = new ListDataListener() {
        @Override
        public void intervalAdded(ListDataEvent e) {
            guardarPlantillas();
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            guardarPlantillas();
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            guardarPlantillas();
        }
    };
    // endregion
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel btbPane;
    private javax.swing.JButton btnAddPlantilla;
    private javax.swing.JButton btnDelPlantilla;
    private javax.swing.JButton btnEditPlantilla;
    private javax.swing.JButton btnStart;
    private javax.swing.JButton btnStop;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JSplitPane container;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JLabel lblAccion;
    private javax.swing.JLabel lblAdmArchivos;
    private javax.swing.JLabel lblArrastreArchivo;
    private javax.swing.JLabel lblBuy;
    private javax.swing.JLabel lblLicense;
    private javax.swing.JLabel lblToPrint;
    /**
     * Public so that other code can read the selected cut; the popup actions act on this list's
     * selection.
     */
    public javax.swing.JList listViewCuts;
    public javax.swing.JList listViewImgs;
    private javax.swing.JList listViewTemplates;
    private javax.swing.JMenu menuBuyConsumable;
    private javax.swing.JMenu menuFile;
    private javax.swing.JMenu menuHelp;
    private javax.swing.JMenu menuImprimir;
    private javax.swing.JMenuItem menuItemAbout;
    private javax.swing.JMenuItem menuItemDeleteCut;
    private javax.swing.JMenuItem menuItemDeleteImg;
    private javax.swing.JMenuItem menuItemDuplicateCutDown;
    private javax.swing.JMenuItem menuItemEditCut;
    private javax.swing.JMenuItem menuItemEditImg;
    private javax.swing.JMenuItem menuItemExit;
    private javax.swing.JMenuItem menuItemGraphicsImg;
    private javax.swing.JMenuItem menuItemOpenFile;
    private javax.swing.JMenuItem menuItemSettingsExport;
    private javax.swing.JMenuItem menuItemSettingsImport;
    private javax.swing.JMenuItem menuItemSettingsImportWeb;
    private javax.swing.JMenuItem menuItemToPrint;
    private javax.swing.JMenuItem menuItemTutorial;
    private javax.swing.JMenu menuSettingsImport;
    private javax.swing.JMenuItem menuZplViewer;
    /**
     * Public cut panel; updateComponent enables its contents only while a template is selected.
     */
    public javax.swing.JPanel panelCut;
    private javax.swing.JScrollPane panelCuts;
    private javax.swing.JPanel panelDiseno;
    private javax.swing.JScrollPane panelImgs;
    private javax.swing.JPanel panelIzquierdo;
    private javax.swing.JPanel panelServices;
    private javax.swing.JPopupMenu popupMenuCuts;
    private javax.swing.JPopupMenu popupMenuImgs;
    /**
     * Public radio pair whose selection is the saved export or print mode in AppData.
     */
    public javax.swing.JRadioButton rbtnExportar;
    public javax.swing.JRadioButton rbtnImprimir;
    private javax.swing.JPanel rootPanel;
    private javax.swing.JScrollPane scrollPaneLog;
    private javax.swing.JTabbedPane tabPaneNavigator;
    private javax.swing.JTabbedPane tabPaneTemplates;
    /**
     * Public right-hand tabs: index 0 is the cut panel and index 1 the design panel.
     */
    public javax.swing.JTabbedPane tabPanel;
    private javax.swing.JPanel templatesPanel;
    private javax.swing.JTextArea txtLog;
    // End of variables declaration//GEN-END:variables

    private void start() {
        // Clears the log, disables start before starting the watcher, and enables stop only after
        // watchFiles.start returns.
        txtLog.setText("");
        btnStart.setEnabled(false);
        log("Start watch service\n");
        watchFiles.start();
        btnStop.setEnabled(true);
    }

    /**
     * Mirror of start: disables stop, stops the watcher, then enables start again.
     */
    private void stop() {
        btnStop.setEnabled(false);
        log("Stop watch service\n");
        watchFiles.stop();
        btnStart.setEnabled(true);
    }

    /**
     * Appends one formatted line and moves the caret to the end, which scrolls the text area to
     * the newest entry.
     */
    public void log(String format) {
        String line = logFormat(format);
        txtLog.append(line);
        txtLog.setCaretPosition(txtLog.getText().length());
    }

    /**
     * Blank input is returned unchanged, with no timestamp. Any other text gets the current
     * date-time, " -> " and a trailing newline; log("Start watch service\n") therefore ends with
     * two newlines, leaving a blank line after the entry.
     */
    String logFormat(String format) {
        if (Strings.isBlank(format)) {
            return format;
        }
        return Dates.dateTimeFormat(new Date()) + " -> " + format + "\n";
    }
}
