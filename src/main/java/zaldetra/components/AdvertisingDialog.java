package zaldetra.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import juno.util.Strings;

import zaldetra.config.AppConfigs;
import zaldetra.lang.Lang;
import zaldetra.model.Advertising;
import zaldetra.utils.Log;
import zaldetra.utils.Sys;

public class AdvertisingDialog extends JDialog {

    private boolean resultOk;
    private Advertising advertising;
    private int secs;
    private final Timer timer = new Timer(1000, this::timerTick);

    public AdvertisingDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        centerPane = new JPanel();
        lblBanner = new JLabel();
        lblFreeVersion = new JLabel();
        lblEmail = new JLabel();
        lblPhone = new JLabel();
        lblWhatsapp = new JLabel();
        buttonPane = new JPanel();
        btnContinue = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("AdvertisingDialog.title")); // NOI18N
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        centerPane.setBackground(new Color(255, 255, 255));

        lblBanner.setHorizontalAlignment(SwingConstants.CENTER);
        lblBanner.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblBanner.setPreferredSize(new Dimension(600, 300));
        lblBanner.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                lblBannerMousePressed(evt);
            }
        });

        lblFreeVersion.setFont(new java.awt.Font("Trebuchet MS", 0, 16)); // NOI18N
        lblFreeVersion.setHorizontalAlignment(SwingConstants.CENTER);
        lblFreeVersion.setText(bundle.getString("AdvertisingDialog.lblFreeVersion.text")); // NOI18N

        lblEmail.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblPhone.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblWhatsapp.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N

        GroupLayout centerPaneLayout = new GroupLayout(centerPane);
        centerPane.setLayout(centerPaneLayout);
        centerPaneLayout.setHorizontalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblBanner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblFreeVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(centerPaneLayout.createSequentialGroup()
                        .addComponent(lblEmail)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblPhone)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblWhatsapp)))
                .addGap(20, 20, 20))
        );
        centerPaneLayout.setVerticalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblBanner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblFreeVersion)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(centerPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEmail)
                    .addComponent(lblPhone)
                    .addComponent(lblWhatsapp))
                .addGap(20, 20, 20))
        );

        getContentPane().add(centerPane, BorderLayout.CENTER);

        btnContinue.setEnabled(false);
        btnContinue.setText(bundle.getString("AdvertisingDialog.btnContinue.text")); // NOI18N
        btnContinue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnContinueActionPerformed(evt);
            }
        });

        GroupLayout buttonPaneLayout = new GroupLayout(buttonPane);
        buttonPane.setLayout(buttonPaneLayout);
        buttonPaneLayout.setHorizontalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, buttonPaneLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnContinue)
                .addContainerGap())
        );
        buttonPaneLayout.setVerticalGroup(
            buttonPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnContinue)
                .addContainerGap())
        );

        getContentPane().add(buttonPane, BorderLayout.PAGE_END);

        pack();
    }//GEN-END:initComponents

    private void loadAdvertising() {
        advertising = Advertising.nextAdvertising();
        boolean hasAds = advertising != null;
        lblBanner.setVisible(hasAds);
        lblFreeVersion.setVisible(!hasAds);
        if (hasAds) {
            advertising.getBanner().execute(icon -> lblBanner.setIcon(icon), Log::e);
            showContact(lblEmail, "AdvertisingDialog.lblEmail.text", advertising.email);
            showContact(lblPhone, "AdvertisingDialog.lblPhone.text", advertising.phone);
            showContact(lblWhatsapp, "AdvertisingDialog.lblWhatsapp.text", advertising.whatsapp);
        } else {
            lblEmail.setVisible(false);
            lblPhone.setVisible(false);
            lblWhatsapp.setVisible(false);
        }
        pack();
    }

    private void showContact(JLabel label, String key, String value) {
        label.setVisible(!Strings.isBlank(value));
        label.setText(Lang.get(key, Strings.trim(value)));
    }

    private void startCountdown() {
        secs = AppConfigs.getSecsWaitingHideAds();
        updateCountdown();
        if (secs > 0) {
            timer.start();
        }
    }

    private void timerTick(ActionEvent evt) {
        secs--;
        updateCountdown();
    }

    private void updateCountdown() {
        if (secs > 0) {
            btnContinue.setEnabled(false);
            btnContinue.setText(Lang.get("AdvertisingDialog.btnContinue.countdown", secs));
        } else {
            timer.stop();
            btnContinue.setEnabled(true);
            btnContinue.setText(Lang.get("AdvertisingDialog.btnContinue.text"));
        }
    }

    private void lblBannerMousePressed(MouseEvent evt) {//GEN-FIRST:event_lblBannerMousePressed
        if (advertising != null && !Strings.isBlank(advertising.pageUrl)) {
            Sys.openUrl(advertising.pageUrl);
        }
    }//GEN-LAST:event_lblBannerMousePressed

    private void btnContinueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnContinueActionPerformed
        if (secs <= 0) {
            resultOk = true;
            dispose();
        }
    }//GEN-LAST:event_btnContinueActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        timer.stop();
    }//GEN-LAST:event_formWindowClosed

    /**
     * Shows the advertisement and waits for the user's answer; it may be called
     * from any thread.
     *
     * @param component component to center the dialog over.
     * @return true when the user continued after the countdown, false when the window was closed.
     */
    public boolean showDialog(Component component) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(() -> showDialog(component));
            } catch (Exception e) {
                Log.e(e);
                return false;
            }
            return resultOk;
        }
        resultOk = false;
        loadAdvertising();
        startCountdown();
        setLocationRelativeTo(component);
        setVisible(true);
        return resultOk;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnContinue;
    private JPanel buttonPane;
    private JPanel centerPane;
    private JLabel lblBanner;
    private JLabel lblEmail;
    private JLabel lblFreeVersion;
    private JLabel lblPhone;
    private JLabel lblWhatsapp;
    // End of variables declaration//GEN-END:variables
}
