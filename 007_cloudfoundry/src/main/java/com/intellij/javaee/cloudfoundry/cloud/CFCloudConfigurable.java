/*
 * Settings form for a Cloud Foundry server connection: version, credentials, provider or API URL,
 * cloud location, organization, space, domain and port. reset copies the stored
 * CFServerConfiguration into the controls, while apply and isModified both read the controls back
 * through applyTo. buildUI shows only the controls that fit the chosen version and location.
 * Changing the version refills the provider list, picking an organization refills the space list,
 * and Load connects with the unsaved form values to fetch organizations. The myInResetEditor flag
 * lets reset set the provider text without the document listener wiping organizations and spaces.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.cloudfoundry.CFProvider;
import com.intellij.javaee.cloudfoundry.CFVersion;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganization;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.text.UniqueNameGenerator;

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

import org.jetbrains.annotations.Nullable;

public class CFCloudConfigurable implements UnnamedConfigurable {

  /**
   * Configuration that reset reads from and apply writes to; isModified compares the form against
   * it.
   */
  private final CFServerConfiguration myConfiguration;
  private JTextField myEmailTextField;
  private JPasswordField myPasswordField;
  private JPanel myMainPanel;
  private JComboBox myVersionComboBox;
  /**
   * Editable, so its selection is either a CFProvider from the list or a String API URL typed by
   * the user.
   */
  private ComboBox myProviderComboBox;
  private JBLabel myOrganizationLabel;
  private JBLabel mySpaceLabel;
  /**
   * Holds OrganizationItem entries after Load, or a plain String typed in or set by reset.
   */
  private JComboBox myOrganizationComboBox;
  private JComboBox mySpaceComboBox;
  private JButton myLoadSpacesButton;
  private JBLabel myInstanceLabel;
  private JComboBox myLocationComboBox;
  private JTextField myCustomDomainTextField;
  private JBLabel myDomainLabel;
  private JBLabel myPortLabel;
  private JTextField myPortField;
  private JBLabel myProviderLabel;

  /**
   * True only while reset runs; it stops the provider document listener from clearing
   * organizations and spaces partway through a reset.
   */
  private boolean myInResetEditor = false;

  /**
   * Cloud type used to create the temporary server for Load and as the base of its name.
   */
  private CFCloudType myCloudInstance;


  public CFCloudConfigurable(CFServerConfiguration c) {
    myConfiguration = c;
    $$$setupUI$$$();
    myCloudInstance = CFCloudType.getInstance();

    // Locations are added before the item listener is attached, so filling the list does not call
    // buildUI.
    JComboBox loc = myLocationComboBox;
    for (CFCloudLocation location : CFCloudLocation.LOCATIONS) {
      loc.addItem(location);
    }
    loc.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // A change fires DESELECTED for the old item and SELECTED for the new one; reacting only
        // to SELECTED rebuilds the layout once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          buildUI();
        }
      }
    });

    myLoadSpacesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        loadSpacesAndOrganizations();
      }
    });

    myVersionComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onVersionChanged();
      }
    });

    // Listening on the editor's document catches typed edits to the provider text, which a
    // selection listener would miss.
    JTextComponent providerText = ((JTextComponent)myProviderComboBox.getEditor().getEditorComponent());
    providerText.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        // Outside reset, any change to the provider text drops the loaded organizations and
        // spaces, so Load has to run again for the new endpoint.
        if (!myInResetEditor) {
          removeOrgSpaces();
        }
      }
    });


    myOrganizationComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The space list is always cleared first and refilled only for an OrganizationItem, so a
        // typed organization name leaves it empty.
        mySpaceComboBox.removeAllItems();
        if (myOrganizationComboBox.getSelectedItem() instanceof OrganizationItem) {
          OrganizationItem selectedOrganization = (OrganizationItem)myOrganizationComboBox.getSelectedItem();
          if (selectedOrganization != null) {
            for (String space : selectedOrganization.getSpaces()) {
              mySpaceComboBox.addItem(space);
            }
          }
        }
      }
    });

    // Versions are added last, after every listener is attached: the model selects the first
    // version added, which fires the action listener and runs onVersionChanged to fill the
    // providers and set visibility.
    for (CFVersion version : CFVersion.values()) {
      myVersionComboBox.addItem(version);
    }
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    return myMainPanel;
  }

  private void removeOrgSpaces() {
    myOrganizationComboBox.removeAllItems();
    mySpaceComboBox.removeAllItems();
  }

  private void onVersionChanged() {
    // Visibility is rebuilt first; then the provider list is replaced with only the providers
    // whose version matches, e.g. choosing V2 keeps just the V2 providers.
    buildUI();
    CFVersion version = (CFVersion)myVersionComboBox.getSelectedItem();

    myProviderComboBox.removeAllItems();
    for (CFProvider provider : CFProvider.values()) {
      if (provider.getVersion().equals(version)) {
        myProviderComboBox.addItem(provider);
      }
    }

  }

  /**
   * v2 shows organization, space and Load, and hides the location. Provider shows only for GLOBAL,
   * domain and the port (which only its URLs carry) only for MICRO_OFFLINE.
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
    myLocationComboBox.setVisible(v1);

    CFCloudLocation location = getSelectedLocation();

    boolean global = location == CFCloudLocation.GLOBAL;
    myProviderComboBox.setVisible(global);
    myProviderLabel.setVisible(global);

    boolean microOffline = location == CFCloudLocation.MICRO_OFFLINE;
    myCustomDomainTextField.setVisible(microOffline);
    myDomainLabel.setVisible(microOffline);

    myPortField.setVisible(microOffline);
    myPortLabel.setVisible(microOffline);
  }

  private CFCloudLocation getSelectedLocation() {
    // With V2 the hidden location box is ignored and the location counts as GLOBAL, so the
    // provider stays visible while domain and port stay hidden.
    return isV2() ? CFCloudLocation.GLOBAL : ((CFCloudLocation)myLocationComboBox.getSelectedItem());
  }

  private void loadSpacesAndOrganizations() {

    // A temporary server with a unique name receives the current, unsaved form values, so Load
    // connects with what the user typed before apply.
    RemoteServer<CFServerConfiguration> tempServer = RemoteServersManager.getInstance()
      .createServer(myCloudInstance, generateServerName());
    CFServerConfiguration newConfiguration = tempServer.getConfiguration();
    applyTo(newConfiguration);


    CFConnectionTask<CFSpacesDomain, CFServerRuntimeInstanceV2> task = new CFConnectionTask<CFSpacesDomain, CFServerRuntimeInstanceV2>(null, "Loading Spaces and Organizations", tempServer) {
      @Override
      protected CFSpacesDomain run(CFServerRuntimeInstanceV2 serverRuntime) throws ServerRuntimeException {
        return serverRuntime.getSpacesDomain();
      }
    };
    // performSync returns the task result directly; on null the method returns early and the
    // current lists stay as they are.
    CFSpacesDomain spacesDomain = task.performSync();
    if (spacesDomain == null) {
      return;
    }

    // Old entries are removed only after new data has arrived; the first organization added
    // becomes selected, which fires the organization listener and fills its spaces.
    removeOrgSpaces();

    for (CFOrganization o : spacesDomain.getOrganizations()) {
      myOrganizationComboBox.addItem(new OrganizationItem(o));
    }

  }

  private boolean isV2() {
    return myVersionComboBox.getSelectedItem() == CFVersion.V2;
  }

  @Override
  public boolean isModified() {
    // Builds a throwaway configuration from the form and compares nine stored fields with the
    // null-safe Comparing.equal. A port typed as "abc" becomes 80 in applyTo, so it counts as
    // unchanged when the stored port is 80.
    CFServerConfiguration configuration = new CFServerConfiguration();
    applyTo(configuration);

    return !Comparing.equal(myConfiguration.getVersion(), configuration.getVersion()) ||
           !Comparing.equal(myConfiguration.getEmail(), configuration.getEmail()) ||
           !Comparing.equal(myConfiguration.getPassword(), configuration.getPassword()) ||
           !Comparing.equal(myConfiguration.getApiUrl(), configuration.getApiUrl()) ||
           !Comparing.equal(myConfiguration.getOrganization(), configuration.getOrganization()) ||
           !Comparing.equal(myConfiguration.getSpace(), configuration.getSpace()) ||
           !Comparing.equal(myConfiguration.getPort(), configuration.getPort()) ||
           !Comparing.equal(myConfiguration.getDomain(), configuration.getDomain()) ||
           !Comparing.equal(myConfiguration.getLocationId(), configuration.getLocationId());
  }

  private void applyTo(CFServerConfiguration configuration) {
    // Organization and space default to empty strings and are read from the form only for V2, so a
    // V1 configuration stores both as empty.
    String organization = "";
    String space = "";

    Object provider = myProviderComboBox.getSelectedItem();
    // A list selection stores the provider's API URL; typed text is stored exactly as entered, and
    // no selection gives null.
    String apiUrl = provider instanceof CFProvider ? ((CFProvider)provider).getApiUrl() : (String)provider;

    if (isV2()) {
      Object selectedOrganization = myOrganizationComboBox.getSelectedItem();
      if (selectedOrganization != null) {
        // toString on an OrganizationItem yields the organization name, and a typed String yields
        // itself.
        organization = selectedOrganization.toString();
      }

      Object selectedSpace = mySpaceComboBox.getSelectedItem();
      if (selectedSpace != null) {
        space = (String)selectedSpace;
      }
    }

    int port;
    try {
      port = parsePort();
    }
    catch (ConfigurationException e) {
      // An unparseable port falls back to 80, e.g. "abc" or an empty field, so apply never fails
      // on the port.
      port = 80;
    }

    configuration.setVersion((CFVersion)myVersionComboBox.getSelectedItem());
    configuration.setEmail(myEmailTextField.getText());
    configuration.setPassword(new String(myPasswordField.getPassword()));
    configuration.setDomain(myCustomDomainTextField.getText());
    configuration.setPort(port);
    configuration.setApiUrl(apiUrl);
    configuration.setOrganization(organization);
    configuration.setSpace(space);
    // The location id is stored for V2 as well, taken from the hidden location box.
    configuration.setLocationId(((CFCloudLocation)myLocationComboBox.getSelectedItem()).getId());
  }

  @Override
  public void apply() throws ConfigurationException {
    applyTo(myConfiguration);
  }

  @Override
  public void reset() {
    // Setting the values below fires listeners; the flag keeps the provider text listener from
    // clearing organizations and spaces meanwhile.
    myInResetEditor = true;
    try {
      myLocationComboBox.setSelectedItem(myConfiguration.getLocation());
      // Selecting the version fires its action listener, and onVersionChanged rebuilds the
      // provider list, so the provider has to be selected after this line.
      myVersionComboBox.setSelectedItem(myConfiguration.getVersion());
      myEmailTextField.setText(myConfiguration.getEmail());
      myPasswordField.setText(myConfiguration.getPassword());

      final CFProvider provider = myConfiguration.getProvider();
      // A configuration with no provider shows its raw API URL as text in the editable box.
      myProviderComboBox.setSelectedItem(provider == null ? myConfiguration.getApiUrl() : provider);

      // The organization is set before the space because selecting an organization fires the
      // listener that clears the space list; a String organization leaves that list empty, and the
      // space is then set as editable text.
      myOrganizationComboBox.setSelectedItem(myConfiguration.getOrganization());
      mySpaceComboBox.setSelectedItem(myConfiguration.getSpace());
      myCustomDomainTextField.setText(myConfiguration.getDomain());
      myPortField.setText(String.valueOf(myConfiguration.getPort()));

      // Visibility is rebuilt last so it reflects the restored version and location.
      buildUI();
    }
    finally {
      // The flag is cleared in finally so that a throwing setter cannot leave the provider
      // listener switched off.
      myInResetEditor = false;
    }
  }

  private int parsePort() throws RuntimeConfigurationException {
    try {
      // parseInt does not trim, so " 8080" is rejected just like "abc".
      return Integer.parseInt(myPortField.getText());
    }
    catch (NumberFormatException e) {
      throw new RuntimeConfigurationException("Invalid port number");
    }
  }

  @Override
  public void disposeUIResources() {
  }

  protected String generateServerName() {
    // Starts from the cloud type's presentable name and lets UniqueNameGenerator try variants
    // until the condition accepts one that no existing remote server uses.
    return UniqueNameGenerator.generateUniqueName(myCloudInstance.getPresentableName(), new Condition<String>() {
      @Override
      public boolean value(String s) {
        for (RemoteServer<?> server : RemoteServersManager.getInstance().getServers()) {
          if (server.getName().equals(s)) {
            return false;
          }
        }
        return true;
      }
    });
  }

  // Builds the form layout
  private void $$$setupUI$$$() {
    JPanel panel = new JPanel();
    myMainPanel = panel;
    // Ten rows by three columns; row 9 holds a spacer that takes the spare height, and the Load
    // button spans rows 5 and 6 in the third column, beside organization and space.
    panel.setLayout(new GridLayoutManager(10, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.add(new Spacer(), new GridConstraints(9, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    JLabel emailLabel = new JBLabel();
    emailLabel.setText("Username (email):");
    panel.add(emailLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JTextField emailTextField = new JTextField();
    myEmailTextField = emailTextField;
    panel.add(emailTextField, new GridConstraints(1, 1, 1, 2, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    JLabel passwordLabel = new JBLabel();
    passwordLabel.setText("Password:");
    panel.add(passwordLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JPasswordField passwordField = new JPasswordField();
    myPasswordField = passwordField;
    panel.add(passwordField, new GridConstraints(2, 1, 1, 2, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    JBLabel providerLabel = new JBLabel();
    myProviderLabel = providerLabel;
    providerLabel.setText("Provider (API URL):");
    panel.add(providerLabel, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JBLabel organizationLabel = new JBLabel();
    myOrganizationLabel = organizationLabel;
    organizationLabel.setText("Organization:");
    panel.add(organizationLabel, new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JBLabel spaceLabel = new JBLabel();
    mySpaceLabel = spaceLabel;
    spaceLabel.setText("Space:");
    panel.add(spaceLabel, new GridConstraints(6, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JLabel versionLabel = new JBLabel();
    versionLabel.setText("Version:");
    panel.add(versionLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JComboBox versionComboBox = new JComboBox<>();
    myVersionComboBox = versionComboBox;
    versionComboBox.setEditable(false);
    versionComboBox.setModel(new DefaultComboBoxModel<>());
    panel.add(versionComboBox, new GridConstraints(0, 1, 1, 2, 0, 1, 4, 0, null, null, null));
    ComboBox providerComboBox = new ComboBox();
    myProviderComboBox = providerComboBox;
    providerComboBox.setEditable(true);
    panel.add(providerComboBox, new GridConstraints(4, 1, 1, 2, 0, 1, 2, 0, null, null, null));
    JComboBox organizationComboBox = new JComboBox<>();
    myOrganizationComboBox = organizationComboBox;
    organizationComboBox.setEditable(true);
    organizationComboBox.setModel(new DefaultComboBoxModel<>());
    organizationComboBox.setEnabled(true);
    panel.add(organizationComboBox, new GridConstraints(5, 1, 1, 1, 0, 1, 4, 0, null, new Dimension(310, 24), null));
    JComboBox spaceComboBox = new JComboBox<>();
    mySpaceComboBox = spaceComboBox;
    spaceComboBox.setEditable(true);
    spaceComboBox.setModel(new DefaultComboBoxModel<>());
    spaceComboBox.setEnabled(true);
    panel.add(spaceComboBox, new GridConstraints(6, 1, 1, 1, 0, 1, 4, 0, null, new Dimension(310, 24), null));
    JButton loadSpacesButton = new JButton();
    myLoadSpacesButton = loadSpacesButton;
    loadSpacesButton.setEnabled(true);
    loadSpacesButton.setText("Load");
    panel.add(loadSpacesButton, new GridConstraints(5, 2, 2, 1, 4, 0, 3, 0, null, new Dimension(26, 25), null));
    JBLabel instanceLabel = new JBLabel();
    myInstanceLabel = instanceLabel;
    instanceLabel.setText("Cloud instance:");
    panel.add(instanceLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JComboBox locationComboBox = new JComboBox<>();
    myLocationComboBox = locationComboBox;
    locationComboBox.setEditable(false);
    locationComboBox.setModel(new DefaultComboBoxModel<>());
    panel.add(locationComboBox, new GridConstraints(3, 1, 1, 2, 0, 1, 2, 0, null, null, null));
    JTextField customDomainTextField = new JTextField();
    myCustomDomainTextField = customDomainTextField;
    panel.add(customDomainTextField, new GridConstraints(7, 1, 1, 2, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    JBLabel domainLabel = new JBLabel();
    myDomainLabel = domainLabel;
    domainLabel.setText("Domain:");
    panel.add(domainLabel, new GridConstraints(7, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JBLabel portLabel = new JBLabel();
    myPortLabel = portLabel;
    portLabel.setText("Port:");
    panel.add(portLabel, new GridConstraints(8, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JTextField portField = new JTextField();
    myPortField = portField;
    panel.add(portField, new GridConstraints(8, 1, 1, 1, 8, 0, 4, 0, null, new Dimension(150, -1), null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  /**
   * Combo entry wrapping an organization, so the box shows its name and the organization listener
   * can read its spaces.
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
}
