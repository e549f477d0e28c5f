/*
 * Dialog that edits the X, Y, width and height of a PDNodeView through four float spinners. The
 * constructor builds the widgets, then loads a fresh PdfCut into them; callers can replace it with
 * setModel before calling showDialog. showDialog returns whether Ok closed the dialog, and Ok
 * writes the spinner values back into the same model object, so the caller's instance is changed
 * in place. Cancel or closing the window leaves the model untouched and the result false.
 */
package zaldetra.components;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;

import zaldetra.model.PdfCut;

public class NodeDialog extends JDialog {

    /**
     * Object being edited; after setModel it is the caller's own instance, and getModel writes
     * into it directly rather than into a copy.
     */
    private PDNodeView modelo;
    /**
     * Outcome of the last showing: only Ok sets it true and Cancel sets it false. showDialog
     * resets it to false, so closing from the title bar also reads as false.
     */
    private boolean resultOk;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSpinner spinH;
    private javax.swing.JSpinner spinW;
    private javax.swing.JSpinner spinX;
    private javax.swing.JSpinner spinY;

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public NodeDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // A default PdfCut gives the spinners something to show until a caller supplies its own
        // model.
        modelo = new PdfCut();

        // initComponents must run before setModel, because setModel writes into the spinners and
        // they are null until created.
        initComponents();
        setModel(modelo);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        spinX = new javax.swing.JSpinner();
        spinY = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        spinW = new javax.swing.JSpinner();
        spinH = new javax.swing.JSpinner();
        jPanel2 = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        jLabel28 = new javax.swing.JLabel();
        jLabel29 = new javax.swing.JLabel();

        // Closing from the title bar disposes the dialog without running either button handler, so
        // resultOk keeps the false that showDialog set.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every text comes from this bundle; a missing key makes getString throw
        // MissingResourceException while the dialog is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("NodeDialog.title")); // NOI18N
        // jPanel1 is the only card, so it fills the whole content pane.
        getContentPane().setLayout(new java.awt.CardLayout());

        jPanel1.setBackground(new java.awt.Color(238, 238, 238));

        jLabel5.setText(bundle.getString("NodeDialog.jLabel5.text")); // NOI18N

        jLabel6.setText(bundle.getString("NodeDialog.jLabel6.text")); // NOI18N

        // Float initial value, lower bound 0, no upper bound and step 1. Because the model holds
        // Float values, getModel can cast getValue() to Float.
        spinX.setModel(new javax.swing.SpinnerNumberModel(0.0f, 0.0f, null, 1.0f));

        spinY.setModel(new javax.swing.SpinnerNumberModel(0.0f, 0.0f, null, 1.0f));

        jLabel7.setText(bundle.getString("NodeDialog.jLabel7.text")); // NOI18N

        jLabel8.setText(bundle.getString("NodeDialog.jLabel8.text")); // NOI18N

        spinW.setModel(new javax.swing.SpinnerNumberModel(0.0f, 0.0f, null, 1.0f));

        spinH.setModel(new javax.swing.SpinnerNumberModel(0.0f, 0.0f, null, 1.0f));

        jPanel2.setBackground(java.awt.Color.white);
        // Button strip with its buttons right-aligned; Ok is added before Cancel, so it appears to
        // Cancel's left.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnOk.setText(bundle.getString("NodeDialog.btnOk.text")); // NOI18N
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        jPanel2.add(btnOk);

        btnCancel.setText(bundle.getString("NodeDialog.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(btnCancel);

        jLabel28.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        jLabel28.setText(bundle.getString("NodeDialog.jLabel28.text")); // NOI18N

        jLabel29.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        jLabel29.setText(bundle.getString("NodeDialog.jLabel29.text")); // NOI18N

        // Horizontally there are two rows. Each holds a 70-wide label, a 100-wide spinner, an
        // 18-pixel gap, another label and spinner, then a bold label: X and Y share one row, width
        // and height the other. The button strip spans the full width.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinX, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinY, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel29))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinW, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinH, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel28)))
                .addContainerGap(26, Short.MAX_VALUE))
        );
        // Vertically the width/height row sits above the X/Y row, each aligned on text baselines,
        // and a stretchable gap of at least 48 pixels pushes the button strip to the bottom.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(spinW, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(spinH, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel28))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(spinX, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(spinY, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel29))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 48, Short.MAX_VALUE)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        getContentPane().add(jPanel1, "card2");

        // Sizes the dialog to its preferred layout so showDialog can center it at that size.
        pack();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        resultOk = false;
        dispose();
    }

    /**
     * Ok copies the spinner values into the model before disposing; getModel is called for that
     * side effect, and its return value is not needed here.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (inputValid()) {
            getModel();
            resultOk = true;
            dispose();
        }
    }

    private boolean inputValid() {
        return true;
    }

    /**
     * Show the dialog to edit a cut.
     *
     * @param component component to center the dialog over.
     * @return If user press 'Ok' button.
     */
    public boolean showDialog(JComponent component) {
        // Reset first so an earlier Ok does not carry over into this result.
        resultOk = false;
        setLocationRelativeTo(component);

        // For a modal dialog this call blocks until a button or the window close disposes it. For
        // a non-modal one it returns at once, so the result is still false.
        setVisible(true);

        return resultOk;
    }

    /**
     * Copies the four spinner values into the current model and returns that same object; called
     * after Cancel, it still copies whatever the spinners show.
     */
    public PDNodeView getModel() {
        modelo.setXmm((Float) spinX.getValue());
        modelo.setYMM((Float) spinY.getValue());
        modelo.setWidthMM((Float) spinW.getValue());
        modelo.setHeightMM((Float) spinH.getValue());
        return modelo;
    }

    /**
     * Keeps the given reference and loads its four values into the spinners; a null model fails at
     * the first getter.
     */
    public void setModel(PDNodeView cutModel) {
        modelo = cutModel;
        spinX.setValue(modelo.getXMM());
        spinY.setValue(modelo.getYMM());
        spinW.setValue(modelo.getWidthMM());
        spinH.setValue(modelo.getHeightMM());
    }

}
