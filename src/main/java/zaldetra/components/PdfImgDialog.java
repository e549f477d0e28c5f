package zaldetra.components;

import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;

import net.miginfocom.swing.MigLayout;

import zaldetra.model.PdfImg;
import zaldetra.utils.SwingUtil;

public class PdfImgDialog extends JDialog {

    private static final int PREVIEW_SIZE = 240;

    private PdfImg modelo;
    private boolean resultOk;
    private boolean loading;
    // values at open, restored on cancel
    private int oldFilterImg;
    private int oldFilterColor;
    private boolean oldReverseOrder;
    private float oldOpacity;
    private int oldAngle;
    private boolean oldBehind;

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public PdfImgDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        panelControls = new javax.swing.JPanel();
        panelButtons = new javax.swing.JPanel();
        lblFilterImg = new javax.swing.JLabel();
        cboFilterImg = new javax.swing.JComboBox<>();
        lblFilterColor = new javax.swing.JLabel();
        cboFilterColor = new javax.swing.JComboBox<>();
        chkReverseOrder = new javax.swing.JCheckBox();
        lblOpacity = new javax.swing.JLabel();
        chkOpacityNone = new javax.swing.JCheckBox();
        sliderOpacity = new javax.swing.JSlider();
        lblAngle = new javax.swing.JLabel();
        spinAngle = new javax.swing.JSpinner();
        chkBehind = new javax.swing.JCheckBox();
        lblPreview = new javax.swing.JLabel();
        btnOk = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("PdfImgDialog.title")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                restoreModel();
            }
        });

        panelControls.setLayout(new MigLayout("wrap 2", "[][grow,fill]"));

        lblFilterImg.setText(bundle.getString("PdfImgDialog.lblFilterImg.text")); // NOI18N
        // index - 1 = PdfImg.FilterImg value (NONE -1, DITHER 0)
        cboFilterImg.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
            bundle.getString("PdfImgDialog.cboFilterImg.none.text"),
            bundle.getString("PdfImgDialog.cboFilterImg.dither.text") }));
        panelControls.add(lblFilterImg);
        panelControls.add(cboFilterImg);

        lblFilterColor.setText(bundle.getString("PdfImgDialog.lblFilterColor.text")); // NOI18N
        // index - 1 = PdfImg.FilterColor value (NONE -1, BLACK_AND_WHITE 0, SCALE_GRAY 1)
        cboFilterColor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
            bundle.getString("PdfImgDialog.cboFilterColor.none.text"),
            bundle.getString("PdfImgDialog.cboFilterColor.blackAndWhite.text"),
            bundle.getString("PdfImgDialog.cboFilterColor.grayScale.text") }));
        panelControls.add(lblFilterColor);
        panelControls.add(cboFilterColor);

        chkReverseOrder.setText(bundle.getString("PdfImgDialog.chkReverseOrder.text")); // NOI18N
        panelControls.add(chkReverseOrder, "span 2");

        lblOpacity.setText(bundle.getString("PdfImgDialog.lblOpacity.text")); // NOI18N
        chkOpacityNone.setText(bundle.getString("PdfImgDialog.chkOpacityNone.text")); // NOI18N
        sliderOpacity.setMinimum(0);
        sliderOpacity.setMaximum(100);
        sliderOpacity.setMajorTickSpacing(25);
        sliderOpacity.setPaintTicks(true);
        sliderOpacity.setPaintLabels(true);
        panelControls.add(lblOpacity);
        panelControls.add(chkOpacityNone);
        panelControls.add(sliderOpacity, "skip 1");

        lblAngle.setText(bundle.getString("PdfImgDialog.lblAngle.text")); // NOI18N
        spinAngle.setModel(new javax.swing.SpinnerNumberModel(0, -360, 360, 90));
        panelControls.add(lblAngle);
        panelControls.add(spinAngle);

        chkBehind.setText(bundle.getString("PdfImgDialog.chkBehind.text")); // NOI18N
        panelControls.add(chkBehind, "span 2");

        java.awt.event.ActionListener applyAction = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyControls();
            }
        };
        cboFilterImg.addActionListener(applyAction);
        cboFilterColor.addActionListener(applyAction);
        chkReverseOrder.addActionListener(applyAction);
        chkOpacityNone.addActionListener(applyAction);
        chkBehind.addActionListener(applyAction);
        sliderOpacity.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                if (!sliderOpacity.getValueIsAdjusting()) {
                    applyControls();
                }
            }
        });
        spinAngle.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                applyControls();
            }
        });

        getContentPane().add(panelControls, java.awt.BorderLayout.CENTER);

        lblPreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblPreview.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        lblPreview.setPreferredSize(new java.awt.Dimension(PREVIEW_SIZE + 20, PREVIEW_SIZE + 20));
        getContentPane().add(lblPreview, java.awt.BorderLayout.LINE_END);

        panelButtons.setBackground(java.awt.Color.white);
        panelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnOk.setText(bundle.getString("PdfImgDialog.btnOk.text")); // NOI18N
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        panelButtons.add(btnOk);

        btnCancel.setText(bundle.getString("PdfImgDialog.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        panelButtons.add(btnCancel);

        getContentPane().add(panelButtons, java.awt.BorderLayout.PAGE_END);

        pack();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        restoreModel();
        resultOk = false;
        dispose();
    }

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        SwingUtil.commitEdit(spinAngle);
        applyControls();
        resultOk = true;
        dispose();
    }

    /**
     * Show the dialog to edit the graphics of an image.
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

    public PdfImg getModel() {
        return modelo;
    }

    public void setModel(PdfImg img) {
        modelo = img;
        oldFilterImg = img.getFilterImg();
        oldFilterColor = img.getFilterColor();
        oldReverseOrder = img.isIsReverseOrder();
        oldOpacity = img.getOpacity();
        oldAngle = img.getAngle();
        oldBehind = img.behind;

        loading = true;
        cboFilterImg.setSelectedIndex(oldFilterImg == PdfImg.FilterImg.DITHER ? 1 : 0);
        cboFilterColor.setSelectedIndex(oldFilterColor == PdfImg.FilterColor.BLACK_AND_WHITE ? 1
                : oldFilterColor == PdfImg.FilterColor.SCALE_GRAY ? 2 : 0);
        chkReverseOrder.setSelected(oldReverseOrder);
        boolean noOpacity = oldOpacity < 0 || oldOpacity > 1;
        chkOpacityNone.setSelected(noOpacity);
        sliderOpacity.setValue(noOpacity ? 100 : Math.round(oldOpacity * 100));
        sliderOpacity.setEnabled(!noOpacity);
        spinAngle.setValue(oldAngle);
        chkBehind.setSelected(oldBehind);
        loading = false;

        updatePreview();
    }

    private void applyControls() {
        if (loading || modelo == null) {
            return;
        }
        sliderOpacity.setEnabled(!chkOpacityNone.isSelected());
        modelo.setFilterImg(cboFilterImg.getSelectedIndex() - 1);
        modelo.setFilterColor(cboFilterColor.getSelectedIndex() - 1);
        modelo.setIsReverseOrder(chkReverseOrder.isSelected());
        modelo.setOpacity(chkOpacityNone.isSelected() ? -1 : sliderOpacity.getValue() / 100f);
        modelo.rotate(((Number) spinAngle.getValue()).intValue() - modelo.getAngle());
        modelo.behind = chkBehind.isSelected();
        updatePreview();
    }

    private void restoreModel() {
        if (modelo == null) {
            return;
        }
        modelo.setFilterImg(oldFilterImg);
        modelo.setFilterColor(oldFilterColor);
        modelo.setIsReverseOrder(oldReverseOrder);
        modelo.setOpacity(oldOpacity);
        modelo.rotate(oldAngle - modelo.getAngle());
        modelo.behind = oldBehind;
    }

    private void updatePreview() {
        BufferedImage img = modelo.bufferedImage();
        double scale = Math.min(1.0, (double) PREVIEW_SIZE / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) (img.getWidth() * scale));
        int h = Math.max(1, (int) (img.getHeight() * scale));
        lblPreview.setIcon(new ImageIcon(img.getScaledInstance(w, h, Image.SCALE_SMOOTH)));
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;
    private javax.swing.JComboBox<String> cboFilterColor;
    private javax.swing.JComboBox<String> cboFilterImg;
    private javax.swing.JCheckBox chkBehind;
    private javax.swing.JCheckBox chkOpacityNone;
    private javax.swing.JCheckBox chkReverseOrder;
    private javax.swing.JLabel lblAngle;
    private javax.swing.JLabel lblFilterColor;
    private javax.swing.JLabel lblFilterImg;
    private javax.swing.JLabel lblOpacity;
    private javax.swing.JLabel lblPreview;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JPanel panelControls;
    private javax.swing.JSlider sliderOpacity;
    private javax.swing.JSpinner spinAngle;
    // End of variables declaration
}
