package zaldetra.components;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import juno.util.Convert;
import juno.util.Strings;

import net.miginfocom.swing.MigLayout;

import zaldetra.components.commons.ErrorProvider;
import zaldetra.config.AppConfigs;
import zaldetra.lang.Lang;
import zaldetra.model.PdfTemplate;
import zaldetra.model.ZplReplacement;
import zaldetra.model.ZplText;
import zaldetra.utils.FileManager;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.SwingUtil;

public class TemplateDialog extends JDialog {

    private static final String RULE_DELIMITER = " => ";

    private PdfTemplate templateModel;
    private boolean isNew = true;
    private boolean resultOk;
    private Color noImpBlancoColor;
    private final ErrorProvider errorProvider = new ErrorProvider();

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public TemplateDialog(Frame parent, boolean modal) {
        super(parent, modal);
        templateModel = new PdfTemplate();

        initComponents();
        fillControls(templateModel);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        tabPane = new javax.swing.JTabbedPane();
        panelGeneral = new javax.swing.JPanel();
        panelWatch = new javax.swing.JPanel();
        panelZpl = new javax.swing.JPanel();
        panelButtons = new javax.swing.JPanel();
        lblNombre = new javax.swing.JLabel();
        txtNombre = new javax.swing.JTextField();
        lblImpresora = new javax.swing.JLabel();
        cboImpresora = new javax.swing.JComboBox<>();
        lblPaguinaInicio = new javax.swing.JLabel();
        spinPaguinaInicio = new javax.swing.JSpinner();
        lblPaguinaFin = new javax.swing.JLabel();
        spinPaguinaFin = new javax.swing.JSpinner();
        lblCopias = new javax.swing.JLabel();
        spinCopias = new javax.swing.JSpinner();
        chkNoImpBlanco = new javax.swing.JCheckBox();
        spinNoImpBlancoPorc = new javax.swing.JSpinner();
        lblNoImpBlancoRgb = new javax.swing.JLabel();
        btnNoImpBlancoRgb = new javax.swing.JButton();
        lblOrientacion = new javax.swing.JLabel();
        cboOrientacion = new javax.swing.JComboBox<>();
        chkUseCtrlMeasure = new javax.swing.JCheckBox();
        lblImageableX = new javax.swing.JLabel();
        spinImageableX = new javax.swing.JSpinner();
        lblImageableY = new javax.swing.JLabel();
        spinImageableY = new javax.swing.JSpinner();
        lblRutaSalida = new javax.swing.JLabel();
        txtRutaSalida = new javax.swing.JTextField();
        btnRutaSalida = new javax.swing.JButton();
        chkAbrirAlImprimir = new javax.swing.JCheckBox();
        chkEliminaAlSalir = new javax.swing.JCheckBox();
        lblPath = new javax.swing.JLabel();
        txtPath = new javax.swing.JTextField();
        btnPath = new javax.swing.JButton();
        lblLookFileExt = new javax.swing.JLabel();
        txtLookFileExt = new javax.swing.JTextField();
        chkLookFileName = new javax.swing.JCheckBox();
        txtLookFileName = new javax.swing.JTextField();
        chkUnzip = new javax.swing.JCheckBox();
        lblPostAction = new javax.swing.JLabel();
        cboPostAction = new javax.swing.JComboBox<>();
        lblPostChangeExt = new javax.swing.JLabel();
        txtPostChangeExt = new javax.swing.JTextField();
        lblDpmm = new javax.swing.JLabel();
        spinDpmm = new javax.swing.JSpinner();
        lblZplWidth = new javax.swing.JLabel();
        spinZplWidth = new javax.swing.JSpinner();
        lblZplHeight = new javax.swing.JLabel();
        spinZplHeight = new javax.swing.JSpinner();
        lblPrefix = new javax.swing.JLabel();
        txtPrefix = new javax.swing.JTextArea();
        lblSuffix = new javax.swing.JLabel();
        txtSuffix = new javax.swing.JTextArea();
        lblReplacementRules = new javax.swing.JLabel();
        txtReplacementRules = new javax.swing.JTextArea();
        btnOk = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("TemplateDialog.title")); // NOI18N

