package zaldetra.components;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;

import juno.concurrent.AsyncCallable;
import juno.io.Files;
import juno.util.Strings;

import zaldetra.components.commons.ErrorProvider;
import zaldetra.lang.Lang;
import zaldetra.model.ZplText;
import zaldetra.utils.SwingUtil;
import zaldetra.utils.Sys;

public class ZplViewerDialog extends JDialog {

    private final ErrorProvider errorProvider = new ErrorProvider();

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public ZplViewerDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        ZplText defaults = new ZplText();
        jPanel1 = new javax.swing.JPanel();
        lblDpmm = new javax.swing.JLabel();
        spinDpmm = new javax.swing.JSpinner();
        lblWidth = new javax.swing.JLabel();
        spinWidth = new javax.swing.JSpinner();
        lblHeight = new javax.swing.JLabel();
        spinHeight = new javax.swing.JSpinner();
        lblZpl = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtZpl = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        btnRender = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("ZplViewerDialog.title")); // NOI18N
        getContentPane().setLayout(new java.awt.CardLayout());

        jPanel1.setBackground(new java.awt.Color(238, 238, 238));

        lblDpmm.setText(bundle.getString("ZplViewerDialog.lblDpmm.text")); // NOI18N

        spinDpmm.setModel(new javax.swing.SpinnerNumberModel(defaults.dpmm, 1, 24, 1));

        lblWidth.setText(bundle.getString("ZplViewerDialog.lblWidth.text")); // NOI18N

        spinWidth.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(defaults.width), Float.valueOf(0.1f), null, Float.valueOf(0.5f)));

        lblHeight.setText(bundle.getString("ZplViewerDialog.lblHeight.text")); // NOI18N

        spinHeight.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(defaults.height), Float.valueOf(0.1f), null, Float.valueOf(0.5f)));

        lblZpl.setText(bundle.getString("ZplViewerDialog.lblZpl.text")); // NOI18N

        txtZpl.setColumns(60);
        txtZpl.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, 0, 13)); // NOI18N
        txtZpl.setRows(20);
        jScrollPane1.setViewportView(txtZpl);

        jPanel2.setBackground(java.awt.Color.white);
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnRender.setText(bundle.getString("ZplViewerDialog.btnRender.text")); // NOI18N
        btnRender.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRenderActionPerformed(evt);
            }
        });
        jPanel2.add(btnRender);

        btnClose.setText(bundle.getString("ZplViewerDialog.btnClose.text")); // NOI18N
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        jPanel2.add(btnClose);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblDpmm)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinDpmm, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblWidth)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinWidth, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblHeight)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinHeight, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblZpl)
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDpmm)
                    .addComponent(spinDpmm, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblWidth)
                    .addComponent(spinWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblHeight)
                    .addComponent(spinHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblZpl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        getContentPane().add(jPanel1, "card2");

        pack();
    }

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void btnRenderActionPerformed(java.awt.event.ActionEvent evt) {
        errorProvider.clear();
        final String zpl = txtZpl.getText();
        if (Strings.isBlank(zpl)) {
            errorProvider.setError(txtZpl, Lang.get("ZplViewerDialog.txtZplRequired.text"));
            return;
        }
        SwingUtil.commitEdit(spinDpmm, spinWidth, spinHeight);
        final ZplText zplText = new ZplText();
        zplText.dpmm = (Integer) spinDpmm.getValue();
        zplText.width = (Float) spinWidth.getValue();
        zplText.height = (Float) spinHeight.getValue();

        showProgress(true);
        new AsyncCallable<File>(() -> {
            File zplFile = File.createTempFile("zpl", ".zpl");
            zplFile.deleteOnExit();
            Files.write(zplFile, zpl, false, "UTF-8");

            File pdf = File.createTempFile("zpl", ".pdf");
            pdf.deleteOnExit();
            zplText.createZplViewer().storeFile(zplFile, pdf);
            return pdf;
        }).execute(pdf -> {
            showProgress(false);
            Sys.openFile(pdf);
        }, error -> {
            showProgress(false);
            SwingUtil.showError(this, error);
        });
    }

    private void showProgress(boolean show) {
        setCursor(new Cursor(show ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        btnRender.setEnabled(!show);
    }

    /**
     * Show the dialog to render ZPL code.
     *
     * @param component component to center the dialog over.
     */
    public void showDialog(Component component) {
        setLocationRelativeTo(component);

        setVisible(true);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnRender;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblDpmm;
    private javax.swing.JLabel lblHeight;
    private javax.swing.JLabel lblWidth;
    private javax.swing.JLabel lblZpl;
    private javax.swing.JSpinner spinDpmm;
    private javax.swing.JSpinner spinHeight;
    private javax.swing.JSpinner spinWidth;
    private javax.swing.JTextArea txtZpl;
    // End of variables declaration
}
