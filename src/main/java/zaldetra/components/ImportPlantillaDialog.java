package zaldetra.components;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import zaldetra.components.commons.CheckableListModel;
import zaldetra.config.AppConfigs;
import zaldetra.db.JsonMapper;
import zaldetra.lang.Lang;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.FileManager;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.SwingUtil;

public class ImportPlantillaDialog extends JDialog {

    protected final CheckableListModel<ImportTemplateItem> listModel = new CheckableListModel<>();
    protected boolean resultOk;

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public ImportPlantillaDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        listModel.configureList(listTemplates);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        lblDescription = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listTemplates = new javax.swing.JList<>();
        lblStatus = new javax.swing.JLabel();
        chkSelectAll = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        btnImport = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("ImportPlantillaDialog.title")); // NOI18N
        getContentPane().setLayout(new java.awt.CardLayout());

        jPanel1.setBackground(new java.awt.Color(238, 238, 238));

        lblDescription.setText(bundle.getString("ImportPlantillaDialog.lblDescription.text")); // NOI18N

        jScrollPane1.setViewportView(listTemplates);

        lblStatus.setText(" "); // NOI18N

        chkSelectAll.setOpaque(false);
        chkSelectAll.setText(bundle.getString("ImportPlantillaDialog.chkSelectAll.text")); // NOI18N
        chkSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkSelectAllActionPerformed(evt);
            }
        });

        jPanel2.setBackground(java.awt.Color.white);
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnImport.setText(bundle.getString("ImportPlantillaDialog.btnImport.text")); // NOI18N
        btnImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportActionPerformed(evt);
            }
        });
        jPanel2.add(btnImport);

        btnCancel.setText(bundle.getString("ImportPlantillaDialog.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(btnCancel);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblDescription)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(lblStatus, 0, 0, Short.MAX_VALUE)
                    .addComponent(chkSelectAll))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblDescription)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblStatus)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkSelectAll)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        getContentPane().add(jPanel1, "card2");

        pack();
    }

    private void chkSelectAllActionPerformed(java.awt.event.ActionEvent evt) {
        listModel.checkAll(chkSelectAll.isSelected());
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        resultOk = false;
        dispose();
    }

    private void btnImportActionPerformed(java.awt.event.ActionEvent evt) {
        List<ImportTemplateItem> checked = listModel.getCheckedItems();
        if (checked.isEmpty()) {
            SwingUtil.showMessage(this, Lang.get("ImportPlantillaDialog.noChecked.text"));
            return;
        }
        checked.sort(Comparator.comparingInt(listModel::indexOf));
        try {
            if (!importItems(checked)) {
                int limit = AppConfigs.getTemplatesLimitForFreeVersion();
                JOptionPane.showMessageDialog(this, Lang.get("TemplateDialog.limit.message", limit),
                        Lang.get("TemplateDialog.limit.title"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            resultOk = true;
            dispose();
        } catch (Exception e) {
            SwingUtil.showError(this, e);
        }
    }

    /**
     * Saves the checked templates, unless the free version would pass its templates limit.
     *
     * @param checked templates to import.
     * @return false if nothing was imported because of the limit.
     */
    static boolean importItems(List<ImportTemplateItem> checked) throws Exception {
        if (!LicenseManager.get().canTry()
                && PdfTemplate.read().size() + checked.size() > AppConfigs.getTemplatesLimitForFreeVersion()) {
            return false;
        }
        ImportTemplateItem.saveItems(checked);
        return true;
    }

    /**
     * Asks for a .pdl file and shows its templates to import.
     *
     * @param component component to center the dialog over.
     * @return If templates were imported, false if the user cancels.
     */
    public boolean showDialog(Component component) {
        resultOk = false;

        JFileChooser chooser = FileManager.newChooser(null);
        chooser.setFileFilter(new FileNameExtensionFilter(Lang.get("ImportPlantillaDialog.fileFilter.text"), "pdl"));
        if (chooser.showOpenDialog(component) != JFileChooser.APPROVE_OPTION) {
            dispose();
            return false;
        }
        File file = chooser.getSelectedFile();
        try {
            ImportTemplateItem.extToClass(file);
            for (PdfTemplate template : JsonMapper.getInstance().readList(file, PdfTemplate.class)) {
                listModel.addElement(new ImportTemplateItem(template));
            }
        } catch (Exception e) {
            SwingUtil.showError(component, e);
            dispose();
            return false;
        }
        setLocationRelativeTo(component);

        setVisible(true);

        return resultOk;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnImport;
    private javax.swing.JCheckBox chkSelectAll;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JLabel lblDescription;
    protected javax.swing.JLabel lblStatus;
    private javax.swing.JList<ImportTemplateItem> listTemplates;
    // End of variables declaration
}
