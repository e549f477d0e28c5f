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
import javax.swing.LayoutStyle;

import zaldetra.config.AppConfigs;
import zaldetra.config.DemoConfig;
import zaldetra.lang.Lang;
import zaldetra.utils.SwingUtil;
import zaldetra.utils.Sys;

public class TryProVersionDialog extends JDialog {

    private boolean resultOk;

    public TryProVersionDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        centerPane = new JPanel();
        lblTitle = new JLabel();
        lblDescription = new JLabel();
        buttonPane = new JPanel();
        btnProbar = new JButton();
        btnComprar = new JButton();
        btnCerrar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("TryProVersionDialog.title")); // NOI18N

        centerPane.setBackground(new Color(255, 255, 255));

        lblTitle.setFont(new java.awt.Font("Trebuchet MS", 1, 20)); // NOI18N
        lblTitle.setForeground(new Color(69, 90, 100));
        lblTitle.setText(bundle.getString("TryProVersionDialog.lblTitle.text")); // NOI18N

        lblDescription.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblDescription.setText(Lang.get("TryProVersionDialog.lblDescription.text",
                AppConfigs.getPrintLimitForFreeVersion(), AppConfigs.getTemplatesLimitForFreeVersion())); // NOI18N

        GroupLayout centerPaneLayout = new GroupLayout(centerPane);
        centerPane.setLayout(centerPaneLayout);
        centerPaneLayout.setHorizontalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblTitle)
                    .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        centerPaneLayout.setVerticalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblTitle)
                .addGap(12, 12, 12)
                .addComponent(lblDescription)
                .addContainerGap(20, Short.MAX_VALUE))
        );

        getContentPane().add(centerPane, BorderLayout.CENTER);

        btnProbar.setBackground(new Color(70, 179, 156));
        btnProbar.setForeground(new Color(255, 255, 255));
        btnProbar.setText(bundle.getString("TryProVersionDialog.btnProbar.text")); // NOI18N
        btnProbar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProbarActionPerformed(evt);
            }
        });

        btnComprar.setIcon(new ImageIcon(getClass().getResource("/zaldetra/img/credit_card_24.png"))); // NOI18N
        btnComprar.setText(bundle.getString("TryProVersionDialog.btnComprar.text")); // NOI18N
        btnComprar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnComprarActionPerformed(evt);
            }
        });

        btnCerrar.setText(bundle.getString("TryProVersionDialog.btnCerrar.text")); // NOI18N
        btnCerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCerrarActionPerformed(evt);
            }
        });

        GroupLayout buttonPaneLayout = new GroupLayout(buttonPane);
        buttonPane.setLayout(buttonPaneLayout);
        buttonPaneLayout.setHorizontalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnProbar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnComprar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnCerrar)
                .addContainerGap())
        );
        buttonPaneLayout.setVerticalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(btnProbar)
                    .addComponent(btnComprar)
                    .addComponent(btnCerrar))
                .addContainerGap())
        );

        getContentPane().add(buttonPane, BorderLayout.PAGE_END);

        pack();
    }//GEN-END:initComponents

    private void btnProbarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProbarActionPerformed
        try {
            DemoConfig.get().probar();
            resultOk = true;
            dispose();
        } catch (Exception ex) {
            SwingUtil.showError(this, ex);
        }
    }//GEN-LAST:event_btnProbarActionPerformed

    private void btnComprarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnComprarActionPerformed
        Sys.openUrl(AppConfigs.getPortalPageUrl());
    }//GEN-LAST:event_btnComprarActionPerformed

    private void btnCerrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCerrarActionPerformed
        dispose();
    }//GEN-LAST:event_btnCerrarActionPerformed

    /**
     * Shows the dialog.
     *
     * @param component component to center the dialog over.
     * @return true when the free trial was started.
     */
    public boolean showDialog(JComponent component) {
        resultOk = false;
        setLocationRelativeTo(component);
        setVisible(true);
        return resultOk;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCerrar;
    private JButton btnComprar;
    private JButton btnProbar;
    private JPanel buttonPane;
    private JPanel centerPane;
    private JLabel lblDescription;
    private JLabel lblTitle;
    // End of variables declaration//GEN-END:variables
}
