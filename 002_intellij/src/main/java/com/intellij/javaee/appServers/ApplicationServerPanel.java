/*
 * Offers a combo box of the configured application servers whose integration has a registered
 * local run-configuration type, preselecting the last used one. The Configure button opens the
 * servers editor for the current server's integration, rebuilds the list from the registry
 * afterwards and selects the server chosen there. initialize must be called to fill the list,
 * since the constructor leaves it empty.
 */
package com.intellij.javaee.appServers;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.supportProvider.AddAppServerSupportUtil;
import com.intellij.javaee.run.configuration.J2EEConfigurationType;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

/**
 * Chooses one of the configured application servers that can be run locally; "Configure..." opens the Application
 * Servers settings of the chosen server's integration.
 */
public class ApplicationServerPanel {
  private final DefaultComboBoxModel<ApplicationServer> myServers = new DefaultComboBoxModel<ApplicationServer>();
  private final JComboBox<ApplicationServer> myComboBox = new JComboBox<ApplicationServer>(myServers);
  private final JPanel myPanel = new JPanel(new BorderLayout(4, 0));

  public ApplicationServerPanel() {
    JButton configure = new JButton("Configure...");
    configure.addActionListener(e -> {
      ApplicationServer current = getSelectedServer();
      AppServerIntegration integration = current != null ? current.getSourceIntegration() : null;
      // With no server selected, or one whose integration is not registered, the button does
      // nothing.
      if (integration == null) return;
      ApplicationServer chosen = ApplicationServersManager.getInstance().editApplicationServers(myPanel, integration, current);
      // The list is rebuilt because servers may have been added, removed or renamed. The server
      // chosen in the dialog then overrides the last-used selection that initialize makes.
      initialize();
      if (chosen != null) myComboBox.setSelectedItem(chosen);
    });
    myPanel.add(new JLabel("Application server:"), BorderLayout.WEST);
    myPanel.add(myComboBox, BorderLayout.CENTER);
    myPanel.add(configure, BorderLayout.EAST);
  }

  /**
   * Lists the servers whose integration has a local run configuration, the last used one selected.
   */
  public void initialize() {
    // After clearing, the model has no selection, so DefaultComboBoxModel selects the first server
    // added. A server named as the last used one replaces that choice.
    myServers.removeAllElements();
    String lastUsed = AddAppServerSupportUtil.getLastUsedAppServerName();
    for (ApplicationServer server : ApplicationServersManager.getInstance().getApplicationServers()) {
      AppServerIntegration integration = server.getSourceIntegration();
      // A server whose integration has no matching run-configuration type is left out of the list.
      if (integration != null && findLocalConfigurationFactory(integration) != null) {
        myServers.addElement(server);
        if (server.getName().equals(lastUsed)) myServers.setSelectedItem(server);
      }
    }
  }

  public void addServerSelectionListener(@NotNull ActionListener listener) {
    // The combo box fires action events on selection changes, including those that initialize and
    // the Configure button make.
    myComboBox.addActionListener(listener);
  }

  @Nullable
  public ApplicationServer getSelectedServer() {
    return (ApplicationServer)myServers.getSelectedItem();
  }

  public JComponent getPanel() {
    return myPanel;
  }

  /**
   * The local factory of the run-configuration type of the integration; null when no such type is registered.
   */
  @Nullable
  public static ConfigurationFactory findLocalConfigurationFactory(@NotNull AppServerIntegration integration) {
    for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
      // Integrations are compared by identity, and the first matching type's local factory is
      // returned.
      if (type instanceof J2EEConfigurationType && ((J2EEConfigurationType)type).getIntegration() == integration) {
        return ((J2EEConfigurationType)type).getLocalFactory();
      }
    }
    return null;
  }
}
