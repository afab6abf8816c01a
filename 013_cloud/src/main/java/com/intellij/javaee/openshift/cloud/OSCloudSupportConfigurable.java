/*
 * Builds and drives the panel that adds OpenShift cloud support to a module. The user picks an
 * account, then chooses either an existing application to download or a new one described by a
 * standalone cartridge, gear size, scaling and embeddable cartridges. Radio buttons and combo
 * selections feed updateApplicationUI, which enables only the controls of the chosen mode and
 * shows a warning for a missing choice. The reload buttons fetch data over a server connection.
 * addSupport checks a snapshot of the selections and, once the module is added, creates a run
 * configuration and downloads or creates the application asynchronously.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.javaee.openshift.agent.cloud.OSApplicationConfiguration;
import com.intellij.javaee.openshift.agent.cloud.OSDomainConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.util.CloudNotifier;
import com.intellij.remoteServer.util.CloudSupportConfigurableBase;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.remoteServer.util.ssh.SshKeyChecker;
import com.intellij.ui.HideableDecorator;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OSCloudSupportConfigurable
  extends CloudSupportConfigurableBase<OSCloudConfiguration, OSDeploymentConfiguration, OSServerRuntimeInstance> {

  private JPanel myMainPanel;

  private JBRadioButton myExistingRadioButton;
  private JButton myReloadExistingButton;
  private ComboBox myExistingComboBox;
  private JBLabel myApplicationErrorLabel;

  private JBRadioButton myDefaultRadioButton;
  private JCheckBox myEnableScalingCheckBox;
  private JPanel myEmbeddableCartridgePanel;
  private ComboBox myGearSizesComboBox;
  private ComboBox myStandaloneCartridgeComboBox;
  private JButton myReloadDefaultButton;
  private JPanel myNewApplicationSettingsPlaceHolder;

  private JPanel myNewApplicationSettingsPanel;
  private JPanel myAccountSelectionPanel;
  /**
   * Package-private; assigned in createUIComponents before the layout is built, and used by
   * addSupport to create the run configuration.
   */
  OSAccountSelectionEditor myAccountSelectionEditor;

  /**
   * Owns the embeddable cartridge panel; reloadCartridges pushes the fetched list into it, and
   * addSupport reads the chosen names back.
   */
  private OSEmbeddableCartridgeEditor myEmbeddableCartridgeEditor;

  /**
   * Collapsible header around the new-application settings; it is enabled only while "New" is
   * selected.
   */
  private final HideableDecorator myNewAppSettingsDecorator;

  /**
   * Final and assigned after the layout is built; it is returned by getNotifier and passed to the
   * SSH key check when a connection error occurs.
   */
  final CloudNotifier myNotifier;

  public OSCloudSupportConfigurable(FrameworkSupportModel model) {
    super(model);
    // The setup call assigns every component field, so it must run before any listener below is
    // attached, or those calls would hit null fields.
    $$$setupUI$$$();
    myNotifier = new CloudNotifier("OpenShift");

    // One shared listener for both radio buttons and both combos, so any mode switch or selection
    // change refreshes control enablement and the warning label.
    ActionListener updateApplicationListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateApplicationUI();
      }
    };

    myDefaultRadioButton.addActionListener(updateApplicationListener);
    myExistingRadioButton.addActionListener(updateApplicationListener);
    myExistingComboBox.addActionListener(updateApplicationListener);
    myStandaloneCartridgeComboBox.addActionListener(updateApplicationListener);

    // The icon is set once; updateApplicationUI only changes the label's text and visibility.
    myApplicationErrorLabel.setIcon(AllIcons.RunConfigurations.ConfigurationWarning);

    myReloadExistingButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        reloadExistingApplications();
      }
    });

    myReloadDefaultButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        reloadCartridges();
      }
    });

    // The decorator draws its header in the placeholder and shows the settings panel as its
    // content; setOn(false) starts it collapsed.
    myNewAppSettingsDecorator = new HideableDecorator(myNewApplicationSettingsPlaceHolder, "New Application Settings", false);
    myNewAppSettingsDecorator.setContentComponent(myNewApplicationSettingsPanel);
    myNewAppSettingsDecorator.setOn(false);
  }

  @Override
  protected JComboBox getExistingComboBox() {
    return myExistingComboBox;
  }

  /**
   * Blocks until the domain configuration arrives, then replaces the standalone cartridge and gear
   * size lists and the embeddable cartridge choices.
   */
  final void reloadCartridges() {
    OSDomainConfiguration domainConfiguration
      = new ConnectionTask<OSDomainConfiguration>(this, "Loading application configuration") {
        @Override
        protected OSDomainConfiguration run(@NotNull OSServerRuntimeInstance serverRuntime) throws ServerRuntimeException {
          return serverRuntime.getConfigurationDomain();
        }
      }.performSync();
    // On a null result, returns and leaves every list as it was.
    if (domainConfiguration == null) {
      return;
    }

    // Each combo is cleared before it is refilled, so repeated reloads don't append duplicate
    // entries.
    myStandaloneCartridgeComboBox.removeAllItems();
    for (String sCartridge : domainConfiguration.getStandaloneCartridges()) {
      myStandaloneCartridgeComboBox.addItem(sCartridge);
    }

    myGearSizesComboBox.removeAllItems();
    for (String gearSize : domainConfiguration.getGearSizes()) {
      myGearSizesComboBox.addItem(gearSize);
    }

    myEmbeddableCartridgeEditor.setEmbeddableCartridges(domainConfiguration.getEmbeddableCartridges());
  }

  /**
   * Recomputes the UI from the current radio and combo state; the two radio buttons share a
   * ButtonGroup, so at most one mode is active.
   */
  protected void updateApplicationUI() {
    boolean isExisting = myExistingRadioButton.isSelected();
    boolean isDefault = myDefaultRadioButton.isSelected();

    myExistingComboBox.setEnabled(isExisting);
    myReloadExistingButton.setEnabled(isExisting);

    myGearSizesComboBox.setEnabled(isDefault);
    myStandaloneCartridgeComboBox.setEnabled(isDefault);
    myEmbeddableCartridgeEditor.setEnabledPanel(isDefault);
    myEnableScalingCheckBox.setEnabled(isDefault);
    myReloadDefaultButton.setEnabled(isDefault);

    // Switching to "Existing" also collapses the new-application settings, so disabled fields
    // aren't left expanded.
    myNewAppSettingsDecorator.setEnabled(isDefault);
    if (!isDefault) {
      myNewAppSettingsDecorator.setOn(false);
    }

    // The "Existing" check runs first, and only one message is shown. Example: with "New" selected
    // and no standalone cartridge chosen, the first test fails, the second matches, and the label
    // reads "Choose standalone cartridge".
    if (isExisting && myExistingComboBox.getSelectedItem() == null) {
      myApplicationErrorLabel.setText("Choose existing application to download");
      myApplicationErrorLabel.setVisible(true);
    }
    else if (isDefault && myStandaloneCartridgeComboBox.getSelectedItem() == null) {
      myApplicationErrorLabel.setText("Choose standalone cartridge");
      myApplicationErrorLabel.setVisible(true);
    }
    else {
      myApplicationErrorLabel.setVisible(false);
    }
  }

  @Nullable
  @Override
  public JComponent getComponent() {
    return myMainPanel;
  }

  /**
   * Validates the chosen mode, builds the application and deployment configurations, and defers
   * the server work until the module has been added.
   */
  @Override
  public void addSupport(@NotNull final Module module,
                         @NotNull ModifiableRootModel rootModel,
                         @Nullable Library library) {
    // All control values are read now into finals; the anonymous classes below capture this
    // snapshot, so UI changes after this call don't affect the queued work.
    final boolean isExisting = myExistingRadioButton.isSelected();
    final boolean isDefault = myDefaultRadioButton.isSelected();

    final String existingAppName = (String)myExistingComboBox.getSelectedItem();
    final String standaloneCartridgeName = (String)myStandaloneCartridgeComboBox.getSelectedItem();
    final String[] embeddableCartridgeNames = myEmbeddableCartridgeEditor.getEmbeddableCartridges();
    final boolean scaling = myEnableScalingCheckBox.isSelected();
    final String gearSize = (String)myGearSizesComboBox.getSelectedItem();

    // StringUtil.isEmpty treats both null (nothing selected) and "" as missing; each failed check
    // shows an error and adds nothing.
    if (isExisting && StringUtil.isEmpty(existingAppName)) {
      showMessage("Existing application should be chosen", MessageType.ERROR);
      return;
    }

    if (isDefault && StringUtil.isEmpty(standaloneCartridgeName)) {
      showMessage("Standalone cartridge should be chosen", MessageType.ERROR);
      return;
    }

    // Built for both modes but only passed to createDefaultApplication when "New" is selected.
    final OSApplicationConfiguration applicationConfiguration = new OSApplicationConfiguration() {
      @Override
      public String getGearSize() {
        return gearSize;
      }
      @Override
      public String getStandaloneCartridge() {
        return standaloneCartridgeName;
      }
      @Override
      public String[] getEmbeddableCartridges() {
        return embeddableCartridgeNames;
      }
      @Override
      public boolean isScaling() {
        return scaling;
      }
    };

    // If no server is selected, the method returns silently, without a message.
    RemoteServer<OSCloudConfiguration> server = getServer();
    if (server == null) {
      return;
    }

    final OSDeploymentConfiguration deploymentConfiguration = new OSDeploymentConfiguration();
    // For an existing application, the deployment name is set explicitly to the chosen name; for a
    // new one, the configuration keeps its defaults.
    if (isExisting) {
      deploymentConfiguration.setDefaultDeploymentName(false);
      deploymentConfiguration.setDeploymentName(existingAppName);
    }

    // The run configuration needs the module, so the work waits until the module is added.
    runOnModuleAdded(module, new Runnable() {
      @Override
      public void run() {
        final DeployToServerRunConfiguration<OSCloudConfiguration, OSDeploymentConfiguration> runConfiguration
          = myAccountSelectionEditor.createRunConfiguration(module, deploymentConfiguration);
        new ConnectionTask<Object>(OSCloudSupportConfigurable.this, module, "OpenShift Support") {
          // Per-task flag: it starts true and is cleared by runtimeErrorOccurred.
          boolean myFirstAttempt = true;

          @Override
          protected Object run(@NotNull OSServerRuntimeInstance serverRuntime) throws ServerRuntimeException {
            // After the first error has cleared the flag, any further call of run takes the
            // download branch for "New" instead of creating the application again.
            OSModuleDeploymentRuntime deploymentRuntime = (OSModuleDeploymentRuntime)serverRuntime.createDeploymentRuntime(runConfiguration);
            if (isExisting) {
              deploymentRuntime.downloadExistingApplication();
            }
            if (isDefault) {
              if (myFirstAttempt) {
                deploymentRuntime.createDefaultApplication(applicationConfiguration);
              }
              else {
                // the application was already created by the failed attempt
                deploymentRuntime.downloadExistingApplication();
              }
            }
            // Reached only if neither download nor create threw.
            OSCloudSupportConfigurable.this.showMessage("Finished adding OpenShift support!", MessageType.INFO);
            return null;
          }

          @Override
          protected void runtimeErrorOccurred(@NotNull final String errorMessage) {
            // The flag is cleared before the SSH key check, which receives the error text, the
            // notifier, the project and this task.
            myFirstAttempt = false;
            new SshKeyChecker().checkServerError(errorMessage, myNotifier, module.getProject(), this);
          }
        }.performAsync();
      }
    });
  }

  /**
   * Runs at the start of the layout setup, because the panels of the two editors created here are
   * placed into the grid there.
   */
  private void createUIComponents() {
    myAccountSelectionEditor = new OSAccountSelectionEditor() {
      @Override
      protected void handleError(ConfigurationException e) {
        // Configuration errors from the account editor surface as error messages through this
        // panel's notifier.
        OSCloudSupportConfigurable.this.getNotifier().showMessage(e.getMessage(), MessageType.ERROR);
      }
    };
    myAccountSelectionPanel = myAccountSelectionEditor.getMainPanel();
    myEmbeddableCartridgeEditor = new OSEmbeddableCartridgeEditor();
    myEmbeddableCartridgePanel = myEmbeddableCartridgeEditor.getMainPanel();
  }

  @Override
  public OSAccountSelectionEditor getAccountSelectionEditor() {
    return myAccountSelectionEditor;
  }

  @Override
  public CloudNotifier getNotifier() {
    return myNotifier;
  }

  /**
   * Lays out a 9-by-3 grid with the account separator and editor, then the application separator,
   * the Existing row (combo and Reload), the New radio, the standalone cartridge row (combo and
   * Reload), the collapsible settings (gear size, scaling, embeddable cartridges), the error label
   * and a bottom spacer.
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    JPanel panel;
    panel = new JPanel();
    myMainPanel = panel;
    panel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(9, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final TitledSeparator separator;
    separator = new TitledSeparator();
    separator.setText("Account");
    panel.add(separator, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 3, 0, 1, 3, 0, null, null, null));
    final JBRadioButton existingButton;
    existingButton = new JBRadioButton();
    myExistingRadioButton = existingButton;
    // "Existing" starts selected and "New" unselected; the ButtonGroup at the end makes the pair
    // mutually exclusive.
    existingButton.setSelected(true);
    existingButton.setText("Existing:");
    panel.add(existingButton, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null));
    final TitledSeparator applicationSeparator;
    applicationSeparator = new TitledSeparator();
    applicationSeparator.setText("Application");
    panel.add(applicationSeparator, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 3, 0, 1, 3, 0, null, null, null));
    final JBRadioButton defaultButton;
    defaultButton = new JBRadioButton();
    myDefaultRadioButton = defaultButton;
    defaultButton.setSelected(false);
    defaultButton.setHideActionText(false);
    defaultButton.setText("New:");
    defaultButton.setEnabled(true);
    panel.add(defaultButton, new com.intellij.uiDesigner.core.GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, new Dimension(70, 20), null));
    final JPanel placeHolderPanel;
    placeHolderPanel = new JPanel();
    myNewApplicationSettingsPlaceHolder = placeHolderPanel;
    placeHolderPanel.setLayout(new BorderLayout(0, 0));
    panel.add(placeHolderPanel, new com.intellij.uiDesigner.core.GridConstraints(6, 0, 1, 3, 0, 3, 3, 3, null, null, null));
    final JPanel settingsPanel;
    settingsPanel = new JPanel();
    myNewApplicationSettingsPanel = settingsPanel;
    settingsPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    placeHolderPanel.add(settingsPanel, BorderLayout.CENTER);
    final JLabel gearSizeLabel;
    gearSizeLabel = new JBLabel();
    gearSizeLabel.setText("Gear size:");
    settingsPanel.add(gearSizeLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final ComboBox gearSizesBox;
    gearSizesBox = new ComboBox();
    myGearSizesComboBox = gearSizesBox;
    settingsPanel.add(gearSizesBox, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 2, 0, null, new Dimension(315, 24), null));
    final JLabel scalingLabel;
    scalingLabel = new JBLabel();
    scalingLabel.setText("Scaling:");
    settingsPanel.add(scalingLabel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 9, 0, 0, 0, null, null, null));
    final JCheckBox scalingBox;
    scalingBox = new JCheckBox();
    myEnableScalingCheckBox = scalingBox;
    scalingBox.setText("");
    settingsPanel.add(scalingBox, new com.intellij.uiDesigner.core.GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));
    final JLabel cartridgesLabel;
    cartridgesLabel = new JBLabel();
    cartridgesLabel.setText("Embeddable Cartridges:");
    settingsPanel.add(cartridgesLabel, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 9, 0, 0, 0, null, null, null));
    // The cartridge editor's panel gets a preferred height of 200 and is the only settings row
    // that fills both directions.
    settingsPanel.add(myEmbeddableCartridgePanel, new com.intellij.uiDesigner.core.GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, new Dimension(-1, 200), null));
    final JButton reloadExistingButton;
    reloadExistingButton = new JButton();
    myReloadExistingButton = reloadExistingButton;
    reloadExistingButton.setText("Reload");
    panel.add(reloadExistingButton, new com.intellij.uiDesigner.core.GridConstraints(3, 2, 1, 1, 0, 1, 3, 0, null, null, null));
    final ComboBox existingBox;
    existingBox = new ComboBox();
    myExistingComboBox = existingBox;
    panel.add(existingBox, new com.intellij.uiDesigner.core.GridConstraints(3, 1, 1, 1, 0, 1, 6, 0, null, null, null));
    final Spacer spacer;
    spacer = new Spacer();
    panel.add(spacer, new com.intellij.uiDesigner.core.GridConstraints(8, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    final JLabel standaloneLabel;
    standaloneLabel = new JBLabel();
    standaloneLabel.setText("Standalone Cartridge:");
    panel.add(standaloneLabel, new com.intellij.uiDesigner.core.GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    final ComboBox standaloneBox;
    standaloneBox = new ComboBox();
    myStandaloneCartridgeComboBox = standaloneBox;
    panel.add(standaloneBox, new com.intellij.uiDesigner.core.GridConstraints(5, 1, 1, 1, 0, 1, 6, 0, null, null, null));
    final JButton reloadDefaultButton;
    reloadDefaultButton = new JButton();
    myReloadDefaultButton = reloadDefaultButton;
    reloadDefaultButton.setText("Reload");
    panel.add(reloadDefaultButton, new com.intellij.uiDesigner.core.GridConstraints(5, 2, 1, 1, 0, 1, 3, 0, null, null, null));
    final JBLabel errorLabel;
    errorLabel = new JBLabel();
    myApplicationErrorLabel = errorLabel;
    errorLabel.setText("");
    panel.add(errorLabel, new com.intellij.uiDesigner.core.GridConstraints(7, 0, 1, 3, 0, 1, 0, 0, null, null, null));
    panel.add(myAccountSelectionPanel, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 3, 0, 3, 3, 3, null, null, null));
    // Without this group, both radio buttons could be selected at once, and addSupport would try
    // both the download and the create.
    final ButtonGroup group;
    group = new ButtonGroup();
    group.add(existingButton);
    group.add(defaultButton);
  }

  /**
   * Returns the same root panel as getComponent.
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
