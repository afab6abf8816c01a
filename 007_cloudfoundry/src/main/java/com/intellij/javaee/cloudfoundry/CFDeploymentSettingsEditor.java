/*
 * Swing editor for one Cloud Foundry deployment. resetEditorFrom copies a CFDeploymentModel into
 * the form, and applyEditorTo copies the form back. The server model holds data shared across
 * deployments: the app settings range, the services domain and the app services domain. Its
 * listener re-initialises the embedded settings and services editors whenever it reports a change,
 * and rebuilds the form when the account changes. Reload and Edit services talk to the server
 * through a ServerTaskRunner under a modal, cancellable progress dialog. buildUI shows or hides
 * controls depending on whether the account is v2, AppFog or the global instance.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.javaee.cloudfoundry.agent.CFAppFogInfra;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtension;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.cloudfoundry.application.service.AppServicesEditor;
import com.intellij.javaee.cloudfoundry.application.service.AppServicesTask;
import com.intellij.javaee.cloudfoundry.application.service.CFAppServicesModel;
import com.intellij.javaee.cloudfoundry.application.settings.AppSettingsEditor;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigTask;
import com.intellij.javaee.oss.util.ServerTaskRunner;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Factory;
import com.intellij.openapi.util.Ref;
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
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

/**
 * SettingsEditor for a CFDeploymentModel; its factory creates a fresh model from the run
 * configuration and deployment source.
 */
public class CFDeploymentSettingsEditor extends SettingsEditor<DeploymentModel> {
  private static final Logger LOG = Logger.getInstance("#" + CFDeploymentSettingsEditor.class.getName());

  private JPanel myMainPanel;
  private JBCheckBox myDebugCheckBox;
  private JComboBox myTypeComboBox;
  private JPanel mySettingsPanel;
  private JButton myReloadButton;
  private JPanel myServicesPanel;
  private JButton myServicesButton;
  private TitledSeparator myServicesTitledSeparator;
  private JBLabel myTypeLabel;
  private ComboBox myInfraComboBox;
  private JBLabel myInfraLabel;
  private JCheckBox myCustomDomainCheckBox;
  private JTextField myDomainTextField;
  private AppSettingsEditor myAppSettingsEditor;
  private AppServicesEditor myAppServicesEditor;
  private CommonModel myCommonModel;
  private CFServerModel myServerModel;

