package zaldetra.components;

import java.awt.Component;
import java.awt.Frame;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;

import juno.util.Strings;

import org.json.JSONArray;

import zaldetra.api.PortalApi;
import zaldetra.components.commons.CheckableListModel;
import zaldetra.db.JsonMapper;
import zaldetra.lang.Lang;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.Log;
import zaldetra.utils.SwingUtil;

public class ImportPlantillaWebDialog extends JDialog {

    private final CheckableListModel<ImportTemplateItem> listModel = new CheckableListModel<>();
    private boolean resultOk;

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public ImportPlantillaWebDialog(Frame parent, boolean modal) {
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
        lblStatus = new javax.swing.JLabel();
        listTemplates = new javax.swing.JList<>();
        chkSelectAll = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        btnImport = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("ImportPlantillaWebDialog.title")); // NOI18N
        getContentPane().setLayout(new java.awt.CardLayout());

        jPanel1.setBackground(new java.awt.Color(238, 238, 238));

        lblDescription.setText(bundle.getString("ImportPlantillaWebDialog.lblDescription.text")); // NOI18N

        jScrollPane1.setViewportView(listTemplates);

        lblStatus.setText(bundle.getString("ImportPlantillaWebDialog.lblStatus.text")); // NOI18N

        chkSelectAll.setOpaque(false);
        chkSelectAll.setText(bundle.getString("ImportPlantillaWebDialog.chkSelectAll.text")); // NOI18N
        chkSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkSelectAllActionPerformed(evt);
            }
        });

        jPanel2.setBackground(java.awt.Color.white);
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnImport.setText(bundle.getString("ImportPlantillaWebDialog.btnImport.text")); // NOI18N
        btnImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportActionPerformed(evt);
            }
        });
        jPanel2.add(btnImport);

        btnCancel.setText(bundle.getString("ImportPlantillaWebDialog.btnCancel.text")); // NOI18N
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
            SwingUtil.showMessage(this, Lang.get("ImportPlantillaWebDialog.noChecked.text"));
            return;
        }
        checked.sort(Comparator.comparingInt(listModel::indexOf));
        try {
            ImportTemplateItem.saveItems(checked);
            resultOk = true;
            dispose();
        } catch (Exception e) {
            SwingUtil.showError(this, e);
        }
    }

    private void loadTemplates() {
        PortalApi.get().templates().execute(json -> {
            JSONArray templates = json.getJSONArray("message");
            for (int i = 0; i < templates.length(); i++) {
                PdfTemplate template = JsonMapper.getInstance().readObject(templates.get(i).toString(), PdfTemplate.class);
                listModel.addElement(new ImportTemplateItem(template));
            }
            lblStatus.setText(templates.length() == 0 ? Lang.get("ImportPlantillaWebDialog.empty.text") : " ");
        }, error -> {
            Log.e(error);
            lblStatus.setForeground(java.awt.Color.red);
            lblStatus.setText(Strings.isEmpty(error.getMessage()) ? error.getClass().getName() : error.getMessage());
            lblStatus.setToolTipText(lblStatus.getText());
        });
    }

    /**
     * Show the portal's templates to import.
     *
     * @param component component to center the dialog over.
     * @return If templates were imported.
     */
    public boolean showDialog(Component component) {
        resultOk = false;
        loadTemplates();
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
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JList<ImportTemplateItem> listTemplates;
    // End of variables declaration
}
