/*
 * Swing editor for Cloud Foundry server settings. It lays out a form of version, credentials,
 * instance, provider, organization, space, domain and port fields, and shows only the fields that
 * fit the chosen version and instance. resetEditorFrom copies CFPersistentData into the form and
 * applyEditorTo copies it back; the base class calls both and uses the panel, error label,
 * download and test buttons and task provider supplied here. The version choice drives buildUI and
 * decides which providers are listed. Register (version 1) and Load (version 2) build a task
 * model, run a server task under a modal progress dialog, and then either report an error or
 * update the form.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV2;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganization;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.javaee.oss.cloud.server.CloudPersistentDataEditorBase;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.oss.util.ServerTaskRunner;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFPersistentDataEditor extends CloudPersistentDataEditorBase<CFPersistentData> {
  /**
   * Used only to log failed background tasks at debug level and to assert that an agent extension
   * exists.
   */
  private static final Logger LOG = Logger.getInstance("#" + CFPersistentDataEditor.class.getName());

  private JTextField myUsernameField;
  private JPasswordField myPasswordField;
  private JComboBox myCloudInstanceComboBox;
  private JPanel myMainPanel;
  private JTextField myCustomDomainTextField;
  private JButton myRegisterButton;
  private JButton myTestConnectionButton;
  private JBLabel myErrorLabel;
  private JButton myDownloadButton;
  private JTextField myPortField;
  private JBLabel myPortLabel;
  private JComboBox myOrganizationComboBox;
  private JComboBox mySpaceComboBox;
  private JButton myLoadSpacesButton;
  private JComboBox myVersionComboBox;
  private JBLabel myDomainLabel;
  private JBLabel mySpaceLabel;
  private JBLabel myOrganizationLabel;
  private JBLabel myProviderLabel;
  private JBLabel myInstanceLabel;
  private JComboBox myProviderComboBox;
  /**
   * Set while resetEditorFrom copies stored values into the form. The provider text listener
   * checks it, so restoring a provider does not wipe the organization and space lists.
   */
  private boolean myInResetEditor = false;

  /**
   * Builds the components, fills the fixed instance and version lists and wires the listeners,
   * passing the CF integration to the base class.
   */
  public CFPersistentDataEditor() {
    super(CFIntegration.getInstance());
    $$$setupUI$$$();
    JComboBox cloudInstanceComboBox = myCloudInstanceComboBox;
    for (CFInstance instance : CFInstance.INSTANCES) {
      cloudInstanceComboBox.addItem(instance);
    }
    // Instances are added before this listener is registered, so filling the box triggers no
    // buildUI.
    cloudInstanceComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          buildUI();
        }
      }
    });
    // Runs updateUI again each time client libraries finish downloading, so the form can react to
    // the newly available library.
    ClientLibraryManager.getInstance().addListener(new ClientLibraryManager.CloudClientLibraryManagerListener() {
      @Override
      public void downloaded() {
        updateUI();
      }
    }, this);
    myRegisterButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        registerUser();
      }
    });
    myLoadSpacesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Load replaces the organization and space lists, and then updateUI refreshes the rest of
        // the form.
        loadSpacesAndOrganizations();
        updateUI();
      }
    });
    myVersionComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onVersionChanged();
      }
    });
    // The provider box is editable, so a typed API URL is watched at the document level. Any edit
    // made outside resetEditorFrom drops the loaded organizations and spaces, because they were
    // loaded for the endpoint entered before.
    JTextComponent providerText = (JTextComponent)myProviderComboBox.getEditor().getEditorComponent();
    providerText.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        if (!myInResetEditor) {
          removeOrgSpaces();
        }
      }
    });
    myOrganizationComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Refills spaces from the selected organization. The box is editable, so a typed name
        // arrives as a String rather than an OrganizationItem, and the space list is left empty.
        mySpaceComboBox.removeAllItems();
        if (myOrganizationComboBox.getSelectedItem() instanceof OrganizationItem) {
          OrganizationItem selectedOrganization =
            (OrganizationItem)myOrganizationComboBox.getSelectedItem();
          if (selectedOrganization != null) {
            for (String space : selectedOrganization.getSpaces())
              mySpaceComboBox.addItem(space);
          }
        }
      }
    });
    // Versions are added after their listener exists. Adding the first one to the empty box
    // selects it, which fires onVersionChanged, so buildUI runs and the provider list is filled
    // before initUI.
    for (CFVersion version : CFVersion.values()) {
      myVersionComboBox.addItem(version);
    }
    initUI();
  }

  /**
   * Wraps a loaded organization for the organization box. Its toString gives the displayed name,
   * which applyEditorTo stores, and getSpaces feeds the space box when this item is selected.
   */
  private static class OrganizationItem {
    private CFOrganization myOrganization;

    public OrganizationItem(CFOrganization org) {
      myOrganization = org;
    }

    public String[] getSpaces() {
      return myOrganization.getSpaces();
    }

    public String toString() {
      return myOrganization.getName();
    }
  }

  /**
   * Called after provider text edits and before new organizations are loaded, so the two lists are
   * always cleared together.
   */
  private void removeOrgSpaces() {
    myOrganizationComboBox.removeAllItems();
    mySpaceComboBox.removeAllItems();
  }

  /**
   * Updates visibility for the new version, then lists only the providers declared with that
   * version. For example, choosing V1 leaves only the CFProvider entries whose version is V1.
   */
  private void onVersionChanged() {
    buildUI();
    CFVersion version = getSelectedVersion();
    myProviderComboBox.removeAllItems();
    for (CFProvider provider : CFProvider.values()) {
      if (provider.getVersion().equals(version)) {
        myProviderComboBox.addItem(provider);
      }
    }
  }

  /**
   * Visibility rules. V2 shows organization, space and Load, and always uses the GLOBAL instance.
   * V1 shows instance and Register. The provider appears only for GLOBAL, the domain and the port
   * (which only its URLs carry) only for MICRO_OFFLINE. Register is enabled only for LOCAL or
   * MICRO_OFFLINE.
   */
  private void buildUI() {
    boolean v2 = isV2();
    myLoadSpacesButton.setVisible(v2);
    myOrganizationComboBox.setVisible(v2);
    myOrganizationLabel.setVisible(v2);
    mySpaceComboBox.setVisible(v2);
    mySpaceLabel.setVisible(v2);

    boolean v1 = !v2;
    myInstanceLabel.setVisible(v1);
    myCloudInstanceComboBox.setVisible(v1);
    myRegisterButton.setVisible(v1);
    CFInstance instance = getSelectedInstance();

    // With V2 the instance is forced to GLOBAL, so the provider row shows and the domain and port
    // rows are hidden.
    boolean global = instance == CFInstance.GLOBAL;
    myProviderComboBox.setVisible(global);
    myProviderLabel.setVisible(global);
    boolean microOffline = instance == CFInstance.MICRO_OFFLINE;
    myCustomDomainTextField.setVisible(microOffline);
    myDomainLabel.setVisible(microOffline);
    // local only affects whether Register is enabled. For example, a V1 GLOBAL selection shows
    // Register but leaves it disabled.
    boolean local = instance == CFInstance.LOCAL;
    myPortField.setVisible(microOffline);
    myPortLabel.setVisible(microOffline);
    myRegisterButton.setEnabled(local || microOffline);
  }

  @Override
  protected ClientLibraryDescription getClientLibraryDescription() {
    // The library to download follows the selected version, and getSelectedVersion falls back to
    // V2 when nothing is selected.
    return getSelectedVersion().getLibraryDescription();
  }

  /**
   * Opens a credentials dialog and, on OK, registers a new user through the version 1 agent. The
   * dialog closes only after a successful registration; it stays open after a validation error, a
   * failed task or a cancelled progress dialog.
   */
  private void registerUser() {
    final CommonModel commonModel = createTaskCommonModel();
    if (commonModel == null) {
      return;
    }

    final CFCredentialsEditor editor = new CFCredentialsEditor();
    // The instance initializer calls init(), which DialogWrapper needs before show, so
    // createCenterPanel can supply the credentials panel.
    DialogWrapper dialog = new DialogWrapper(null) {
      {
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return editor.getMainPanel();
      }

      @Override
      protected void doOKAction() {
        // Credentials are saved into the persistent data held by the task model's server, not into
        // the form. A validation failure is shown inside the dialog and keeps it open.
        CFPersistentData data = (CFPersistentData)commonModel.getApplicationServer().getPersistentData();
        try {
          editor.saveCredentials(data);
        }
        catch (ConfigurationException ex) {
          setErrorText(ex.getMessage());
          return;
        }

        ((CFServerModel)commonModel.getServerModel()).setRegistration(true);
        // Registration mode is set on the server model before the task runs. The Ref carries an
        // error message out of the background runnable and stays null on success.
        final Ref<String> error = new Ref<String>(null);
        if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
          @Override
          public void run() {
            try {
              final ServerTaskRunner runner = ServerTaskRunner.create(commonModel);
              // A false result from runTask is reported as Cannot connect, while a false result
              // from register is reported as a registration error.
              if (!runner.runTask(new Runnable() {
                @Override
                public void run() {
                  // Register is only visible for V1, so the agent extension is cast to the V1
                  // type.
                  CFAgentExtensionV1 agentExtension = (CFAgentExtensionV1)runner.getAgentExtension();
                  if (!agentExtension.register()) {
                    error.set("Registration error");
                  }
                }
              })) {
                error.set("Cannot connect");
              }
            }
            catch (Exception e) {
              // Any exception is logged at debug level, and its localized message becomes the text
              // shown to the user.
              LOG.debug(e);
              error.set(e.getLocalizedMessage());
            }
          }
        }, "Registration", true, null)) {
          return; // cancelled
        }
        if (error.isNull()) {
          // On success the form is reset from the updated data so it shows the new credentials,
          // and then the dialog closes. On failure an error dialog appears and the credentials
          // dialog stays open.
          resetEditorFrom(data);
          Messages.showInfoMessage("Registration successful", "Registration");
          super.doOKAction();
        }
        else {
          Messages.showErrorDialog(error.get(), "Registration");
        }
      }
    };
    dialog.show();
  }

  private CFInstance getSelectedInstance() {
    // applyEditorTo stores this instance's id, so V2 data always records GLOBAL.
    return isV2() ? CFInstance.GLOBAL : (CFInstance)myCloudInstanceComboBox.getSelectedItem();
  }

  @Override
  protected JComponent getMainPanel() {
    return myMainPanel;
  }

  @Override
  protected JBLabel getErrorLabel() {
    return myErrorLabel;
  }

  @Override
  protected JButton getDownloadButton() {
    return myDownloadButton;
  }

  @Override
  protected JButton getTestConnectionButton() {
    return myTestConnectionButton;
  }

  @Override
  protected CloudPersistentDataEditorBase.TaskProvider createTaskProvider() {
    return new CFTaskProvider();
  }

  /**
   * Supplies CF-specific persistent data and server model objects for the base class's task model,
   * and adds a port check to validation.
   */
  private class CFTaskProvider extends CloudPersistentDataEditorBase.TaskProvider {
    @Override
    protected CFPersistentData createPersistentData() {
      return new CFPersistentData();
    }

    @Override
    protected CloudServerModel createServerModel() {
      return new CFServerModel();
    }

    @Override
    public CFPersistentData getCheckedSnapshot() throws RuntimeConfigurationException {
      CFPersistentData result = (CFPersistentData)super.getCheckedSnapshot();
      // Only MICRO_OFFLINE uses the port, so the port is parsed only in that case. Text such as
      // abc fails validation with Invalid port number there, while the same text passes for any
      // other instance.
      if (result.getCloudInstance() == CFInstance.MICRO_OFFLINE) {
        parsePort();
      }
      return result;
    }
  }

  /**
   * Copies stored data into the form, and the order of steps matters. Selecting the version fires
   * onVersionChanged, which replaces the provider list, so the provider is set afterwards. buildUI
   * and updateUI run last so visibility matches the final instance and version. The flag is
   * cleared in finally, so an exception still leaves the listeners active.
   */
  @Override
  protected void resetEditorFrom(CFPersistentData data) {
    myInResetEditor = true;
    try {
      myCloudInstanceComboBox.setSelectedItem(data.getCloudInstance());
      myVersionComboBox.setSelectedItem(data.getVersion());
      myUsernameField.setText(data.USERNAME);
      myPasswordField.setText(data.PASSWORD);
      CFProvider provider = data.getProvider();
      // A known provider is selected as its enum value. Otherwise the stored API URL string is
      // placed in the editable box as custom text.
      myProviderComboBox.setSelectedItem(provider == null ? data.API_URL : provider);
      // Organization is set first because its listener empties the space box. Both editable boxes
      // accept names that match no loaded item.
      myOrganizationComboBox.setSelectedItem(data.ORGANIZATION);
      mySpaceComboBox.setSelectedItem(data.SPACE);
      myCustomDomainTextField.setText(data.CUSTOM_DOMAIN_PREFIX);
      myPortField.setText(String.valueOf(data.PORT));
      buildUI();
      updateUI();
    }
    finally {
      myInResetEditor = false;
    }
  }

  private boolean isV2() {
    // Identity comparison works because versions are enum constants. With no selection this
    // returns false.
    return myVersionComboBox.getSelectedItem() == CFVersion.V2;
  }

  /**
   * Copies the form into data. Organization and space are blanked first, so V1 data stores empty
   * strings, and an invalid port never stops the save.
   */
  @Override
  protected void applyEditorTo(CFPersistentData data) {
    data.CLOUD_INSTANCE_ID = getSelectedInstance().getId();
    data.USERNAME = myUsernameField.getText();
    data.PASSWORD = new String(myPasswordField.getPassword());
    data.ORGANIZATION = "";
    data.SPACE = "";
    data.CUSTOM_DOMAIN_PREFIX = myCustomDomainTextField.getText();
    // The editable provider box yields either a CFProvider, whose API URL is stored, or the typed
    // text itself.
    Object provider = myProviderComboBox.getSelectedItem();
    if (provider instanceof CFProvider) {
      data.API_URL = ((CFProvider)provider).getApiUrl();
    } else {
      data.API_URL = (String)provider;
    }
    if (isV2()) {
      Object organization = myOrganizationComboBox.getSelectedItem();
      if (organization != null) {
        // The organization is stored by its display name, which works both for a loaded
        // OrganizationItem and for typed text.
        data.ORGANIZATION = organization.toString();
      }
      Object space = mySpaceComboBox.getSelectedItem();
      if (space != null) {
        data.SPACE = (String)space;
      }
    }
    data.setVersion(getSelectedVersion());
    // An unparsable port is saved as 80 instead of failing; for example, an empty field stores 80.
    // A bad MICRO_OFFLINE port is rejected in getCheckedSnapshot instead.
    int port;
    try {
      port = parsePort();
    }
    catch (ConfigurationException e) {
      port = 80;
    }
    data.PORT = port;
  }

  @NotNull
  private CFVersion getSelectedVersion() {
    // Falls back to V2 when the version box has no selection, so library lookup and provider
    // filtering always receive a version.
    return ObjectUtils.notNull((CFVersion)myVersionComboBox.getSelectedItem(), CFVersion.V2);
  }

  /**
   * Accepts any text that Integer.parseInt accepts, including 0 and negative numbers. Only
   * non-numeric text or text outside the int range, such as 99999999999, raises the configuration
   * error.
   */
  private int parsePort() throws RuntimeConfigurationException {
    try {
      return Integer.parseInt(myPortField.getText());
    }
    catch (NumberFormatException e) {
      throw new RuntimeConfigurationException("Invalid port number");
    }
  }

  /**
   * Builds a task model from the form, asks the version 2 agent for organizations and their spaces
   * under a cancellable modal progress dialog, and replaces both lists with the result. A cancel,
   * an error or a missing result leaves the lists as they were.
   */
  private void loadSpacesAndOrganizations() {
    // The anonymous provider's data replaces its full checkConfiguration with
    // checkBasicConfiguration, so only the basic rules apply while this model is built.
    final CommonModel commonModel = new CFTaskProvider() {
      @Override
      protected CFPersistentData createPersistentData() {
        return new CFPersistentData() {
          @Override
          public void checkConfiguration(@Nullable Project project, @Nullable JComponent component)
            throws RuntimeConfigurationException {
            checkBasicConfiguration(project, component);
          }
        };
      }
    }.createTaskCommonModel();
    if (commonModel == null) {
      return;
    }

    ((CFServerModel) commonModel.getServerModel()).setLoadSpacesMode(true);
    // Load-spaces mode is set on the server model before the task runs. The two Refs carry the
    // result and any error out of the background runnable.
    final Ref<CFSpacesDomain> spacesDomain = new Ref<CFSpacesDomain>();
    final Ref<String> error = new Ref<String>(null);
    if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
      @Override
      public void run() {
        try {
          final ServerTaskRunner runner = ServerTaskRunner.create(commonModel);
          if (!runner.runTask(new Runnable() {
            @Override
            public void run() {
              // Load is only visible for V2, so the extension is cast to the V2 type and asserted
              // to be non-null.
              CFAgentExtensionV2 agentExtension = (CFAgentExtensionV2) runner.getAgentExtension();
              LOG.assertTrue(agentExtension != null);
              CFSpacesDomain domain = agentExtension.getSpacesDomain();
              spacesDomain.set(domain);
            }
          })) {
            error.set("Cannot connect");
          }
        }
        catch (Exception e) {
          LOG.debug(e);
          // Uses toString when the exception has no localized message, so the error dialog always
          // has text to show.
          error.set(ObjectUtils.notNull(e.getLocalizedMessage(), e.toString()));
        }
      }
    }, "Load organizations and spaces", true, null)) {
      return; // cancelled
    }
    if (!error.isNull()) {
      Messages.showErrorDialog(error.get(), "Load organizations and spaces");
      return;
    }
    // If the task ran but never set a domain, the form is left unchanged.
    if (spacesDomain.isNull()) {
      return;
    }
    // Adding the first organization to the emptied box selects it, which fires the organization
    // listener and fills the space box with that organization's spaces.
    removeOrgSpaces();
    for (CFOrganization organization : spacesDomain.get().getOrganizations()) {
      myOrganizationComboBox.addItem(new OrganizationItem(organization));
    }
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    // Builds a 12-row, 3-column grid. Rows 0 to 8 hold version, username, password, instance,
    // provider, organization, space, domain and port, and Load spans the organization and space
    // rows in the third column. Row 9 is the button bar, row 10 the error label, and row 11 a
    // vertical spacer that takes the spare height.
    myMainPanel = new JPanel();
    myMainPanel.setLayout(new GridLayoutManager(12, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final Spacer spacer1 = new Spacer();
    myMainPanel.add(spacer1, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
                                                 new Dimension(101, 14), null));
    // The button bar's leading spacer grows and pushes Test connection, Register and Download to
    // the right, in columns 1 to 3.
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(panel1, new GridConstraints(9, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final Spacer spacer2 = new Spacer();
    panel1.add(spacer2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(118, 11),
                                            null));
    myRegisterButton = new JButton();
    myRegisterButton.setText("Register new user");
    panel1.add(myRegisterButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                     GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                     GridConstraints.SIZEPOLICY_WANT_GROW,
                                                     GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myTestConnectionButton = new JButton();
    myTestConnectionButton.setText("Test connection");
    panel1.add(myTestConnectionButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                           GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myDownloadButton = new JButton();
    myDownloadButton.setText("Download client libraries");
    panel1.add(myDownloadButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                     GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                     GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myErrorLabel = new JBLabel();
    myErrorLabel.setText("---");
    myMainPanel.add(myErrorLabel, new GridConstraints(10, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                      GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myUsernameField = new JTextField();
    myMainPanel.add(myUsernameField, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                         GridConstraints.SIZEPOLICY_FIXED,
                                                         GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label1 = new JBLabel();
    label1.setText("Password:");
    myMainPanel.add(label1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myPasswordField = new JPasswordField();
    myMainPanel.add(myPasswordField, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                         GridConstraints.SIZEPOLICY_FIXED,
                                                         GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label2 = new JBLabel();
    label2.setText("Version:");
    myMainPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myVersionComboBox = new JComboBox();
    myVersionComboBox.setEditable(false);
    // The version, organization, space and instance boxes start with empty models. The constructor
    // fills version and instance, and loadSpacesAndOrganizations fills organization and space.
    final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
    myVersionComboBox.setModel(defaultComboBoxModel1);
    myMainPanel.add(myVersionComboBox, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                           GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                           null));
    myInstanceLabel = new JBLabel();
    myInstanceLabel.setText("Cloud instance:");
    myMainPanel.add(myInstanceLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                         GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                         null));
    myProviderLabel = new JBLabel();
    myProviderLabel.setText("Provider (API URL):");
    myMainPanel.add(myProviderLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                         GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                         null));
    myProviderComboBox = new ComboBox();
    // Editable so that a custom API URL can be typed instead of a listed provider.
    myProviderComboBox.setEditable(true);
    myMainPanel.add(myProviderComboBox, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_CENTER,
                                                            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
                                                            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myPortLabel = new JBLabel();
    myPortLabel.setText("Port:");
    myMainPanel.add(myPortLabel, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                     GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                     null));
    myPortField = new JTextField();
    myMainPanel.add(myPortField, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                                                     GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_WANT_GROW,
                                                     GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    mySpaceLabel = new JBLabel();
    mySpaceLabel.setText("Space:");
    myMainPanel.add(mySpaceLabel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                      GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myOrganizationLabel = new JBLabel();
    myOrganizationLabel.setText("Organization:");
    myMainPanel.add(myOrganizationLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                             null));
    myOrganizationComboBox = new JComboBox();
    myOrganizationComboBox.setEditable(true);
    final DefaultComboBoxModel defaultComboBoxModel2 = new DefaultComboBoxModel();
    myOrganizationComboBox.setModel(defaultComboBoxModel2);
    myOrganizationComboBox.setEnabled(true);
    myMainPanel.add(myOrganizationComboBox, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                                GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
                                                                null, new Dimension(310, 24), null));
    mySpaceComboBox = new JComboBox();
    mySpaceComboBox.setEditable(true);
    final DefaultComboBoxModel defaultComboBoxModel3 = new DefaultComboBoxModel();
    mySpaceComboBox.setModel(defaultComboBoxModel3);
    mySpaceComboBox.setEnabled(true);
    myMainPanel.add(mySpaceComboBox, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                         GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
                                                         null, new Dimension(310, 24), null));
    myLoadSpacesButton = new JButton();
    myLoadSpacesButton.setEnabled(true);
    myLoadSpacesButton.setText("Load");
    // Spans two rows so one Load button sits beside both the organization and space boxes.
    myMainPanel.add(myLoadSpacesButton, new GridConstraints(5, 2, 2, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                            GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(26, 25), null));
    myCloudInstanceComboBox = new JComboBox();
    myCloudInstanceComboBox.setEditable(false);
    final DefaultComboBoxModel defaultComboBoxModel4 = new DefaultComboBoxModel();
    myCloudInstanceComboBox.setModel(defaultComboBoxModel4);
    myMainPanel.add(myCloudInstanceComboBox, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                                 GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                                 null, null));
    final JLabel label3 = new JBLabel();
    label3.setText("Username (email):");
    myMainPanel.add(label3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myCustomDomainTextField = new JTextField();
    myMainPanel.add(myCustomDomainTextField, new GridConstraints(7, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                                 GridConstraints.SIZEPOLICY_FIXED,
                                                                 null, new Dimension(150, -1), null));
    myDomainLabel = new JBLabel();
    myDomainLabel.setText("Domain:");
    myMainPanel.add(myDomainLabel, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Links each caption to its field for accessibility and focus handling.
    label1.setLabelFor(myPasswordField);
    label2.setLabelFor(myVersionComboBox);
    myInstanceLabel.setLabelFor(myCloudInstanceComboBox);
    myProviderLabel.setLabelFor(myProviderComboBox);
    myPortLabel.setLabelFor(myPortField);
    mySpaceLabel.setLabelFor(mySpaceComboBox);
    myOrganizationLabel.setLabelFor(myOrganizationComboBox);
    label3.setLabelFor(myUsernameField);
    myDomainLabel.setLabelFor(myCustomDomainTextField);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {return myMainPanel;}
}