  /**
   * Order matters: the layout must exist before any widget field is touched, and the server model
   * must be set before the reset calls and buildUI read it.
   */
  public CFDeploymentSettingsEditor(final CommonModel configuration, final DeploymentSource source) {
    super(new Factory<DeploymentModel>() {
      public DeploymentModel create() {
        return new CFDeploymentModel(configuration, source);
      }
    });
    myCommonModel = configuration;
    $$$setupUI$$$();
    myServerModel = (CFServerModel)configuration.getServerModel();

    // Adding the first item to an empty combo box model selects it, so getSelectedType is non-null
    // by the time buildUI runs below, provided the enum has values.
    for (CFDeploymentType deploymentType : CFDeploymentType.values()) {
      myTypeComboBox.addItem(deploymentType);
    }
    myTypeComboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        // Item events fire for both deselection and selection; acting only on SELECTED avoids
        // running the handler twice per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          onTypeSelected();
        }
      }
    });

    // The infra combo box is editable, so its editor is a text component; each text change re-runs
    // buildUI, because default-domain availability depends on the infra value.
    JTextComponent infraText = (JTextComponent)myInfraComboBox.getEditor().getEditorComponent();
    infraText.getDocument().addDocumentListener(new DocumentAdapter() {
      protected void textChanged(final DocumentEvent e) {
        buildUI();
      }
    });

    // Initialise the embedded editors from whatever the server model holds now; the listener below
    // only covers later changes.
    resetSettingsRange();
    resetServicesDomain();


    // Passing this as the parent disposable ties the listener's lifetime to this editor.
    myServerModel.addListener(new CFServerModelListener() {
      public void appSettingsRangeChanged() {
        resetSettingsRange();
      }

      public void appServicesDomainChanged() {
        resetServicesDomain();
      }

      public void accountChanged() {
        buildUI();
      }
    }, this);
    myReloadButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        reload();
      }
    });

    myServicesButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        editServicesDomain();
      }
    });
    for (CFAppFogInfra infra : CFAppFogInfra.values()) {
      myInfraComboBox.addItem(infra);
    }
    buildUI();
  }

  /**
   * Visibility rules: the type, debug and services controls are v1 only, the infra controls appear
   * only for AppFog, and the custom-domain controls appear only for the global instance.
   */
  private void buildUI() {
    CFPersistentData persistentData = getPersistentData();
    boolean v2 = persistentData.isV2();
    boolean v1 = !v2;

    myServicesPanel.setVisible(v1);
    myTypeComboBox.setVisible(v1);
    // Debug is offered only when the selected deployment type supports it.
    myDebugCheckBox.setVisible(v1 && getSelectedType().hasDebugSupport());
    myServicesTitledSeparator.setVisible(v1);
    myServicesButton.setVisible(v1);
    myTypeLabel.setVisible(v1);

    boolean appFog = persistentData.isAppFog();
    myInfraComboBox.setVisible(appFog);
    myInfraLabel.setVisible(appFog);

    boolean global = persistentData.getCloudInstance() == CFInstance.GLOBAL;
    myCustomDomainCheckBox.setVisible(global);
    myDomainTextField.setVisible(global);
    // When no default domain exists for this account and infra, the custom-domain checkbox is
    // disabled, so the user cannot switch between default and custom domain.
    boolean defaultDomainAvailable = CFDeploymentModel.isDefaultDomainAvailable(persistentData, getInfra());
    myCustomDomainCheckBox.setEnabled(defaultDomainAvailable);

  }

  /**
   * Falls back to a new CFPersistentData when the server model has none, so callers never need a
   * null check.
   */
  private CFPersistentData getPersistentData() {
    CFPersistentData persistentData = myServerModel.getPersistentData();
    return persistentData == null ? new CFPersistentData() : persistentData;
  }

  private boolean isV2() {
    return getPersistentData().isV2();
  }

  /**
   * Fetches the settings range from the server, and for v1 also both services domains, then stores
   * them in the server model.
   */
  private void reload() {
    // The v1 flag is captured before the background task starts, so the task and the storing code
    // below agree on which domains to expect.
    final boolean v1 = !isV2();
    final Ref<CFAppSettingsRange> settingsRangeRef = new Ref<CFAppSettingsRange>();
    final Ref<CFAppServicesDomain> appServicesDomainRef = new Ref<CFAppServicesDomain>();
    final Ref<CFServicesDomain> servicesDomainRef = new Ref<CFServicesDomain>();
    // Refs carry results out of the progress Runnable; runProcessWithProgressSynchronously returns
    // false when the user cancels.
    boolean canceled = !ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
      public void run() {
        try {
          final ServerTaskRunner runner = ServerTaskRunner.create(myCommonModel);
          runner.runTask(new Runnable() {
            public void run() {
              CFAgentExtension agentExtension = (CFAgentExtension)runner.getAgentExtension();
              settingsRangeRef.set(agentExtension.getAppSettingsRange());
              if (v1) {
                CFAgentExtensionV1 agentExtensionV1 = (CFAgentExtensionV1)agentExtension;
                servicesDomainRef.set(agentExtensionV1.getServicesDomain());
                appServicesDomainRef.set(agentExtensionV1.getAppServicesDomain());
              }
            }
          });
        }
        catch (Exception e) {
          // A failure is logged only at debug level; the refs stay null and the check below then
          // leaves the server model unchanged.
          LOG.debug(e);
        }
      }
    }, "Loading", true, getProject());
    if (canceled) return;
    // Results are all-or-nothing: a missing range, or in v1 a missing domain, discards everything
    // fetched.
    if (settingsRangeRef.isNull() || v1 && (appServicesDomainRef.isNull() || servicesDomainRef.isNull())) {
      return;
    }
    myServerModel.setAppSettingsRange(settingsRangeRef.get());
    if (v1) {
      myServerModel.setServicesDomain(servicesDomainRef.get());
      myServerModel.setAppServicesDomain(appServicesDomainRef.get());
    }
  }


  /**
   * Connects to the server, runs the services task against the live v1 agent extension, then
   * disconnects, each step under its own progress dialog.
   */
  private void editServicesDomain() {
    final Ref<ServerTaskRunner> runner = new Ref<ServerTaskRunner>();
    // Defaults to false, so a failed or cancelled connect, or an exception from
    // ServerTaskRunner.create, makes the method return before the runner is used.
    final Ref<Boolean> connected = new Ref<Boolean>(false);
    boolean canceled = !ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
      public void run() {
        try {
          runner.set(ServerTaskRunner.create(myCommonModel));
          connected.set(runner.get().connect());
        }
        catch (Exception e) {
          LOG.debug(e);
        }
      }
    }, "Connecting", true, getProject());
    if (canceled) return;
    if (!connected.get()) return;
    // The getter casts on each call and reads the runner connected above; it assumes a v1 agent,
    // matching the button being visible only for v1.
    new AppServicesTask(false).run(new CloudConfigTask.ExtensionGetter<CFAgentExtensionV1>() {
      public CFAgentExtensionV1 getExtension() {
        return (CFAgentExtensionV1)runner.get().getAgentExtension();
      }
    }, myCommonModel, Collections.emptyList());
    ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
      public void run() {
        runner.get().disconnect();
      }
    }, "Disconnecting", true, getProject());
  }

  private Project getProject() {
    return myCommonModel.getProject();
  }

  /**
   * A missing range is replaced by an empty one, so the settings editor is always initialised with
   * an object.
   */
  private void resetSettingsRange() {
    CFAppSettingsRange appSettingsRange = myServerModel.getAppSettingsRange();
    if (appSettingsRange == null) {
      appSettingsRange = new CFAppSettingsRangeImpl();
    }
    getAppSettingsEditor().init(getProject(), appSettingsRange);
  }

  /**
   * Re-initialises the services editor with the current services domain while keeping the user's
   * selections: applyTo captures the selected app services, the current app services domain is
   * attached, and resetFrom loads both back.
   */
  private void resetServicesDomain() {
    CFServicesDomain servicesDomain = myServerModel.getServicesDomain();
    if (servicesDomain == null) {
      servicesDomain = new CFServicesDomainImpl();
    }
    getAppServicesEditor().init(getProject(), servicesDomain);
    try {
      AppServicesEditor appServicesEditor = getAppServicesEditor();
      CFAppServicesModel appServicesModel = new CFAppServicesModel();
      appServicesEditor.applyTo(appServicesModel);
      appServicesModel.setAppServicesDomain(getAppServicesDomain());
      appServicesEditor.resetFrom(appServicesModel);
    }
    catch (ConfigurationException e) {
      // Reported as an error rather than shown to the user, since this runs from listeners and the
      // constructor.
      LOG.error(e);
    }
  }

  /**
   * Returns an empty domain instead of null, so services models always get a domain.
   */
  private CFAppServicesDomain getAppServicesDomain() {
    CFAppServicesDomain result = myServerModel.getAppServicesDomain();
    if (result == null) {
      result = new CFAppServicesDomainImpl();
    }
    return result;
  }

  private void onTypeSelected() {
    // In v2 the debug checkbox stays hidden by buildUI regardless of type.
    if (!isV2()) {
      myDebugCheckBox.setVisible(getSelectedType().hasDebugSupport());
    }
  }

  private CFDeploymentType getSelectedType() {
    return (CFDeploymentType)myTypeComboBox.getSelectedItem();
  }

  /**
   * Loads widget state from the model, then recomputes visibility with buildUI.
   */
  protected void resetEditorFrom(final DeploymentModel settings) {
    CFDeploymentModel deploymentModel = (CFDeploymentModel)settings;
    myDebugCheckBox.setSelected(deploymentModel.isDebug());
    myTypeComboBox.setSelectedItem(deploymentModel.getType());
    // Called explicitly because setSelectedItem fires no item event when the type is already
    // selected, which would leave debug visibility stale.
    onTypeSelected();
    myInfraComboBox.setSelectedItem(deploymentModel.getInfra());
    // The checkbox stores the inverse of the default-domain flag, which applyEditorTo negates
    // again on the way back.
    myCustomDomainCheckBox.setSelected(!deploymentModel.isDefaultDomain());
    myDomainTextField.setText(deploymentModel.getDomain());

    // The services editor is reset with the model's app services plus the shared app services
    // domain held by the server model.
    getAppSettingsEditor().resetFrom(deploymentModel.getAppSettings());

    CFAppServicesModel appServicesModel = new CFAppServicesModel();
    appServicesModel.setAppServices(deploymentModel.getAppServices());
    appServicesModel.setAppServicesDomain(getAppServicesDomain());
    getAppServicesEditor().resetFrom(appServicesModel);
    buildUI();
  }

  /**
   * Writes every widget back into the model; only app services are stored, while the services
   * domains stay in the server model.
   */
  protected void applyEditorTo(final DeploymentModel settings) throws ConfigurationException {
    CFDeploymentModel deploymentModel = (CFDeploymentModel)settings;
    deploymentModel.setDebug(myDebugCheckBox.isSelected());
    deploymentModel.setType(getSelectedType());
    deploymentModel.setInfra(getInfra());
    deploymentModel.setDefaultDomain(!myCustomDomainCheckBox.isSelected());
    deploymentModel.setDomain(myDomainTextField.getText());

    // A new settings object is filled each time, so the model never shares an instance with the
    // editor.
    CFAppSettingsImpl appSettings = new CFAppSettingsImpl();
    getAppSettingsEditor().applyTo(appSettings);
    deploymentModel.setAppSettings(appSettings);

    CFAppServicesModel appServicesModel = new CFAppServicesModel();
    getAppServicesEditor().applyTo(appServicesModel);
    deploymentModel.setAppServices(appServicesModel.getAppServices());
  }

  /**
   * The selected item may be a CFAppFogInfra constant or text the user typed into the editable
   * box; both become its toString, and nothing selected gives null.
   */
  private String getInfra() {
    Object infra = myInfraComboBox.getSelectedItem();
    return infra == null ? null : infra.toString();
  }

  @NotNull
  protected JComponent createEditor() {
    return myMainPanel;
  }

  /**
   * Both sub-editors already exist here, because createUIComponents creates them during layout, so
   * these getters never create new ones just to dispose them.
   */
  protected void disposeEditor() {
    Disposer.dispose(getAppSettingsEditor());
    Disposer.dispose(getAppServicesEditor());
  }

  /**
   * Lazy creation lets createUIComponents, which runs first inside the layout code, and later
   * callers all share one instance.
   */
  private AppSettingsEditor getAppSettingsEditor() {
    if (myAppSettingsEditor == null) {
      myAppSettingsEditor = new AppSettingsEditor();
    }
    return myAppSettingsEditor;
  }

  private AppServicesEditor getAppServicesEditor() {
    if (myAppServicesEditor == null) {
      // Anonymous subclass that turns off adding and removing services in the embedded list.
      myAppServicesEditor = new AppServicesEditor(true) {
        protected boolean isAddRemoveAllowed() {
          return false;
        }
      };
    }
    return myAppServicesEditor;
  }

  /**
   * Supplies the two embedded panels before the layout code places them at rows 7 and 9.
   */
  private void createUIComponents() {
    mySettingsPanel = (JPanel)getAppSettingsEditor().getComponent();
    myServicesPanel = (JPanel)getAppServicesEditor().getComponent();
  }

  // Builds the form layout
  private void $$$setupUI$$$() {
    createUIComponents();
    myMainPanel = new JPanel();
    // Eleven rows by two columns: type 0, infra 1, custom-domain checkbox 2, domain field 3, debug
    // 4, buttons 5, settings title 6, settings panel 7, services title 8, services panel 9.
    myMainPanel.setLayout(new GridLayoutManager(11, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // Row 10 holds a spacer that takes up any extra vertical space, keeping the controls packed at
    // the top.
    myMainPanel.add(new Spacer(), new GridConstraints(10, 0, 1, 2, 0, 2, 1, 6, null, null, null));

    myDebugCheckBox = new JBCheckBox();
    myDebugCheckBox.setText("Debug");
    myDebugCheckBox.setHorizontalAlignment(10);
    myDebugCheckBox.setSelected(false);
    myMainPanel.add(myDebugCheckBox, new GridConstraints(4, 0, 1, 2, 8, 0, 0, 0, null, null, null));

    myTypeLabel = new JBLabel();
    myTypeLabel.setText("Type:");
    myMainPanel.add(myTypeLabel, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, null, null, null));

    myTypeComboBox = new JComboBox();
    myMainPanel.add(myTypeComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));

    myMainPanel.add(mySettingsPanel, new GridConstraints(7, 0, 1, 2, 0, 3, 3, 3, null, null, null));

    TitledSeparator settingsSeparator = new TitledSeparator();
    settingsSeparator.setText("Settings");
    myMainPanel.add(settingsSeparator, new GridConstraints(6, 0, 1, 2, 0, 1, 3, 0, null, null, null));

    myServicesTitledSeparator = new TitledSeparator();
    myServicesTitledSeparator.setText("Services");
    myMainPanel.add(myServicesTitledSeparator, new GridConstraints(8, 0, 1, 2, 0, 1, 3, 0, null, null, null));

    myMainPanel.add(myServicesPanel, new GridConstraints(9, 0, 1, 2, 0, 3, 3, 3, null, null, null));

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(buttonsPanel, new GridConstraints(5, 0, 1, 2, 0, 3, 3, 3, null, null, null));

    myServicesButton = new JButton();
    myServicesButton.setText("Edit services");
    buttonsPanel.add(myServicesButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null));
    // In the one-row button panel, the spacer in column 0 pushes Reload (column 1) and Edit
    // services (column 2) to the right.
    buttonsPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));

    myReloadButton = new JButton();
    myReloadButton.setText("Reload");
    buttonsPanel.add(myReloadButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null));

    myInfraComboBox = new ComboBox();
    // Editable so an infra that is not among the enum values can be typed in.
    myInfraComboBox.setEditable(true);
    myMainPanel.add(myInfraComboBox, new GridConstraints(1, 1, 1, 1, 0, 1, 2, 0, null, null, null));

    myCustomDomainCheckBox = new JCheckBox();
    myCustomDomainCheckBox.setText("Use custom domain:");
    myMainPanel.add(myCustomDomainCheckBox, new GridConstraints(2, 0, 1, 2, 8, 0, 3, 0, null, null, null));

    myInfraLabel = new JBLabel();
    myInfraLabel.setText("Infra:");
    myMainPanel.add(myInfraLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));

    myDomainTextField = new JTextField();
    // Preferred width 150 pixels; -1 leaves the height to the layout.
    myMainPanel.add(myDomainTextField, new GridConstraints(3, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));

    // Links the label to the combo box for mnemonic focus and accessibility.
    myInfraLabel.setLabelFor(myInfraComboBox);
  }

  /**
   * Returns the same root panel that createEditor hands to the settings framework.
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