        // general
        panelGeneral.setLayout(new MigLayout("wrap 3", "[][grow,fill][]"));

        lblNombre.setText(bundle.getString("TemplateDialog.lblNombre.text")); // NOI18N
        panelGeneral.add(lblNombre);
        panelGeneral.add(txtNombre, "span 2");

        lblImpresora.setText(bundle.getString("TemplateDialog.lblImpresora.text")); // NOI18N
        cboImpresora.setEditable(true);
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            cboImpresora.addItem(service.getName());
        }
        panelGeneral.add(lblImpresora);
        panelGeneral.add(cboImpresora, "span 2");

        lblPaguinaInicio.setText(bundle.getString("TemplateDialog.lblPaguinaInicio.text")); // NOI18N
        spinPaguinaInicio.setModel(new javax.swing.SpinnerNumberModel(1, 1, null, 1));
        panelGeneral.add(lblPaguinaInicio);
        panelGeneral.add(spinPaguinaInicio, "span 2");

        lblPaguinaFin.setText(bundle.getString("TemplateDialog.lblPaguinaFin.text")); // NOI18N
        spinPaguinaFin.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
        panelGeneral.add(lblPaguinaFin);
        panelGeneral.add(spinPaguinaFin, "span 2");

        lblCopias.setText(bundle.getString("TemplateDialog.lblCopias.text")); // NOI18N
        spinCopias.setModel(new javax.swing.SpinnerNumberModel(1, 1, null, 1));
        panelGeneral.add(lblCopias);
        panelGeneral.add(spinCopias, "span 2");

        chkNoImpBlanco.setText(bundle.getString("TemplateDialog.chkNoImpBlanco.text")); // NOI18N
        spinNoImpBlancoPorc.setModel(new javax.swing.SpinnerNumberModel(90, 0, 100, 1));
        panelGeneral.add(chkNoImpBlanco, "span 2");
        panelGeneral.add(spinNoImpBlancoPorc);

        lblNoImpBlancoRgb.setText(bundle.getString("TemplateDialog.lblNoImpBlancoRgb.text")); // NOI18N
        btnNoImpBlancoRgb.setToolTipText(bundle.getString("TemplateDialog.btnNoImpBlancoRgb.toolTipText")); // NOI18N
        btnNoImpBlancoRgb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNoImpBlancoRgbActionPerformed(evt);
            }
        });
        panelGeneral.add(lblNoImpBlancoRgb);
        panelGeneral.add(btnNoImpBlancoRgb, "span 2, growx 0");

        lblOrientacion.setText(bundle.getString("TemplateDialog.lblOrientacion.text")); // NOI18N
        // items in the order of PdfTemplate.ORIENTACION_AUTO, ORIENTACION_HORIZONTAL, ORIENTACION_VERTICAL
        cboOrientacion.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
            bundle.getString("TemplateDialog.cboOrientacion.auto.text"),
            bundle.getString("TemplateDialog.cboOrientacion.horizontal.text"),
            bundle.getString("TemplateDialog.cboOrientacion.vertical.text") }));
        panelGeneral.add(lblOrientacion);
        panelGeneral.add(cboOrientacion, "span 2");

        chkUseCtrlMeasure.setText(bundle.getString("TemplateDialog.chkUseCtrlMeasure.text")); // NOI18N
        panelGeneral.add(chkUseCtrlMeasure, "span 3");

        lblImageableX.setText(bundle.getString("TemplateDialog.lblImageableX.text")); // NOI18N
        spinImageableX.setModel(new javax.swing.SpinnerNumberModel(0.0f, 0.0f, null, 0.5f));
        panelGeneral.add(lblImageableX);
        panelGeneral.add(spinImageableX, "span 2");

        lblImageableY.setText(bundle.getString("TemplateDialog.lblImageableY.text")); // NOI18N
        spinImageableY.setModel(new javax.swing.SpinnerNumberModel(0.0f, 0.0f, null, 0.5f));
        panelGeneral.add(lblImageableY);
        panelGeneral.add(spinImageableY, "span 2");

        lblRutaSalida.setText(bundle.getString("TemplateDialog.lblRutaSalida.text")); // NOI18N
        btnRutaSalida.setText(bundle.getString("TemplateDialog.btnRutaSalida.text")); // NOI18N
        btnRutaSalida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseDirectory(txtRutaSalida);
            }
        });
        panelGeneral.add(lblRutaSalida);
        panelGeneral.add(txtRutaSalida, "wmin 250");
        panelGeneral.add(btnRutaSalida);

        chkAbrirAlImprimir.setText(bundle.getString("TemplateDialog.chkAbrirAlImprimir.text")); // NOI18N
        panelGeneral.add(chkAbrirAlImprimir, "span 3");

        chkEliminaAlSalir.setText(bundle.getString("TemplateDialog.chkEliminaAlSalir.text")); // NOI18N
        panelGeneral.add(chkEliminaAlSalir, "span 3");

        tabPane.addTab(bundle.getString("TemplateDialog.panelGeneral.TabConstraints.tabTitle"), panelGeneral); // NOI18N

        // watched folder
        panelWatch.setLayout(new MigLayout("wrap 3", "[][grow,fill][]"));

        lblPath.setText(bundle.getString("TemplateDialog.lblPath.text")); // NOI18N
        btnPath.setText(bundle.getString("TemplateDialog.btnPath.text")); // NOI18N
        btnPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseDirectory(txtPath);
            }
        });
        panelWatch.add(lblPath);
        panelWatch.add(txtPath, "wmin 250");
        panelWatch.add(btnPath);

        lblLookFileExt.setText(bundle.getString("TemplateDialog.lblLookFileExt.text")); // NOI18N
        panelWatch.add(lblLookFileExt);
        panelWatch.add(txtLookFileExt, "span 2");

        chkLookFileName.setText(bundle.getString("TemplateDialog.chkLookFileName.text")); // NOI18N
        panelWatch.add(chkLookFileName);
        panelWatch.add(txtLookFileName, "span 2");

        chkUnzip.setText(bundle.getString("TemplateDialog.chkUnzip.text")); // NOI18N
        panelWatch.add(chkUnzip, "span 3");

        lblPostAction.setText(bundle.getString("TemplateDialog.lblPostAction.text")); // NOI18N
        // items in the order of PdfTemplate.postProccesingFieAction: 0 move to trash, 1 change extension
        cboPostAction.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
            bundle.getString("TemplateDialog.cboPostAction.trash.text"),
            bundle.getString("TemplateDialog.cboPostAction.changeExt.text") }));
        panelWatch.add(lblPostAction);
        panelWatch.add(cboPostAction, "span 2");

        lblPostChangeExt.setText(bundle.getString("TemplateDialog.lblPostChangeExt.text")); // NOI18N
        panelWatch.add(lblPostChangeExt);
        panelWatch.add(txtPostChangeExt, "span 2");

        tabPane.addTab(bundle.getString("TemplateDialog.panelWatch.TabConstraints.tabTitle"), panelWatch); // NOI18N

        // zpl
        panelZpl.setLayout(new MigLayout("wrap 2", "[][grow,fill]", "[][][][grow,fill][grow,fill][grow,fill]"));

        lblDpmm.setText(bundle.getString("TemplateDialog.lblDpmm.text")); // NOI18N
        spinDpmm.setModel(new javax.swing.SpinnerNumberModel(8, 1, null, 1));
        panelZpl.add(lblDpmm);
        panelZpl.add(spinDpmm);

        lblZplWidth.setText(bundle.getString("TemplateDialog.lblZplWidth.text")); // NOI18N
        spinZplWidth.setModel(new javax.swing.SpinnerNumberModel(4.0f, 0.1f, null, 0.5f));
        panelZpl.add(lblZplWidth);
        panelZpl.add(spinZplWidth);

        lblZplHeight.setText(bundle.getString("TemplateDialog.lblZplHeight.text")); // NOI18N
        spinZplHeight.setModel(new javax.swing.SpinnerNumberModel(6.0f, 0.1f, null, 0.5f));
        panelZpl.add(lblZplHeight);
        panelZpl.add(spinZplHeight);

        lblPrefix.setText(bundle.getString("TemplateDialog.lblPrefix.text")); // NOI18N
        txtPrefix.setRows(5);
        panelZpl.add(lblPrefix, "top");
        panelZpl.add(new javax.swing.JScrollPane(txtPrefix));

        lblSuffix.setText(bundle.getString("TemplateDialog.lblSuffix.text")); // NOI18N
        txtSuffix.setRows(3);
        panelZpl.add(lblSuffix, "top");
        panelZpl.add(new javax.swing.JScrollPane(txtSuffix));

        lblReplacementRules.setText(bundle.getString("TemplateDialog.lblReplacementRules.text")); // NOI18N
        txtReplacementRules.setRows(4);
        txtReplacementRules.setToolTipText(bundle.getString("TemplateDialog.txtReplacementRules.toolTipText")); // NOI18N
        panelZpl.add(lblReplacementRules, "top");
        panelZpl.add(new javax.swing.JScrollPane(txtReplacementRules));

        tabPane.addTab(bundle.getString("TemplateDialog.panelZpl.TabConstraints.tabTitle"), panelZpl); // NOI18N

        getContentPane().add(tabPane, java.awt.BorderLayout.CENTER);

        panelButtons.setBackground(java.awt.Color.white);
        panelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnOk.setText(bundle.getString("TemplateDialog.btnOk.text")); // NOI18N
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        panelButtons.add(btnOk);

        btnCancel.setText(bundle.getString("TemplateDialog.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        panelButtons.add(btnCancel);

        getContentPane().add(panelButtons, java.awt.BorderLayout.PAGE_END);

        getRootPane().setDefaultButton(btnOk);
        pack();
    }

    private void btnNoImpBlancoRgbActionPerformed(java.awt.event.ActionEvent evt) {
        Color color = JColorChooser.showDialog(this, Lang.get("TemplateDialog.lblNoImpBlancoRgb.text"), noImpBlancoColor);
        if (color != null) {
            setNoImpBlancoColor(color);
        }
    }

    private void chooseDirectory(JTextField txt) {
        File dir = FileManager.chooserDirectory(this, txt.getText());
        if (dir != null) {
            txt.setText(dir.getAbsolutePath());
        }
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        resultOk = false;
        dispose();
    }

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (!inputValid()) {
            return;
        }
        if (isNew && !LicenseManager.get().canTry()) {
            int limit = AppConfigs.getTemplatesLimitForFreeVersion();
            if (PdfTemplate.read().size() >= limit) {
                JOptionPane.showMessageDialog(this, Lang.get("TemplateDialog.limit.message", limit),
                        Lang.get("TemplateDialog.limit.title"), JOptionPane.WARNING_MESSAGE);
                resultOk = false;
                dispose();
                return;
            }
        }
        fillModel(templateModel);
        resultOk = true;
        dispose();
    }

    private boolean inputValid() {
        errorProvider.clear();
        if (Strings.isBlank(txtNombre.getText())) {
            tabPane.setSelectedComponent(panelGeneral);
            errorProvider.setError(txtNombre, Lang.get("TemplateDialog.error.nombre"));
            return false;
        }
        for (String line : Strings.splitNonRegex(txtReplacementRules.getText(), "\n", false)) {
            if (!Strings.isBlank(line) && !line.contains(RULE_DELIMITER)) {
                tabPane.setSelectedComponent(panelZpl);
                errorProvider.setError(txtReplacementRules, Lang.get("TemplateDialog.error.replacementRules", line));
                return false;
            }
        }
        return true;
    }

    /**
     * Show the dialog to create or edit a template.
     *
     * @param component component to center the dialog over.
     * @return If user press 'Ok' button.
     */
    public boolean showDialog(JComponent component) {
        resultOk = false;
        setLocationRelativeTo(component);

        setVisible(true);

        return resultOk;
    }

    public PdfTemplate getTemplateModel() {
        return templateModel;
    }

    public void setTemplateModel(PdfTemplate template) {
        templateModel = template;
        isNew = false;
        fillControls(template);
    }

    private void setNoImpBlancoColor(Color color) {
        noImpBlancoColor = color;
        btnNoImpBlancoRgb.setBackground(color);
        btnNoImpBlancoRgb.setText(String.format("#%06X", color.getRGB() & 0xFFFFFF));
    }

    private void fillControls(PdfTemplate t) {
        txtNombre.setText(Convert.toString(t.nombre));
        cboImpresora.setSelectedItem(t.impresora);
        spinPaguinaInicio.setValue(t.paguinaInicio);
        spinPaguinaFin.setValue(t.paguinaFin);
        spinCopias.setValue(t.copias);
        chkNoImpBlanco.setSelected(t.noImpBlanco);
        spinNoImpBlancoPorc.setValue(t.noImpBlancoPorc);
        setNoImpBlancoColor(new Color(t.noImpBlancoRgb));
        cboOrientacion.setSelectedIndex(t.orientacion >= 0 && t.orientacion <= PdfTemplate.ORIENTACION_VERTICAL
                ? t.orientacion : PdfTemplate.ORIENTACION_AUTO);
        chkUseCtrlMeasure.setSelected(t.isUseCtrlMeasure);
        spinImageableX.setValue(t.imageableX);
        spinImageableY.setValue(t.imageableY);
        txtRutaSalida.setText(Convert.toString(t.rutaSalida));
        chkAbrirAlImprimir.setSelected(t.abrirAlImprimir);
        chkEliminaAlSalir.setSelected(t.eliminaAlSalir);

        txtPath.setText(Convert.toString(t.path));
        txtLookFileExt.setText(Convert.toString(t.lookFileExt));
        chkLookFileName.setSelected(t.isLookFileName);
        txtLookFileName.setText(Convert.toString(t.lookFileName));
        chkUnzip.setSelected(t.isUnzip);
        cboPostAction.setSelectedIndex(t.postProccesingFieAction == 1 ? 1 : 0);
        txtPostChangeExt.setText(Convert.toString(t.postChangeExt));

        ZplText zpl = t.zpl != null ? t.zpl : new ZplText();
        spinDpmm.setValue(zpl.dpmm);
        spinZplWidth.setValue(zpl.width);
        spinZplHeight.setValue(zpl.height);
        txtPrefix.setText(Convert.toString(zpl.prefix));
        txtSuffix.setText(Convert.toString(zpl.suffix));
        StringBuilder rules = new StringBuilder();
        for (ZplReplacement rule : zpl.replacement_rules) {
            rules.append(rule.target).append(RULE_DELIMITER).append(rule.replacement).append('\n');
        }
        txtReplacementRules.setText(rules.toString());
    }

    private void fillModel(PdfTemplate t) {
        SwingUtil.commitEdit(spinPaguinaInicio, spinPaguinaFin, spinCopias, spinNoImpBlancoPorc,
                spinImageableX, spinImageableY, spinDpmm, spinZplWidth, spinZplHeight);

        t.nombre = txtNombre.getText().trim();
        String impresora = Convert.toString(cboImpresora.getEditor().getItem()).trim();
        t.impresora = impresora.isEmpty() ? null : impresora;
        t.paguinaInicio = ((Number) spinPaguinaInicio.getValue()).intValue();
        t.paguinaFin = ((Number) spinPaguinaFin.getValue()).intValue();
        t.copias = ((Number) spinCopias.getValue()).intValue();
        t.noImpBlanco = chkNoImpBlanco.isSelected();
        t.noImpBlancoPorc = ((Number) spinNoImpBlancoPorc.getValue()).intValue();
        t.noImpBlancoRgb = noImpBlancoColor.getRGB();
        t.orientacion = cboOrientacion.getSelectedIndex();
        t.isUseCtrlMeasure = chkUseCtrlMeasure.isSelected();
        t.imageableX = ((Number) spinImageableX.getValue()).floatValue();
        t.imageableY = ((Number) spinImageableY.getValue()).floatValue();
        t.rutaSalida = txtRutaSalida.getText().trim();
        t.abrirAlImprimir = chkAbrirAlImprimir.isSelected();
        t.eliminaAlSalir = chkEliminaAlSalir.isSelected();

        String path = txtPath.getText().trim();
        t.path = path.isEmpty() ? null : path;
        t.lookFileExt = txtLookFileExt.getText().trim();
        t.isLookFileName = chkLookFileName.isSelected();
        t.lookFileName = txtLookFileName.getText();
        t.isUnzip = chkUnzip.isSelected();
        t.postProccesingFieAction = cboPostAction.getSelectedIndex();
        t.postChangeExt = txtPostChangeExt.getText().trim();

        if (t.zpl == null) {
            t.zpl = new ZplText();
        }
        t.zpl.dpmm = ((Number) spinDpmm.getValue()).intValue();
        t.zpl.width = ((Number) spinZplWidth.getValue()).floatValue();
        t.zpl.height = ((Number) spinZplHeight.getValue()).floatValue();
        t.zpl.prefix = txtPrefix.getText();
        t.zpl.suffix = txtSuffix.getText();
        List<ZplReplacement> rules = new ArrayList<>();
        for (String line : Strings.splitNonRegex(txtReplacementRules.getText(), "\n", false)) {
            int i = line.indexOf(RULE_DELIMITER);
            if (i != -1) {
                rules.add(new ZplReplacement(line.substring(0, i), line.substring(i + RULE_DELIMITER.length())));
            }
        }
        t.zpl.replacement_rules = rules;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnNoImpBlancoRgb;
    private javax.swing.JButton btnOk;
    private javax.swing.JButton btnPath;
    private javax.swing.JButton btnRutaSalida;
    private javax.swing.JComboBox<String> cboImpresora;
    private javax.swing.JComboBox<String> cboOrientacion;
    private javax.swing.JComboBox<String> cboPostAction;
    private javax.swing.JCheckBox chkAbrirAlImprimir;
    private javax.swing.JCheckBox chkEliminaAlSalir;
    private javax.swing.JCheckBox chkLookFileName;
    private javax.swing.JCheckBox chkNoImpBlanco;
    private javax.swing.JCheckBox chkUnzip;
    private javax.swing.JCheckBox chkUseCtrlMeasure;
    private javax.swing.JLabel lblCopias;
    private javax.swing.JLabel lblDpmm;
    private javax.swing.JLabel lblImageableX;
    private javax.swing.JLabel lblImageableY;
    private javax.swing.JLabel lblImpresora;
    private javax.swing.JLabel lblLookFileExt;
    private javax.swing.JLabel lblNoImpBlancoRgb;
    private javax.swing.JLabel lblNombre;
    private javax.swing.JLabel lblOrientacion;
    private javax.swing.JLabel lblPaguinaFin;
    private javax.swing.JLabel lblPaguinaInicio;
    private javax.swing.JLabel lblPath;
    private javax.swing.JLabel lblPostAction;
    private javax.swing.JLabel lblPostChangeExt;
    private javax.swing.JLabel lblPrefix;
    private javax.swing.JLabel lblReplacementRules;
    private javax.swing.JLabel lblRutaSalida;
    private javax.swing.JLabel lblSuffix;
    private javax.swing.JLabel lblZplHeight;
    private javax.swing.JLabel lblZplWidth;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JPanel panelGeneral;
    private javax.swing.JPanel panelWatch;
    private javax.swing.JPanel panelZpl;
    private javax.swing.JSpinner spinCopias;
    private javax.swing.JSpinner spinDpmm;
    private javax.swing.JSpinner spinImageableX;
    private javax.swing.JSpinner spinImageableY;
    private javax.swing.JSpinner spinNoImpBlancoPorc;
    private javax.swing.JSpinner spinPaguinaFin;
    private javax.swing.JSpinner spinPaguinaInicio;
    private javax.swing.JSpinner spinZplHeight;
    private javax.swing.JSpinner spinZplWidth;
    private javax.swing.JTabbedPane tabPane;
    private javax.swing.JTextField txtLookFileExt;
    private javax.swing.JTextField txtLookFileName;
    private javax.swing.JTextField txtNombre;
    private javax.swing.JTextField txtPath;
    private javax.swing.JTextField txtPostChangeExt;
    private javax.swing.JTextArea txtPrefix;
    private javax.swing.JTextArea txtReplacementRules;
    private javax.swing.JTextField txtRutaSalida;
    private javax.swing.JTextArea txtSuffix;
    // End of variables declaration
}
