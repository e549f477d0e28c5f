/*
 * Shows a dialog that tells the user their version is incompatible and offers a download button.
 * Labels and title come from the "zaldetra/lang/string" resource bundle. Callers use showDialog,
 * which clears the result, centers the window and makes it visible. Clicking the button sets
 * resultOk to true and opens the download page through Sys.openUrl. For a modal dialog, showDialog
 * returns that flag once the window closes.
 */
package zaldetra.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import zaldetra.utils.Sys;

public class IncompatibilityDialog extends JDialog {

    /**
     * Result returned by showDialog.
     */
    private boolean resultOk;
    //
    private JButton btnDownload;
    private JPanel buttonPane;
    private JPanel centerPane;
    private JLabel lblIncompatibleCodeDesc;

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public IncompatibilityDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        centerPane = new JPanel();
        lblIncompatibleCodeDesc = new JLabel();
        buttonPane = new JPanel();
        btnDownload = new JButton();

        // Closing the window disposes it, which ends a modal setVisible(true) call inside
        // showDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // getBundle and getString throw MissingResourceException if the bundle or a key is absent,
        // so every key used here must exist.
        ResourceBundle bundle = ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("IncompatibilityDialog.title")); // NOI18N

        centerPane.setBackground(new Color(255, 255, 255));

        lblIncompatibleCodeDesc.setText(bundle.getString("IncompatibilityDialog.lblIncompatibleCodeDesc.text")); // NOI18N

        GroupLayout centerPaneLayout = new GroupLayout(centerPane);
        centerPane.setLayout(centerPaneLayout);
        // Fixed 20 px gaps pin the label to the top-left. The trailing container gaps can stretch
        // up to Short.MAX_VALUE, which absorbs any extra window space.
        centerPaneLayout.setHorizontalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblIncompatibleCodeDesc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );
        centerPaneLayout.setVerticalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblIncompatibleCodeDesc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(105, Short.MAX_VALUE))
        );

        getContentPane().add(centerPane, BorderLayout.CENTER);

        btnDownload.setForeground(new Color(25, 118, 210));
        // The leading slash makes getResource look up the image from the classpath root rather
        // than this class's package.
        btnDownload.setIcon(new ImageIcon(getClass().getResource("/zaldetra/img/download_24.png"))); // NOI18N
        btnDownload.setText(bundle.getString("IncompatibilityDialog.btnDownload.text")); // NOI18N
        btnDownload.setIconTextGap(10);
        btnDownload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDownloadActionPerformed(evt);
            }
        });

        GroupLayout buttonPaneLayout = new GroupLayout(buttonPane);
        buttonPane.setLayout(buttonPaneLayout);
        // The fixed 171 px lead gap and the stretchable trailing gap of at least 182 px hold the
        // button near the horizontal middle of the pane.
        buttonPaneLayout.setHorizontalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPaneLayout.createSequentialGroup()
                .addGap(171, 171, 171)
                .addComponent(btnDownload)
                .addContainerGap(182, Short.MAX_VALUE))
        );
        buttonPaneLayout.setVerticalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPaneLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(btnDownload)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        getContentPane().add(buttonPane, BorderLayout.PAGE_END);

        // Sizes the window from the preferred sizes computed by both group layouts.
        pack(); 
    }

    private void btnDownloadActionPerformed(ActionEvent evt) {
        // The click does not close the dialog, so the flag stays true until the user closes the
        // window.
        resultOk = true;
        Sys.openUrl("https://downloads.example/app/");
    }

    /**
     * Show the dialog to download new version.
     *
     * @param component component to center the dialog over.
     * @return The dialog result.
     */
    public boolean showDialog(JComponent component) {
        // Reset first so a reused dialog does not report a click from an earlier showing.
        resultOk = false;
        setLocationRelativeTo(component);

        // Blocks until the window is closed only when the dialog was built as modal. Otherwise
        // this returns at once, and the method reports false.
        setVisible(true);

        return resultOk;
    }
}
