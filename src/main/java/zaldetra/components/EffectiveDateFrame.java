package zaldetra.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import juno.util.Dates;

import zaldetra.config.AppConfigs;
import zaldetra.config.AppData;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.Log;
import zaldetra.utils.Sys;

public class EffectiveDateFrame extends JFrame {

    public EffectiveDateFrame() {
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        centerPane = new JPanel();
        lblMessage = new JLabel();
        lblFechaFin = new JLabel();
        lblRenew = new JLabel();
        buttonPane = new JPanel();
        btnCerrar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("EffectiveDateFrame.title")); // NOI18N
        setResizable(false);

        centerPane.setBackground(new Color(255, 255, 255));

        lblMessage.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblMessage.setText(bundle.getString("EffectiveDateFrame.lblMessage.text")); // NOI18N

        lblFechaFin.setFont(new java.awt.Font("Trebuchet MS", 1, 18)); // NOI18N
        lblFechaFin.setForeground(new Color(204, 0, 0));

        lblRenew.setFont(new java.awt.Font("Trebuchet MS", 1, 14)); // NOI18N
        lblRenew.setForeground(new Color(25, 118, 210));
        lblRenew.setText(bundle.getString("EffectiveDateFrame.lblRenew.text")); // NOI18N
        lblRenew.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblRenew.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                lblRenewMousePressed(evt);
            }
        });

        GroupLayout centerPaneLayout = new GroupLayout(centerPane);
        centerPane.setLayout(centerPaneLayout);
        centerPaneLayout.setHorizontalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblMessage)
                    .addComponent(lblFechaFin)
                    .addComponent(lblRenew))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        centerPaneLayout.setVerticalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblMessage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblFechaFin)
                .addGap(12, 12, 12)
                .addComponent(lblRenew)
                .addContainerGap(20, Short.MAX_VALUE))
        );

        getContentPane().add(centerPane, BorderLayout.CENTER);

        btnCerrar.setText(bundle.getString("EffectiveDateFrame.btnCerrar.text")); // NOI18N
        btnCerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCerrarActionPerformed(evt);
            }
        });

        GroupLayout buttonPaneLayout = new GroupLayout(buttonPane);
        buttonPane.setLayout(buttonPaneLayout);
        buttonPaneLayout.setHorizontalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, buttonPaneLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnCerrar)
                .addContainerGap())
        );
        buttonPaneLayout.setVerticalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnCerrar)
                .addContainerGap())
        );

        getContentPane().add(buttonPane, BorderLayout.PAGE_END);

        pack();
    }//GEN-END:initComponents

    private void lblRenewMousePressed(MouseEvent evt) {//GEN-FIRST:event_lblRenewMousePressed
        Sys.openUrl(AppConfigs.getPortalPageUrl());
    }//GEN-LAST:event_lblRenewMousePressed

    private void btnCerrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCerrarActionPerformed
        dispose();
    }//GEN-LAST:event_btnCerrarActionPerformed

    /**
     * Shows the end date of the licence when it ends within the next 15 days.
     *
     * @param parent component to place the frame over.
     */
    public void showFrameIfNesesary(Component parent) {
        LicenseManager license = LicenseManager.get();
        if (license.isActiveKey() && license.isWithinNext15Days()) {
            Log.d("EffectiveDateFrame.showFrameIfNesesary: the licence ends soon");
            lblFechaFin.setText(Dates.dateFormat(AppData.get().fecha_fin));
            pack();
            setLocationRelativeTo(parent);
            setVisible(true);
        } else {
            dispose();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCerrar;
    private JPanel buttonPane;
    private JPanel centerPane;
    private JLabel lblFechaFin;
    private JLabel lblMessage;
    private JLabel lblRenew;
    // End of variables declaration//GEN-END:variables
}
