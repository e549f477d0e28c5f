/*
 * Implements the about and licensing dialog, which shows whether the program runs with an
 * activated key, an allowed trial or the free mode, and lets the user activate a code, start a
 * trial or deactivate. The constructor only builds the widgets. When the window opens, updateUI
 * fills them from the shared AppData, LicenseManager and DemoConfig instances. Activation goes
 * from the button through isInputValid and the code length checks to an asynchronous PortalApi
 * request, whose success callback stores the result through LicenseManager, sets resultOk and
 * closes the window. showDialog shows the dialog and reports through resultOk whether an
 * activation or deactivation went through.
 */
package zaldetra.components;

import java.awt.Cursor;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import juno.concurrent.Async;
import juno.util.Dates;
import juno.util.Strings;

import org.json.JSONObject;

import zaldetra.api.PortalApi;
import zaldetra.components.commons.ErrorProvider;
import zaldetra.components.commons.HintTextFieldUI;
import zaldetra.config.AppData;
import zaldetra.config.DemoConfig;
import zaldetra.lang.Lang;
import zaldetra.utils.LicenseManager;
import zaldetra.utils.Log;
import zaldetra.utils.SwingUtil;
import zaldetra.utils.Sys;
import zaldetra.utils.SysInfo;

/**
 * Extends JDialog, so showDialog only blocks until the window is closed when the dialog was built
 * with modal set to true.
 */
public class AcercaDeDialog extends javax.swing.JDialog {
	/**
	 * Shared application state that updateUI reads: fecha_fin, deviceId, license, emailCli and
	 * encryptedKey.
	 */
	AppData appData = AppData.get();
	/**
	 * Decides in updateUI whether the program counts as activated, records successful activations
	 * and deactivations, and supplies the error text shown for a stored key that does not
	 * validate.
	 */
	LicenseManager keyGen = LicenseManager.get();
	/**
	 * Attaches validation messages to the input fields; isInputValid clears it first, so only the
	 * errors from the latest attempt remain.
	 */
	ErrorProvider errorProvider = new ErrorProvider();

    /**
     * Builds the widgets only; nothing is read from the license state until the window-opened
     * event runs updateUI.
     */
    public AcercaDeDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Creates every widget, sets its texts from the resource bundle, connects each listener to its
     * handler method and arranges the dark header panel above the white content panel.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel4 = new JLabel();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        lblLicencia = new JLabel();
        lblVersion = new JLabel();
        txtStatusLicense = new JLabel();
        txtVersion = new JLabel();
        jSeparator2 = new JSeparator();
        jSeparator3 = new JSeparator();
        lblCopyrigt = new JLabel();
        lblID = new JLabel();
        btnCerrar = new JButton();
        lblCodAct = new JLabel();
        btnActivar = new JButton();
        lblContacto = new JLabel();
        txtCodAct = new JTextField();
        btnPrueba = new JButton();
        txtID = new JTextField();
        lblEmail = new JLabel();
        txtEmail = new JTextField();
        btnDesactivar = new JButton();
        btnGetProVersion = new JButton();
        txtValidity = new JLabel();
        btnManageYourLicenses = new JButton();
        lblValidity = new JLabel();

        // Closing through the window frame disposes the dialog without setting resultOk, so
        // showDialog returns false in that case.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title set from this bundle is temporary, because formWindowOpened replaces it with
        // the Lang text followed by the system label.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("zaldetra/lang/string"); // NOI18N
        setTitle(bundle.getString("AcercaDeDialog.title")); // NOI18N
        // Hooking windowOpened delays the license lookups in updateUI until the dialog is first
        // shown, instead of running them in the constructor.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(34, 34, 34));

