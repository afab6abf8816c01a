/*
 * Builds and drives the settings form for an OpenShift cloud account: server (API URL), email,
 * password and domain. Edits to the server, email or password feed a DelayedRunner, whose run step
 * loads the account's domains in the background into an editable combo box. applyCoreTo validates
 * and copies the server and base-class credentials into a configuration. applyTo adds the required
 * domain, and apply, isModified and the runner all work through those two methods. reset copies
 * the stored values back into the form.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.util.CloudConfigurableBase;
import com.intellij.remoteServer.util.CloudConnectionTask;
import com.intellij.remoteServer.util.DelayedRunner;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.remoteServer.util.ssh.SshKeyChecker;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class OSCloudConfigurable extends CloudConfigurableBase<OSCloudConfiguration> {

  /**
   * Reloads domains after edits; wasChanged keeps the last core snapshot in myCoreConfiguration,
   * and disposeUIResources releases the runner.
   */
  private final DelayedRunner myRunner;

  protected JTextField myEmailTextField;
  protected JPasswordField myPasswordField;
  protected JPanel myMainPanel;

  private HyperlinkLabel myUploadSshKeyHyperlinkLabel;
  ComboBox myDomainComboBox;
  private ComboBox myLibraServerComboBox;

  /**
   * Last core settings (server plus base-class fields) that wasChanged saw. Null until the first
   * successful snapshot.
   */
  OSCloudConfiguration myCoreConfiguration;

  public OSCloudConfigurable(OSCloudConfiguration configuration) {
    super(OSCloudType.getInstance(), configuration);
    $$$setupUI$$$();
    // Wires the upload-key hyperlink to this form and configuration.
    new SshKeyChecker().setupUploadLabel(myUploadSshKeyHyperlinkLabel, this, configuration, getCloudType());

    // Offers every known provider, while the editable combo still accepts a typed custom URL.
    for (OSProvider provider : OSProvider.values()) {
      myLibraServerComboBox.addItem(provider);
    }

    // Domains are loaded for a given account, so any change to the email or password drops the
    // list already shown.
    myEmailTextField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        myDomainComboBox.removeAllItems();
      }
    });
    myPasswordField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        myDomainComboBox.removeAllItems();
      }
    });

    // Created after the UI is set up because it is attached to myMainPanel.
    myRunner = new DelayedRunner(myMainPanel) {
      @Override
      protected boolean wasChanged() {
        OSCloudConfiguration configuration = new OSCloudConfiguration();
        try {
          // The core settings are built into a throwaway configuration, so the stored one is never
          // touched here.
          applyCoreTo(configuration);
        }
        catch (ConfigurationException e) {
          // An invalid form counts as changed, and the snapshot is left as it was.
          return true;
        }

        // Unchanged core settings skip the domain reload. For example, retyping the same email
        // gives an equal snapshot and returns false.
        if (myCoreConfiguration != null && isCoreConfigEqual(myCoreConfiguration, configuration)) {
          return false;
        }

        myCoreConfiguration = configuration;
        return true;
      }

      @Override
      protected void run() {
        loadDomains();
      }
    };
  }

  /**
   * Does nothing when no temporary server can be built from the form. Otherwise the domains are
   * fetched off the UI thread, and postPerform then rebuilds the combo box.
   */
  final void loadDomains() {
    RemoteServer<OSCloudConfiguration> tempServer = createTempServer();
    if (tempServer == null) {
      return;
    }
    new CloudConnectionTask<String[], OSCloudConfiguration, OSDeploymentConfiguration, OSServerRuntimeInstance>(null, "Loading domains", tempServer) {
      @Override
      protected String[] run(OSServerRuntimeInstance serverRuntime) throws ServerRuntimeException {
        return serverRuntime.getAvailableDomains();
      }

      @Override
      protected void postPerform(String[] domains) {
        // The typed or selected text is read before removeAllItems clears it, so that value
        // survives the reload. With "dev" typed and ["a","b"] loaded, the list becomes a, b and
        // "dev" stays selected.
        String selectedDomain = (String)myDomainComboBox.getEditor().getItem();
        myDomainComboBox.removeAllItems();
        for (String domain : domains) {
          myDomainComboBox.addItem(domain);
        }
        // The combo is editable, so an empty value is left unset rather than overwriting the first
        // loaded domain.
        if (!StringUtil.isEmpty(selectedDomain)) {
          myDomainComboBox.setSelectedItem(selectedDomain);
        }
      }
    }.performAsync();
  }

  @Override
  public boolean isModified() {
    // The form is compared by building it into a fresh configuration. Any validation failure, such
    // as an empty domain, counts as modified.
    OSCloudConfiguration configuration = new OSCloudConfiguration();
    try {
      applyTo(configuration);
    }
    catch (ConfigurationException e) {
      return true;
    }
    return !isConfigEqual(myConfiguration, configuration);
  }

  /**
   * Equality in full: the core fields plus the domain.
   */
  private boolean isConfigEqual(OSCloudConfiguration configuration1, OSCloudConfiguration configuration2) {
    return isCoreConfigEqual(configuration1, configuration2)
           && Comparing.equal(configuration1.getDomain(), configuration2.getDomain());
  }

  @Override
  protected boolean isCoreConfigEqual(OSCloudConfiguration configuration1, OSCloudConfiguration configuration2) {
    // Extends the base core comparison with the API URL. The domain is left out, so editing it
    // alone never triggers a reload.
    return super.isCoreConfigEqual(configuration1, configuration2)
           && Comparing.equal(configuration1.getLibraServer(), configuration2.getLibraServer());
  }

  @Override
  public void apply() throws ConfigurationException {
    applyTo(myConfiguration);
  }

  private void applyTo(OSCloudConfiguration configuration) throws ConfigurationException {
    // Both validations (core fields, then domain) run before the target is written, so a failure
    // leaves the target untouched.
    OSCloudConfiguration validationCoreConfig = new OSCloudConfiguration();
    applyCoreTo(validationCoreConfig);

    Object selectedDomain = myDomainComboBox.getEditor().getItem();
    // A null editor item becomes "", so it fails the domain check below.
    String domain = selectedDomain != null ? (String)selectedDomain : "";
    if (StringUtil.isEmpty(domain)) {
      throw new RuntimeConfigurationError("Domain required");
    }

    // applyCoreTo clears the domain, so the domain must be set after it.
    applyCoreTo(configuration);
    configuration.setDomain(domain);
  }

  @Override
  protected void applyCoreTo(OSCloudConfiguration configuration) throws ConfigurationException {
    // The editor item is either an OSProvider picked from the list or text the user typed.
    Object provider = myLibraServerComboBox.getEditor().getItem();

    String apiUrl;
    if (provider instanceof OSProvider) {
      apiUrl = ((OSProvider)provider).getApiUrl();
    }
    else {
      apiUrl = (String)provider;
    }

    // Thrown before any field of the target is written.
    if (StringUtil.isEmpty(apiUrl)) {
      throw new RuntimeConfigurationError("Server (API URL) required");
    }

    super.applyCoreTo(configuration);

    configuration.setLibraServer(apiUrl);

    // Core settings carry no domain. applyTo sets it afterwards when a full configuration is
    // wanted.
    configuration.setDomain("");
  }

  @Override
  public void reset() {
    super.reset();

    // The stored domain is shown even before any domains are loaded.
    myDomainComboBox.setSelectedItem(myConfiguration.getDomain());
    OSProvider provider = myConfiguration.getProvider();
    // A stored URL that matches a known provider selects that provider's entry. Any other URL is
    // shown as raw text.
    myLibraServerComboBox.setSelectedItem(provider == null ? myConfiguration.getLibraServer() : provider);
  }

  @Override
  public void disposeUIResources() {
    Disposer.dispose(myRunner);
  }

  @Override
  protected JComponent getMainPanel() {
    return myMainPanel;
  }

  @Override
  protected JTextField getEmailTextField() {
    return myEmailTextField;
  }

  @Override
  protected JPasswordField getPasswordField() {
    return myPasswordField;
  }

  /**
   * Builds the form's components and layout.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    myMainPanel = new JPanel();
    // Six rows and two columns. Rows 0 to 3 hold server, email, password and domain, row 4 holds
    // the upload link across both columns, and row 5 has a spacer that takes up extra height.
    myMainPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1));
    final JLabel label1 = new JBLabel();
    label1.setText("Username(email):");
    myMainPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label2 = new JBLabel();
    label2.setText("Password:");
    myMainPanel.add(label2,
                    new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label3 = new JBLabel();
    label3.setText("Domain:");
    myMainPanel.add(label3,
                    new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myEmailTextField = new JTextField();
    myMainPanel.add(myEmailTextField,
                    new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                        new Dimension(150, -1), null));
    myPasswordField = new JPasswordField();
    myMainPanel.add(myPasswordField,
                    new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                        new Dimension(150, -1), null));
    final Spacer spacer1 = new Spacer();
    myMainPanel.add(spacer1,
                    new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                        GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myUploadSshKeyHyperlinkLabel = new HyperlinkLabel();
    myMainPanel.add(myUploadSshKeyHyperlinkLabel, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                      null, null, null));
    // Editable, so a domain can be typed before any list is loaded.
    myDomainComboBox = new ComboBox();
    ((JComboBox)myDomainComboBox).setEditable(true);
    myMainPanel.add(myDomainComboBox, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                          GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                          null));
    final JLabel label4 = new JBLabel();
    label4.setText("Server (API URL):");
    myMainPanel.add(label4,
                    new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Editable, so a custom API URL can be entered alongside the provider entries.
    myLibraServerComboBox = new ComboBox();
    ((JComboBox)myLibraServerComboBox).setEditable(true);
    myMainPanel.add(myLibraServerComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                               GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                               null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
