package zaldetra.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import juno.concurrent.AsyncCallable;

import zaldetra.api.PortalApi;
import zaldetra.lang.Lang;
import zaldetra.model.Store;
import zaldetra.utils.Log;
import zaldetra.utils.Sys;

public class StoreDialog extends JDialog {

    private static final int MAX_IMAGE_WIDTH = 600;

    private boolean resultOk;
    private Store store;

    public StoreDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        centerPane = new JPanel();
        lblImage = new JLabel();
        lblPhone = new JLabel();
        lblWhatsapp = new JLabel();
        lblEmail = new JLabel();
        lblError = new JLabel();
        buttonPane = new JPanel();
        btnCerrar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("StoreDialog.title")); // NOI18N

        centerPane.setBackground(new Color(255, 255, 255));

        lblImage.setHorizontalAlignment(SwingConstants.CENTER);
        lblImage.setText(bundle.getString("StoreDialog.lblImage.text")); // NOI18N
        lblImage.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblImage.setMinimumSize(new Dimension(400, 200));
        lblImage.setPreferredSize(new Dimension(400, 200));
        lblImage.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                lblImageMousePressed(evt);
            }
        });

        lblPhone.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblWhatsapp.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblEmail.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N

        lblError.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblError.setForeground(new Color(204, 0, 0));

        GroupLayout centerPaneLayout = new GroupLayout(centerPane);
        centerPane.setLayout(centerPaneLayout);
        centerPaneLayout.setHorizontalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblPhone)
                    .addComponent(lblWhatsapp)
                    .addComponent(lblEmail)
                    .addComponent(lblError))
                .addGap(20, 20, 20))
        );
        centerPaneLayout.setVerticalGroup(
            centerPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPaneLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblPhone)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWhatsapp)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblEmail)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblError)
                .addGap(20, 20, 20))
        );

        getContentPane().add(centerPane, BorderLayout.CENTER);

        btnCerrar.setText(bundle.getString("StoreDialog.btnCerrar.text")); // NOI18N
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

    private void loadStore() {
        Log.d("StoreDialog.loadStore");
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        PortalApi.get().store().execute(json -> {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (!isDisplayable()) {
                return;
            }
            store = new Store(json.getJSONObject("message"), json.getString("url"));
            lblPhone.setText(Lang.get("StoreDialog.lblPhone.text", store.phone));
            lblWhatsapp.setText(Lang.get("StoreDialog.lblWhatsapp.text", store.whatsapp));
            lblEmail.setText(Lang.get("StoreDialog.lblEmail.text", store.email));
            resultOk = true;
            pack();
            loadImage(store.imageUrl);
        }, error -> {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            showError(error);
        });
    }

    private void loadImage(String imageUrl) {
        new AsyncCallable<Image>(() -> {
            BufferedImage img = ImageIO.read(new URL(imageUrl));
            if (img == null) {
                throw new IOException(Lang.get("StoreDialog.imageUnreadable.text", imageUrl));
            }
            if (img.getWidth() > MAX_IMAGE_WIDTH) {
                int height = img.getHeight() * MAX_IMAGE_WIDTH / img.getWidth();
                return img.getScaledInstance(MAX_IMAGE_WIDTH, Math.max(height, 1), Image.SCALE_SMOOTH);
            }
            return img;
        }).execute(img -> {
            if (!isDisplayable()) {
                return;
            }
            lblImage.setText(null);
            lblImage.setIcon(new ImageIcon(img));
            lblImage.setPreferredSize(null);
            pack();
        }, this::showError);
    }

    private void showError(Exception error) {
        Log.e(error);
        if (isDisplayable()) {
            lblImage.setVisible(false);
            lblError.setText(Lang.get("StoreDialog.lblError.text",
                    error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
            pack();
        }
    }

    private void lblImageMousePressed(MouseEvent evt) {//GEN-FIRST:event_lblImageMousePressed
        if (store != null) {
            Sys.openUrl(store.pageUrl);
        }
    }//GEN-LAST:event_lblImageMousePressed

    private void btnCerrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCerrarActionPerformed
        dispose();
    }//GEN-LAST:event_btnCerrarActionPerformed

    /**
     * Shows the store read from the portal.
     *
     * @param component component to center the dialog over.
     * @return true when a store was shown.
     */
    public boolean showDialog(JComponent component) {
        resultOk = false;
        loadStore();
        setLocationRelativeTo(component);
        setVisible(true);
        return resultOk;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCerrar;
    private JPanel buttonPane;
    private JPanel centerPane;
    private JLabel lblEmail;
    private JLabel lblError;
    private JLabel lblImage;
    private JLabel lblPhone;
    private JLabel lblWhatsapp;
    // End of variables declaration//GEN-END:variables
}