        jLabel4.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(255, 255, 255));
        // getResource returns null when the image is missing from the classpath, and ImageIcon
        // then fails while the dialog is being built, so each icon path must match a bundled
        // resource.
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/logo_64.png"))); // NOI18N
        jLabel4.setText(bundle.getString("AcercaDeDialog.jLabel4.text")); // NOI18N
        jLabel4.setIconTextGap(6);

        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/help_blue_16.png"))); // NOI18N
        jLabel1.setText(bundle.getString("AcercaDeDialog.jLabel1.text")); // NOI18N
        jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabel1MousePressed(evt);
            }
        });

        // The header places the logo label on the left and the help label on the right, with a gap
        // between them that can grow so the help label stays at the right edge when the window is
        // wider.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addGap(29, 29, 29))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1))
                .addGap(20, 20, 20))
        );

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));

        lblLicencia.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblLicencia.setText(bundle.getString("AcercaDeDialog.lblLicencia.text")); // NOI18N

        lblVersion.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblVersion.setText(bundle.getString("AcercaDeDialog.lblVersion.text")); // NOI18N

        txtStatusLicense.setFont(new java.awt.Font("Trebuchet MS", 1, 14)); // NOI18N
        txtStatusLicense.setForeground(new java.awt.Color(204, 0, 0));
        txtStatusLicense.setText(bundle.getString("AcercaDeDialog.txtStatusLicense.text")); // NOI18N
        txtStatusLicense.setVerticalAlignment(SwingConstants.TOP);

        txtVersion.setFont(new java.awt.Font("Trebuchet MS", 1, 14)); // NOI18N
        txtVersion.setText(bundle.getString("AcercaDeDialog.txtVersion.text")); // NOI18N

        lblCopyrigt.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        lblCopyrigt.setText(bundle.getString("AcercaDeDialog.lblCopyrigt.text")); // NOI18N
        lblCopyrigt.setVerticalAlignment(SwingConstants.TOP);

        lblID.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblID.setText(bundle.getString("AcercaDeDialog.lblID.text")); // NOI18N

        btnCerrar.setText(bundle.getString("AcercaDeDialog.btnCerrar.text")); // NOI18N
        btnCerrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCerrarActionPerformed(evt);
            }
        });

        lblCodAct.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblCodAct.setText(bundle.getString("AcercaDeDialog.lblCodAct.text")); // NOI18N

        btnActivar.setBackground(new java.awt.Color(70, 179, 156));
        btnActivar.setForeground(new java.awt.Color(255, 255, 255));
        btnActivar.setText(bundle.getString("AcercaDeDialog.btnActivar.text")); // NOI18N
        btnActivar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnActivarActionPerformed(evt);
            }
        });

        lblContacto.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblContacto.setText(bundle.getString("AcercaDeDialog.lblContacto.text")); // NOI18N

        txtCodAct.setText(bundle.getString("AcercaDeDialog.txtCodAct.text")); // NOI18N
        txtCodAct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCodActActionPerformed(evt);
            }
        });

        btnPrueba.setText(bundle.getString("AcercaDeDialog.btnPrueba.text")); // NOI18N
        btnPrueba.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPruebaActionPerformed(evt);
            }
        });

        // Read-only and borderless so the device id reads like a label, although its text can
        // still be selected and copied, unlike a JLabel.
        txtID.setEditable(false);
        txtID.setBackground(new java.awt.Color(255, 255, 255));
        txtID.setFont(new java.awt.Font("Trebuchet MS", 1, 14)); // NOI18N
        txtID.setForeground(new java.awt.Color(51, 51, 51));
        txtID.setText(bundle.getString("AcercaDeDialog.txtID.text")); // NOI18N
        txtID.setBorder(null);

        lblEmail.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblEmail.setText(bundle.getString("AcercaDeDialog.lblEmail.text")); // NOI18N

        txtEmail.setText(bundle.getString("AcercaDeDialog.txtEmail.text")); // NOI18N

        btnDesactivar.setBackground(new java.awt.Color(204, 0, 102));
        btnDesactivar.setForeground(new java.awt.Color(255, 255, 255));
        btnDesactivar.setText(bundle.getString("AcercaDeDialog.btnDesactivar.text")); // NOI18N
        btnDesactivar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDesactivarActionPerformed(evt);
            }
        });

        btnGetProVersion.setBackground(new java.awt.Color(251, 251, 251));
        btnGetProVersion.setFont(new java.awt.Font("Trebuchet MS", 1, 20)); // NOI18N
        btnGetProVersion.setForeground(new java.awt.Color(69, 90, 100));
        btnGetProVersion.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/credit_card_24.png"))); // NOI18N
        btnGetProVersion.setText(bundle.getString("AcercaDeDialog.btnGetProVersion.text")); // NOI18N
        btnGetProVersion.setIconTextGap(12);
        btnGetProVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGetProVersionActionPerformed(evt);
            }
        });

        txtValidity.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        txtValidity.setForeground(new java.awt.Color(204, 0, 0));
        txtValidity.setText(bundle.getString("AcercaDeDialog.txtValidity.text")); // NOI18N

        btnManageYourLicenses.setIcon(new javax.swing.ImageIcon(getClass().getResource("/zaldetra/img/user_16.png"))); // NOI18N
        btnManageYourLicenses.setText(bundle.getString("AcercaDeDialog.btnManageYourLicenses.text")); // NOI18N
        btnManageYourLicenses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnManageYourLicensesActionPerformed(evt);
            }
        });

        lblValidity.setFont(new java.awt.Font("Trebuchet MS", 0, 14)); // NOI18N
        lblValidity.setText(bundle.getString("AcercaDeDialog.lblValidity.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator2)
                    .addComponent(jSeparator3, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(177, 177, 177)
                                .addComponent(lblContacto, GroupLayout.PREFERRED_SIZE, 451, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(lblValidity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lblLicencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lblVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lblID, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(txtID, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 451, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtVersion, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 451, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtStatusLicense, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 451, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtValidity))))
                        .addGap(0, 39, Short.MAX_VALUE))
                    .addComponent(lblCopyrigt, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblEmail, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblCodAct, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE))
                        .addGap(37, 37, 37)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(btnGetProVersion)
                                .addGap(6, 6, 6))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(btnManageYourLicenses)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnDesactivar)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnActivar))
                            .addComponent(txtEmail)
                            .addComponent(txtCodAct))))
                .addGap(25, 25, 25))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnPrueba)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnCerrar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtStatusLicense)
                    .addComponent(lblLicencia))
                .addGap(8, 8, 8)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtValidity)
                    .addComponent(lblValidity))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblID))
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(6, 6, 6)
                .addComponent(lblContacto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(btnGetProVersion)
                .addGap(12, 12, 12)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCodAct)
                    .addComponent(txtCodAct, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnActivar)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnDesactivar)
                        .addComponent(btnManageYourLicenses)))
                .addGap(12, 12, 12)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(lblCopyrigt, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addGap(9, 9, 9)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnPrueba)
                    .addComponent(btnCerrar))
                .addContainerGap())
        );

        // Stacks the header above the content panel with no gap; only the content panel grows
        // vertically when the window is resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Must run after every layout is set, because pack sizes the window from the preferred
        // sizes those layouts compute.
        pack();
    }//GEN-END:initComponents

    /**
     * Runs once, when the window is first shown.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
    	SysInfo sysInfo = SysInfo.get();
        setTitle(Lang.get("AcercaDeDialog.title") + " " + sysInfo.label());
        // Installs hint UIs showing a sample code pattern and a sample address; this has to happen
        // before updateUI writes the stored values into the fields.
        txtCodAct.setUI(new HintTextFieldUI("XXXX-XXXX-XXXX-XXXX-XXXX"));
        txtEmail.setUI(new HintTextFieldUI("my-user@mail.com"));
        // If the license lookup throws, the stack trace is printed and the dialog stays open with
        // whatever texts it had up to that point.
        try {
        	updateUI();
        } catch (Exception e) {
			e.printStackTrace();
		}
    }//GEN-LAST:event_formWindowOpened

    /**
     * Sets the badge, validity text, editability and button visibility for one of the license
     * states, then copies the device id, the stored code and the stored email into the fields in
     * every case.
     */
    private void updateUI() throws Exception {
    	// Activated branch: the code and email become read-only, deactivate is the only license
    	// action left, and the validity comes from appData.fecha_fin.
    	if(keyGen.isActiveKey()) {
    		txtStatusLicense.setText("PRO");
    		txtStatusLicense.setForeground(UI.PRO_COLOR);
    		txtCodAct.setEditable(false);
    		txtEmail.setEditable(false);
    		btnActivar.setVisible(false);
    		btnDesactivar.setVisible(true);
    		btnGetProVersion.setVisible(false);
    		btnPrueba.setVisible(false);
    		// Uses the end date stored in AppData, not the trial end date used in the other
    		// branch.
    		txtValidity.setText(Dates.dateFormat(appData.fecha_fin));
    	} else {
    		// Not activated: the badge reads PRO while DemoConfig still allows trying the program
    		// and FREE once it does not.
    		DemoConfig demo = DemoConfig.get();
    		boolean puedeProbar = demo.puedeProbar();
    		txtStatusLicense.setText(puedeProbar ? "PRO" : "FREE");
    		txtStatusLicense.setForeground(puedeProbar ? UI.PRO_COLOR : UI.FREE_COLOR);
    		// A date is shown only when a trial is both allowed and currently active; an allowed
    		// trial that has not been started shows "---" like free mode.
    		if(puedeProbar && demo.active_demo) {
    			txtValidity.setText(Dates.dateFormat(demo.fecha_fin));
    		} else {
    			txtValidity.setText("---");
    		}
    		// Deactivation only makes sense with an active key, so it is hidden here and the code
    		// and email become editable for a new activation.
    		btnDesactivar.setVisible(false);
    		txtCodAct.setEditable(true);
    		txtEmail.setEditable(true);
    		btnGetProVersion.setVisible(true);
    		// The trial button appears only while no demo is active, so a trial cannot be
    		// restarted from this dialog once it is running.
    		btnPrueba.setVisible(!demo.active_demo);
    		// A non-empty stored encrypted key that still failed isActiveKey means activation data
    		// exists but does not validate, so the reasons from LicenseManager are shown to the
    		// user on opening.
    		if(Strings.isNotEmpty(appData.encryptedKey)) {
    			JOptionPane.showMessageDialog(rootPane, keyGen.errors());
    		}
    	}
    	// The statements from here on run for both branches, so they are outside the if.
    	txtVersion.setText("3.0.8");
    	txtID.setText(appData.deviceId); 
    	txtCodAct.setText(appData.license);
    	txtEmail.setText(appData.emailCli);
    }
    
    /**
     * Closes without touching resultOk, so showDialog returns false unless an activation or
     * deactivation succeeded first.
     */
    private void btnCerrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCerrarActionPerformed
        dispose();
    }//GEN-LAST:event_btnCerrarActionPerformed

    /**
     * Returns at the first failing field, so at most one error is attached per attempt; an empty
     * code fails before the email is checked at all.
     */
    private boolean isInputValid() {
    	errorProvider.clear();
    	if(Strings.isEmpty(txtCodAct.getText())) {
    		errorProvider.setError(txtCodAct, "Required field");
    		return false;
    	}
    	// The method name suggests it returns true when the email text does not form a valid
    	// address, and that result stops activation here.
    	if(errorProvider.notIsEmail(txtEmail, "It is not a valid email")) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Runs only after isInputValid passes; the code is then sent to activate or to the
     * incompatibility message depending on which length check it satisfies.
     */
    private void btnActivarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnActivarActionPerformed
	    if(isInputValid()) {
	    	String code = txtCodAct.getText();
	    	// The subscription check comes first, so a code that satisfies both length checks is
	    	// activated rather than reported as incompatible.
	    	if(LicenseManager.validarLongitudSubscription(code)) {
	    		activate();
	    	} else if(LicenseManager.validarLongitudLicense(code)) {
	    		showIncompatibilityMessage();
		    }  else {
		    	// A code matching neither check gets an error on the field and no request is made.
		    	errorProvider.setError(txtCodAct, Lang.get("invalid_number_of_characters"));
			}
	    }
    }//GEN-LAST:event_btnActivarActionPerformed
    
    /**
     * Sends the code and email to the portal and keeps the activate button disabled with a wait
     * cursor until one of the two callbacks runs.
     */
    private void activate() {
    	Log.d("AcercaDeDialog.activate");
    	
    	PortalApi api = PortalApi.get();
    	// The request is created first and only runs when execute is called below; the progress
    	// state is set in between.
    	Async<JSONObject> request = api.activate(txtCodAct.getText(), txtEmail.getText());
    	showProgress(true, btnActivar);    	
    	request.execute(result -> {
    		System.out.println(result);
    		showProgress(false, btnActivar);
    		// org.json's optString and optBoolean return an empty string and false when a key is
    		// missing, so a reply without a response flag counts as a failed activation.
    		String message = result.optString("message");
    		boolean response = result.optBoolean("response");
    		if(response) {
    			// expireAt is read with the year-month-day pattern and passed to LicenseManager as
    			// the license end date.
    			Date expireAt = Dates.parseDate(result.optString("expireAt"), "yyyy-MM-dd");    			
	    		// The code and email are read from the fields again when the reply arrives, so
	    		// they must not change while the request runs; both stay editable in this state.
	    		keyGen.activate(txtCodAct.getText(), txtEmail.getText(), expireAt);
	    		JOptionPane.showMessageDialog(rootPane, message);
	    		// Set before dispose, so that when the modal setVisible call in showDialog
	    		// returns, it reads true.
	    		resultOk = true;
    			dispose();	
    		} else {    		
    			// On a refused activation the server message is shown as a warning and the
    			// activation help page opens; the dialog stays open so the user can correct the
    			// code.
    			JOptionPane.showMessageDialog(rootPane, message, "Error", JOptionPane.WARNING_MESSAGE);
    			Sys.openUrl("https://help.vendor.example/subscription-activation/");
    		}
		}, error -> {
			// Network or parse failures only restore the button and show the error; the local
			// license state is not changed.
			showProgress(false, btnActivar);
			SwingUtil.showError(this, error);
		});
	}
    
    /**
     * Asks the portal to release the stored code; only the code is sent, not the email.
     */
    private void deactivate() {
    	PortalApi api = PortalApi.get();
    	Async<JSONObject> request = api.deactivate(txtCodAct.getText());
    	showProgress(true, btnDesactivar);    	
    	// The success callback does not check a response flag: any reply that arrives clears the
    	// local key through keyGen.deactivate.
    	request.execute(result -> {
    		showProgress(false, btnDesactivar);
    		String message = result.optString("message");
    		keyGen.deactivate();
    		JOptionPane.showMessageDialog(rootPane, message);
			// Marks success before closing, so that showDialog returns true after a deactivation
			// as well.
			resultOk = true;
			dispose();
		}, error -> {
			showProgress(false, btnDesactivar);
			SwingUtil.showError(this, error);
		});
	}
    
    /**
     * Pressing Enter in the code field runs the same path as the activate button; while
     * showProgress keeps that button disabled during a request, doClick fires no second
     * activation.
     */
    private void txtCodActActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCodActActionPerformed
    	btnActivar.doClick();
    }//GEN-LAST:event_txtCodActActionPerformed

    /**
     * Switches the trial button to its busy state, runs prueba synchronously, then restores the
     * normal state.
     */
    private void btnPruebaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPruebaActionPerformed
        showProgress(true, btnPrueba);
        prueba();
        showProgress(false, btnPrueba);
    }//GEN-LAST:event_btnPruebaActionPerformed
    
    /**
     * Starts the trial through DemoConfig and refreshes the badge and buttons in place; any
     * exception from probar or updateUI is shown as an error and the dialog stays open.
     */
    private void prueba() {
    	try {
    		DemoConfig demo = DemoConfig.get();
    		demo.probar();
    		showProgress(false, btnPrueba);
    		updateUI();
    		// The dialog closes only when the trial reports days left; with zero days it stays
    		// open showing the refreshed state. resultOk is not set on this path, so showDialog
    		// returns false after a trial starts.
    		if(demo.getDiasRestantes() > 0) {
    			dispose();
    		}
    	} catch (Exception ex) {
			SwingUtil.showError(this, ex);
		}
    }
    
    /**
     * Deactivation needs an explicit confirmation because it clears the local key.
     */
    private void btnDesactivarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDesactivarActionPerformed
        int opt = JOptionPane.showConfirmDialog(rootPane, 
        		Lang.get("AcercaDeDialog.confirm.desactivacion.text"), 
        		Lang.get("AcercaDeDialog.confirm.desactivacion.title"), 
        		JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        // Only YES continues; NO or closing the confirmation (CLOSED_OPTION) leaves the license
        // unchanged.
        if(opt == JOptionPane.YES_OPTION) {
        	showProgress(true, btnDesactivar);
        	deactivate();
        	showProgress(false, btnDesactivar);
        }
    }//GEN-LAST:event_btnDesactivarActionPerformed

    /**
     * Opens the purchase portal in the system browser; the dialog stays open.
     */
    private void btnGetProVersionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGetProVersionActionPerformed
        Sys.openUrl("https://portal.vendor.example");
    }//GEN-LAST:event_btnGetProVersionActionPerformed

    /**
     * Opens the subscription management help page; no local state changes.
     */
    private void btnManageYourLicensesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnManageYourLicensesActionPerformed
    	Sys.openUrl("https://help.vendor.example/manage-subscription/");
    }//GEN-LAST:event_btnManageYourLicensesActionPerformed

    /**
     * The help label in the header opens the same activation help page as a refused activation
     * does.
     */
    private void jLabel1MousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabel1MousePressed
        Sys.openUrl("https://help.vendor.example/subscription-activation/");
    }//GEN-LAST:event_jLabel1MousePressed

    /**
     * Shows a wait cursor over the dialog while show is true and disables the given component so
     * it cannot be pressed again; calling it with false restores both.
     */
    private void showProgress(boolean show, JComponent component) {
    	if(show) {
    		setCursor(new Cursor(Cursor.WAIT_CURSOR));
    	} else {
    		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	}
    	// The enabled state is the inverse of show, so each true call needs a matching false call,
    	// or the button stays unusable.
    	component.setEnabled(!show);
    }
    
    /**
     * False unless activation or deactivation succeeds; showDialog resets it before each display.
     */
    boolean resultOk;
    /**
     * Centres the dialog on the given component and shows it; for a modal dialog setVisible
     * returns only once the window has been closed, so the returned flag reflects what happened
     * while it was open.
     */
    public boolean showDialog(JComponent component) {
    	resultOk=false;
    	setLocationRelativeTo(component);
        setVisible(true);
        return resultOk;
    }
    
    /**
     * Opens IncompatibilityDialog as a modal child of the main frame, centred on this dialog; this
     * dialog stays open afterwards.
     */
    public void showIncompatibilityMessage() {    	
    	IncompatibilityDialog dialog = new IncompatibilityDialog(MainFrame.getInstance(), true);
		if(dialog.showDialog(rootPane)) { }
    }
    
    /**
     * Assigned in initComponents; every handler and updateUI rely on that having run in the
     * constructor.
     */
    private JButton btnActivar;
    private JButton btnCerrar;
    private JButton btnDesactivar;
    private JButton btnGetProVersion;
    private JButton btnManageYourLicenses;
    private JButton btnPrueba;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel lblCodAct;
    private JLabel lblContacto;
    private JLabel lblCopyrigt;
    private JLabel lblEmail;
    private JLabel lblID;
    private JLabel lblLicencia;
    private JLabel lblValidity;
    private JLabel lblVersion;
    private JTextField txtCodAct;
    private JTextField txtEmail;
    private JTextField txtID;
    private JLabel txtStatusLicense;
    private JLabel txtValidity;
    private JLabel txtVersion;
    
}
