/*
 * Builds the Swing form that edits a Cloud Foundry deployment configuration. resetEditorFrom
 * copies a configuration into the controls, and applyEditorTo writes the controls back only after
 * checkConfiguration passes. buildUI shows controls according to the server configuration: V1
 * servers get the type combo and the services section, AppFog servers get the infra combo, and the
 * GLOBAL location gets the custom-domain fields. The Reload and Edit services buttons run blocking
 * server tasks through CFConnectionTaskBase. Their results (the settings range and, for V1, the
 * services domains) feed two lazily created sub-editors, whose components form the settings and
 * services panels.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javaee.cloudfoundry.CFDeploymentType;
import com.intellij.javaee.cloudfoundry.agent.CFAppFogInfra;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.cloudfoundry.application.service.AppServicesEditor;
import com.intellij.javaee.cloudfoundry.application.service.CFAppServicesModel;
import com.intellij.javaee.cloudfoundry.application.settings.AppSettingsEditor;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigDialog;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

public class CFDeploymentEditor extends SettingsEditor<CFDeploymentConfiguration> {
  private static final Logger LOG = Logger.getInstance("#" + CFDeploymentEditor.class.getName());

  private final Project myProject;

  private JPanel myMainPanel;

  private JBLabel myTypeLabel;
  private JComboBox myTypeComboBox;
  private JBLabel myInfraLabel;
  private ComboBox myInfraComboBox;
  private JCheckBox myCustomDomainCheckBox;
  private JTextField myDomainTextField;
  private JButton myServicesButton;

  /**
   * Editor component of the editable infra combo. Its text, not the selected item, is the infra
   * value, so typed text counts as well as chosen entries.
   */
  private JTextComponent myInfraText;
  /**
   * Server configuration read once at construction. Every V1/V2, AppFog and location decision in
   * this editor reads this field.
   */
  private CFServerConfiguration myConfiguration;
  private RemoteServer<CFServerConfiguration> myServer;
  private final DeploymentSource myDeploymentSource;
  private JPanel mySettingsPanel;
  private TitledSeparator myServicesTitledSeparator;
  private JPanel myServicesPanel;

  private AppSettingsEditor myAppSettingsEditor;
  private AppServicesEditor myAppServicesEditor;
  /**
   * Allowed-values range for app settings. It is null until first needed, and reload or
   * resetEditorFrom replace it.
   */
  private CFAppSettingsRangeImpl mySettingsRange;
  /**
   * Services domain for the embedded services editor. It is lazily created empty, and reload, the
   * services dialog and resetEditorFrom replace it.
   */
  private CFServicesDomainImpl myServicesDomain;
  private JButton myReloadButton;

  private JBCheckBox myDebugCheckBox;

  public CFDeploymentEditor(Project project, final RemoteServer<CFServerConfiguration> server, DeploymentSource deploymentSource) {
    myProject = project;
    myDeploymentSource = deploymentSource;
    // Must run first, because every later line touches components it creates. It also calls
    // createUIComponents, which builds both sub-editors.
    $$$setupUI$$$();
    myConfiguration = server.getConfiguration();
    myServer = server;

    for (CFDeploymentType deploymentType : CFDeploymentType.values()) {
      myTypeComboBox.addItem(deploymentType);
    }

    ItemListener listener = new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Item listeners fire for both the deselected and the newly selected item, so filtering on
        // SELECTED runs the handler once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          onTypeSelected();
        }
      }
    };

    myTypeComboBox.addItemListener(listener);

    myInfraText = (JTextComponent)myInfraComboBox.getEditor().getEditorComponent();
    // Any edit to the infra text rebuilds visibility, since whether a default domain exists
    // depends on that text.
    myInfraText.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        buildUI();
      }
    });
    myReloadButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        reload();
      }
    });
    myServicesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        editServicesDomain();
      }
    });

    for (CFAppFogInfra infra : CFAppFogInfra.values()) {
      myInfraComboBox.addItem(infra);
    }

    // Explicit first pass, so visibility is correct even if no infra text change has fired yet.
    buildUI();
  }

  /**
   * Falls back to an empty range when nothing was loaded from the server or from a saved
   * configuration.
   */
  private CFAppSettingsRangeImpl getSettingsRange() {
    if (mySettingsRange == null) {
      mySettingsRange = new CFAppSettingsRangeImpl();
    }
    return mySettingsRange;
  }

  private CFServicesDomainImpl getServicesDomain() {
    if (myServicesDomain == null) {
      myServicesDomain = new CFServicesDomainImpl();
    }
    return myServicesDomain;
  }

  /**
   * Re-initializes the settings editor with the current range. Call it after replacing
   * mySettingsRange so the editor sees the new range.
   */
  private void resetSettingsRange() {
    getAppSettingsEditor().init(myProject, getSettingsRange());
  }

  private void resetServicesDomain() {
    getAppServicesEditor().init(myProject, getServicesDomain());
  }

  /**
   * Replaces the services domain and re-initializes the services editor with it. It then reads the
   * editor's model back, swaps in only the app services domain and writes the model again, so the
   * other model contents held by the editor are carried over.
   */
  private void setAppServicesDomain(CFServicesDomain servicesDomain, CFAppServicesDomain appServicesDomain) {
    myServicesDomain = new CFServicesDomainImpl(servicesDomain);
    resetServicesDomain();
    try {
      AppServicesEditor appServicesEditor = getAppServicesEditor();
      CFAppServicesModel appServicesModel = new CFAppServicesModel();
      appServicesEditor.applyTo(appServicesModel);
      appServicesModel.setAppServicesDomain(appServicesDomain);
      appServicesEditor.resetFrom(appServicesModel);
    }
    catch (ConfigurationException e) {
      LOG.error(e);
    }
  }

  /**
   * Visibility depends only on the server configuration and the infra text. It runs at
   * construction, on each infra edit and at the end of resetEditorFrom.
   */
  private void buildUI() {
    boolean v2 = isV2();
    boolean v1 = !v2;

    myServicesPanel.setVisible(v1);
    myTypeComboBox.setVisible(v1);
    myServicesTitledSeparator.setVisible(v1);
    myServicesButton.setVisible(v1);
    myTypeLabel.setVisible(v1);

    boolean appFog = myConfiguration.isAppFog();
    myInfraComboBox.setVisible(appFog);
    myInfraLabel.setVisible(appFog);

    boolean global = myConfiguration.getLocation() == CFCloudLocation.GLOBAL;
    myCustomDomainCheckBox.setVisible(global);
    myDomainTextField.setVisible(global);

    // With no default domain, the checkbox is disabled, and checkConfiguration then requires a
    // domain whatever the checkbox state.
    boolean defaultDomainAvailable = CFDeploymentConfiguration.isDefaultDomainAvailable(myConfiguration, getInfra());
    myCustomDomainCheckBox.setEnabled(defaultDomainAvailable);
  }

  private boolean isV2() {
    return myConfiguration.isV2();
  }

  private String getInfra() {
    return myInfraText.getText();
  }

  private void reload() {
    // The V1 flag is captured before the task so that run and the code after it agree on which
    // values to expect.
    final boolean v1 = !isV2();
    final Ref<CFAppSettingsRange> settingsRangeRef = new Ref<CFAppSettingsRange>();
    final Ref<CFServicesDomain> servicesDomainRef = new Ref<CFServicesDomain>();
    final Ref<CFAppServicesDomain> appServicesDomainRef = new Ref<CFAppServicesDomain>();

    // performSync blocks until the task ends. The Refs carry results out of run. If run throws,
    // they stay null.
    new CFConnectionTaskBase("Reload application settings") {
      @Override
      protected Object run(CFServerRuntimeInstanceBase<?> serverRuntime) throws ServerRuntimeException {
        settingsRangeRef.set(serverRuntime.getAppSettingsRange());
        if (v1) {
          CFServerRuntimeInstanceV1 serverRuntimeV1 = (CFServerRuntimeInstanceV1)serverRuntime;
          servicesDomainRef.set(serverRuntimeV1.getServicesDomain());
          appServicesDomainRef.set(serverRuntimeV1.getAppServicesDomain());
        }
        return null;
      }
    }.performSync();

    // Nothing changes unless every needed value arrived. For example, a V2 server returning a
    // range updates the settings only; a V1 server returning a range but a null services domain
    // updates nothing.
    if (settingsRangeRef.isNull() || (v1 && (appServicesDomainRef.isNull() || servicesDomainRef.isNull()))) {
      return;
    }

    mySettingsRange = new CFAppSettingsRangeImpl(settingsRangeRef.get());
    resetSettingsRange();
    if (v1) {
      // Services are refreshed only for V1 servers, after the settings range, reusing the model
      // round-trip in setAppServicesDomain.
      setAppServicesDomain(servicesDomainRef.get(), appServicesDomainRef.get());
    }
  }

  private void editServicesDomain() {
    // V2 servers have no services section. The button is hidden for them too, so this only guards
    // direct calls.
    if (isV2()) {
      return;
    }

    final Ref<CFServicesDomain> servicesDomainRef = new Ref<CFServicesDomain>();
    final Ref<CFAppServicesDomain> appServicesDomainRef = new Ref<CFAppServicesDomain>();

    new CFConnectionTaskBase("Loading services configuration") {
      @Override
      protected Object run(CFServerRuntimeInstanceBase<?> serverRuntime) throws ServerRuntimeException {
        CFServerRuntimeInstanceV1 serverRuntimeV1 = (CFServerRuntimeInstanceV1)serverRuntime;
        servicesDomainRef.set(serverRuntimeV1.getServicesDomain());
        appServicesDomainRef.set(serverRuntimeV1.getAppServicesDomain());
        return null;
      }
    }.performSync();

    if (appServicesDomainRef.isNull() || servicesDomainRef.isNull()) {
      return;
    }

    // The dialog starts from the server's current app services domain and an empty set of app
    // services.
    CFAppServicesModel initialConfig = new CFAppServicesModel();

    initialConfig.setAppServicesDomain(appServicesDomainRef.get());
    initialConfig.setAppServices(new CFAppServicesImpl());

    // A standalone editor built with false, separate from the embedded one built with true whose
    // add/remove is disabled.
    final AppServicesEditor editor = new AppServicesEditor(false);
    editor.init(myProject, servicesDomainRef.get());
    CloudConfigDialog settingsDialog = new CloudConfigDialog(myProject, editor, "Edit services") {
      @Override
      protected void doOKAction() {
        final CFAppServicesModel config = new CFAppServicesModel();
        try {
          editor.applyTo(config);
        }
        catch (ConfigurationException ex) {
          setErrorText(ex.getMessage());
          return;
        }

        // The dialog closes before the new domain is pushed to the server, so the server call runs
        // after the dialog is gone.
        super.doOKAction();
        final Ref<Boolean> success = new Ref<Boolean>(false);

        new CFConnectionTaskBase("Applying services configuration") {
          @Override
          protected Object run(CFServerRuntimeInstanceBase<?> serverRuntime) throws ServerRuntimeException {
            CFServerRuntimeInstanceV1 serverRuntimeV1 = (CFServerRuntimeInstanceV1)serverRuntime;
            serverRuntimeV1.setAppServicesDomain(config.getAppServicesDomain());
            success.set(true);
            return null;
          }
        }.performSync();

        // success becomes true only when run completes without throwing. Only then does the
        // embedded editor take the previously fetched services domain and the new app services
        // domain.
        if (success.get()) {
          CFDeploymentEditor.this.setAppServicesDomain(servicesDomainRef.get(), config.getAppServicesDomain());
        }
      }
    };
    // Loads the initial model before show, so the dialog opens with the server's values.
    editor.resetFrom(initialConfig);
    settingsDialog.show();
  }

  @Override
  protected void resetEditorFrom(@NotNull CFDeploymentConfiguration s) {
    myDebugCheckBox.setSelected(s.isDebug());
    myTypeComboBox.setSelectedItem(s.getDeploymentType(myDeploymentSource, myProject));
    onTypeSelected();
    myInfraComboBox.setSelectedItem(s.getInfra());
    myCustomDomainCheckBox.setSelected(!s.isDefaultDomain());
    myDomainTextField.setText(s.getDomain());
    mySettingsRange = s.getAppSettingsRange();
    resetSettingsRange();
    getAppSettingsEditor().resetFrom(s.getApplicationSettings());
    if (!isV2()) {
      myServicesDomain = s.getServicesDomain();
      resetServicesDomain();
      CFAppServicesDomain appServicesDomain = s.getAppServicesDomain();
      // A missing app services domain becomes an empty one, so the services editor always gets a
      // non-null domain.
      if (appServicesDomain == null) {
        appServicesDomain = new CFAppServicesDomainImpl();
      }
      CFAppServicesModel appServicesModel = new CFAppServicesModel();
      appServicesModel.setAppServicesDomain(appServicesDomain);
      appServicesModel.setAppServices(s.getApplicationServices());
      getAppServicesEditor().resetFrom(appServicesModel);
    }
    buildUI();
  }

  @Override
  protected void applyEditorTo(@NotNull CFDeploymentConfiguration s) throws ConfigurationException {
    checkConfiguration();
    s.setDebug(myDebugCheckBox.isSelected());
    s.setType(getSelectedType());
    s.setInfra(getInfra());
    // The configuration stores "default domain", the inverse of the custom-domain checkbox.
    s.setDefaultDomain(!myCustomDomainCheckBox.isSelected());
    s.setDomain(myDomainTextField.getText());
    // Stores the current range, or a new empty one if none was loaded or reset.
    s.setAppSettingsRange(getSettingsRange());

    CFAppSettingsImpl appSettings = new CFAppSettingsImpl();
    getAppSettingsEditor().applyTo(appSettings);
    s.setAppSettings(appSettings);

    // Service fields are written only for V1 servers. For V2 servers, s keeps whatever service
    // values it already held.
    if (!isV2()) {
      s.setServicesDomain(getServicesDomain());

      CFAppServicesModel appServicesModel = new CFAppServicesModel();
      getAppServicesEditor().applyTo(appServicesModel);
      s.setAppServicesDomain(new CFAppServicesDomainImpl(appServicesModel.getAppServicesDomain()));
      s.setApplicationServices(appServicesModel.getAppServices());
    }
  }

  /**
   * Example: a GLOBAL location with no default domain for the infra text and an empty domain field
   * fails with "Domain required" even if the checkbox is unchecked. If a default domain exists and
   * the box is unchecked, an empty domain passes. Outside GLOBAL, the domain is never required.
   */
  private void checkConfiguration() throws RuntimeConfigurationError {
    boolean appFog = myConfiguration.isAppFog();
    // For AppFog servers, empty infra text fails before the domain check runs.
    if (appFog && StringUtil.isEmpty(getInfra())) {
      throw new RuntimeConfigurationError("Infra required");
    }
    boolean defaultDomainAvailable = CFDeploymentConfiguration.isDefaultDomainAvailable(myConfiguration, getInfra());
    if (myConfiguration.getLocation() == CFCloudLocation.GLOBAL && (!defaultDomainAvailable || myCustomDomainCheckBox.isSelected()) && StringUtil.isEmpty(myDomainTextField.getText())) {
      throw new RuntimeConfigurationError("Domain required");
    }
  }

  private void onTypeSelected() {
  }

  private CFDeploymentType getSelectedType() {
    // Cast of the combo's selection. It is null when nothing is selected.
    return (CFDeploymentType) myTypeComboBox.getSelectedItem();
  }

  @NotNull
  @Override
  protected JComponent createEditor() {
    return myMainPanel;
  }

  /**
   * Created on first call. createUIComponents makes that first call during setup, so later callers
   * get the same instance.
   */
  public AppSettingsEditor getAppSettingsEditor() {
    if (myAppSettingsEditor == null) {
      myAppSettingsEditor = new AppSettingsEditor();
    }
    return myAppSettingsEditor;
  }

  public AppServicesEditor getAppServicesEditor() {
    if (myAppServicesEditor == null) {
      // The embedded services editor is built with true and overrides isAddRemoveAllowed to return
      // false.
      myAppServicesEditor = new AppServicesEditor(true) {
        @Override
        protected boolean isAddRemoveAllowed() {
          return false;
        }
      };
    }
    return myAppServicesEditor;
  }

  /**
   * Runs before the layout code, so the settings and services panels exist before they are placed
   * in the grid.
   */
  private void createUIComponents() {
    mySettingsPanel = (JPanel)getAppSettingsEditor().getComponent();
    myServicesPanel = (JPanel)getAppServicesEditor().getComponent();
  }

  @Override
  protected void disposeEditor() {
    // Both sub-editors are disposed together with this editor.
    Disposer.dispose(getAppSettingsEditor());
    Disposer.dispose(getAppServicesEditor());
  }

  /**
   * Binds every connection task to this editor's project and server. Subclasses supply run, and
   * the title names the task.
   */
  private abstract class CFConnectionTaskBase extends CFConnectionTask<Object, CFServerRuntimeInstanceBase<?>> {
    public CFConnectionTaskBase(String title) {
      super(myProject, title, myServer);
    }
  }

  /** Method generated by IntelliJ IDEA GUI Designer
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    myMainPanel = new JPanel();
    // Eleven rows by two columns. Rows 0 to 5 hold type, infra, custom-domain checkbox, domain
    // field, debug checkbox and the button row. Rows 6 to 9 hold the settings separator and panel,
    // then the services separator and panel. Row 10 holds a spacer.
    myMainPanel.setLayout(new GridLayoutManager(11, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myTypeLabel = new JBLabel();
    myTypeLabel.setText("Type:");
    myMainPanel.add(myTypeLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myTypeComboBox = new JComboBox();
    myMainPanel.add(myTypeComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myInfraLabel = new JBLabel();
    myInfraLabel.setText("Infra:");
    myMainPanel.add(myInfraLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myInfraComboBox = new ComboBox();
    myInfraComboBox.setEditable(true);
    myMainPanel.add(myInfraComboBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myCustomDomainCheckBox = new JCheckBox();
    myCustomDomainCheckBox.setText("Use custom domain:");
    myMainPanel.add(myCustomDomainCheckBox, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myDomainTextField = new JTextField();
    // Preferred width 150 for the domain field. The -1 height leaves the height unset.
    myMainPanel.add(myDomainTextField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    myDebugCheckBox = new JBCheckBox();
    myDebugCheckBox.setSelected(false);
    // Created hidden, and buildUI never changes its visibility. resetEditorFrom and applyEditorTo
    // still read and write its selection.
    myDebugCheckBox.setVisible(false);
    myDebugCheckBox.setHorizontalAlignment(10);
    myDebugCheckBox.setText("Debug");
    myMainPanel.add(myDebugCheckBox, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel1 = new JPanel();
    // Button row with one row and three columns: a growing spacer at column 0 pushes Reload
    // (column 1) and Edit services (column 2) to the right.
    panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(panel1, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    myServicesButton = new JButton();
    myServicesButton.setText("Edit services");
    panel1.add(myServicesButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    panel1.add(new Spacer(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    myReloadButton = new JButton();
    myReloadButton.setText("Reload");
    panel1.add(myReloadButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myServicesTitledSeparator = new TitledSeparator();
    myServicesTitledSeparator.setText("Services");
    myMainPanel.add(myServicesTitledSeparator, new GridConstraints(8, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Preferred height 100 for the services panel, with the -1 width left unset. It can still
    // shrink or grow.
    myMainPanel.add(myServicesPanel, new GridConstraints(9, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 100), null));
    myMainPanel.add(mySettingsPanel, new GridConstraints(7, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final TitledSeparator titledSeparator1 = new TitledSeparator();
    titledSeparator1.setText("Settings");
    myMainPanel.add(titledSeparator1, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    // The last-row spacer takes extra vertical space, so the rows above stay packed at the top.
    myMainPanel.add(spacer1, new GridConstraints(10, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same panel that createEditor hands to the settings framework.
    return myMainPanel;
  }
}
