/*
 * Lets the user add, remove and edit the application servers of the given integrations in a
 * list-and-details editor. Every edit goes through one modifiable model of the servers registry.
 * load creates that model, add and remove change it, and the settings pages reach it through
 * getApplicationServersModel. apply writes each opened page into its server, fills empty server
 * libraries with the installation's jars, commits the model and starts over with a fresh one.
 * reset discards the current model unapplied and loads a new one, and each reload selects the
 * previously selected server again by name.
 */
package com.intellij.j2ee.appServerIntegrations;

import com.intellij.j2ee.appServerIntegrations.impl.ApplicationServerImpl;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.util.text.UniqueNameGenerator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editor behind the Application Servers page: the servers of the given integrations on the left (add, remove),
 * the selected server's settings page on the right. All edits go to one modifiable model of the servers registry,
 * committed by apply() and dropped by reset() or disposeUIResources().
 */
class AppServerDKsEditor implements ApplicationServersModelProvider {
  private final AppServerIntegration[] myIntegrations;
  private final DefaultListModel<ApplicationServer> myListModel = new DefaultListModel<ApplicationServer>();
  private final JList<ApplicationServer> myList = new JList<ApplicationServer>(myListModel);
  private final JPanel myDetails = new JPanel(new BorderLayout());
  private final JPanel myPanel = new JPanel(new BorderLayout());
  /**
   * Settings pages are created only when a server is first shown. The insertion order is the order
   * in which apply and isModified visit them.
   */
  private final Map<ApplicationServer, ApplicationServerConfigurable> myConfigurables = new LinkedHashMap<ApplicationServer, ApplicationServerConfigurable>();
  /**
   * Replaced by every load. It is null between disposeUIResources and the next load.
   */
  private ApplicationServersManager.ApplicationServersManagerModifiableModel myModel;
  /**
   * Set by add and remove, cleared by load. A list change counts as a modification even if no page
   * was edited.
   */
  private boolean myServersChanged;

  AppServerDKsEditor(@NotNull AppServerIntegration[] integrations, @Nullable ApplicationServer selected) {
    myIntegrations = integrations;
    myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Any selection change, including the ones the code makes, rebuilds the details panel for the
    // new value, or for null when nothing is selected.
    myList.addListSelectionListener(e -> showDetails(myList.getSelectedValue()));

    JButton addButton = new JButton("+");
    addButton.addActionListener(e -> {
      // With a single integration there is nothing to choose, so the server is added without a
      // menu.
      if (myIntegrations.length == 1) {
        addServer(myIntegrations[0]);
        return;
      }
      JPopupMenu menu = new JPopupMenu();
      for (AppServerIntegration integration : myIntegrations) {
        JMenuItem item = new JMenuItem(J2EEBundle.message("application.servers.add.action", integration.getPresentableName()));
        item.addActionListener(event -> addServer(integration));
        menu.add(item);
      }
      menu.show(addButton, 0, addButton.getHeight());
    });
    JButton removeButton = new JButton("-");
    removeButton.addActionListener(e -> removeSelectedServer());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    buttons.add(addButton);
    buttons.add(removeButton);

    JPanel left = new JPanel(new BorderLayout());
    left.add(buttons, BorderLayout.NORTH);
    left.add(new JScrollPane(myList), BorderLayout.CENTER);
    myDetails.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
    myPanel.add(left, BorderLayout.WEST);
    myPanel.add(myDetails, BorderLayout.CENTER);

    // The selection is matched by name against the fresh model's list, not by object identity.
    load(selected != null ? selected.getName() : null);
  }

  public JComponent getComponent() {
    return myPanel;
  }

  /**
   * showDetails passes this editor to each page, so the pages edit this same model.
   */
  public ApplicationServersManager.ApplicationServersManagerModifiableModel getApplicationServersModel() {
    return myModel;
  }

  @Nullable
  public ApplicationServer getSelectedAppliactionServer() {
    return myList.getSelectedValue();
  }

  /**
   * Adds a server of the integration with empty settings, named after the integration, and selects it.
   */
  public ApplicationServer addServer(@NotNull AppServerIntegration integration) {
    ApplicationServerHelper helper = integration.getApplicationServerHelper();
    // An integration without a helper gives the server null settings.
    ApplicationServerPersistentData data = helper != null ? helper.createPersistentDataEmptyInstance() : null;
    // The name is made unique against the names already in the list. With a server of the
    // integration's name already present, the new one gets a different name derived from it.
    String name = new UniqueNameGenerator(Collections.list(myListModel.elements()), ApplicationServer::getName).generateUniqueName(integration.getPresentableName());
    ApplicationServer server = myModel.createNewApplicationServer(name, new File[0], data);
    server.setSourceIntegrationName(integration.getPresentableName());
    myListModel.addElement(server);
    myServersChanged = true;
    // Selecting fires the listener, which creates and shows the new server's settings page.
    myList.setSelectedValue(server, true);
    return server;
  }

  public void removeSelectedServer() {
    ApplicationServer server = myList.getSelectedValue();
    if (server == null) return;
    // The index is read before removal so that a neighbour can be selected afterwards. Removing
    // index 2 of three servers leaves two, and min(2, 1) selects the new last one; removing index
    // 0 selects the server that moved into slot 0.
    int index = myList.getSelectedIndex();
    myModel.deleteApplicationServer(server);
    // The removed server's page is disposed and dropped, so apply and isModified no longer visit
    // it.
    ApplicationServerConfigurable configurable = myConfigurables.remove(server);
    if (configurable != null) configurable.disposeUIResources();
    myListModel.removeElement(server);
    myServersChanged = true;
    if (!myListModel.isEmpty()) myList.setSelectedIndex(Math.min(index, myListModel.size() - 1));
  }

  public boolean isModified() {
    if (myServersChanged) return true;
    // Only pages that have been shown are checked; a server never displayed has no page and so no
    // unapplied edits.
    for (ApplicationServerConfigurable configurable : myConfigurables.values()) {
      if (configurable.isModified()) return true;
    }
    return false;
  }

  /**
   * Applies each server's page, then commits the model; editing goes on with a fresh model. A server whose settings the
   * integration's helper refuses stops the apply.
   */
  public void apply() throws ConfigurationException {
    // Only servers whose page was opened are applied and get their library filled. An exception
    // from any of them stops here, before the commit, leaving the model uncommitted and the editor
    // as it was.
    for (Map.Entry<ApplicationServer, ApplicationServerConfigurable> entry : myConfigurables.entrySet()) {
      entry.getValue().apply();
      fillClassRoots(entry.getKey());
    }
    // The registry changes inside a write action.
    ApplicationManager.getApplication().runWriteAction(() -> myModel.commit());
    // The selection is read before the pages are disposed. load then builds a new model from the
    // committed state and selects the same server again by name.
    ApplicationServer selected = getSelectedAppliactionServer();
    disposeConfigurables();
    load(selected != null ? selected.getName() : null);
  }

  /**
   * Asks the integration's helper for the installation the server's settings point at (it refuses settings with no server);
   * a server whose library has no jars gets the installation's.
   */
  private void fillClassRoots(ApplicationServer server) throws ConfigurationException {
    AppServerIntegration integration = server.getSourceIntegration();
    ApplicationServerHelper helper = integration != null ? integration.getApplicationServerHelper() : null;
    // A server whose integration is not registered, or has no helper, is left as it is.
    if (helper == null) return;
    File[] jars;
    try {
      jars = helper.getApplicationServerInfo(server.getPersistentData()).getDefaultLibraries();
    }
    catch (CantFindApplicationServerJarsException e) {
      // Wrapped so that the settings dialog shows the helper's message as a configuration error.
      throw new ConfigurationException(e.getMessage());
    }
    Library library = myModel.getLibrary(server);
    // Jars are added only to a library that has no class roots yet and only when the installation
    // has jars; a library that already has roots is left untouched. For example, an empty library
    // and three jars give three class roots.
    if (library.getUrls(OrderRootType.CLASSES).length == 0 && jars.length > 0) {
      Library.ModifiableModel model = library.getModifiableModel();
      for (File jar : jars) {
        model.addRoot(VfsUtil.getUrlForLibraryRoot(jar), OrderRootType.CLASSES);
      }
      // The library's roots are committed inside a write action.
      ApplicationManager.getApplication().runWriteAction(() -> model.commit());
    }
  }

  /**
   * Drops every edit that was not applied and shows the registry's servers again.
   */
  public void reset() {
    ApplicationServer selected = getSelectedAppliactionServer();
    // Disposes the model without committing it, so every unapplied edit is lost before load
    // creates a new model.
    disposeUIResources();
    load(selected != null ? selected.getName() : null);
  }

  public void disposeUIResources() {
    disposeConfigurables();
    // The null check makes a second call, or a call after reset, harmless.
    if (myModel != null) {
      myModel.dispose();
      myModel = null;
    }
  }

  private void disposeConfigurables() {
    for (ApplicationServerConfigurable configurable : myConfigurables.values()) {
      configurable.disposeUIResources();
    }
    myConfigurables.clear();
  }

  private void load(@Nullable String selectedName) {
    myModel = ApplicationServersManager.getInstance().createModifiableModel();
    myServersChanged = false;
    myListModel.clear();
    ApplicationServer toSelect = null;
    // Only servers of this editor's integrations are listed. If several share the selected name,
    // the last one wins.
    for (ApplicationServer server : myModel.getCurrentList(myIntegrations)) {
      myListModel.addElement(server);
      if (server.getName().equals(selectedName)) toSelect = server;
    }
    if (toSelect != null) {
      myList.setSelectedValue(toSelect, true);
    }
    else if (!myListModel.isEmpty()) {
      // When the earlier selection is gone, the first server is selected instead.
      myList.setSelectedIndex(0);
    }
    else {
      // With an empty list no selection is made, so the placeholder is shown directly.
      showDetails(null);
    }
  }

  private void showDetails(@Nullable ApplicationServer server) {
    myDetails.removeAll();
    if (server == null) {
      myDetails.add(new JLabel(J2EEBundle.message("application.servers.no.servers"), SwingConstants.CENTER), BorderLayout.CENTER);
    }
    else {
      ApplicationServerConfigurable configurable = myConfigurables.get(server);
      if (configurable == null) {
        // The cast requires the model's servers to be ApplicationServerImpl. reset fills the new
        // page from the server's settings before it is first shown.
        configurable = ((ApplicationServerImpl)server).createConfigurable(this);
        configurable.reset();
        myConfigurables.put(server, configurable);
      }
      // A cached page builds its component again each time its server is shown.
      myDetails.add(configurable.createComponent(), BorderLayout.CENTER);
    }
    // revalidate and repaint are needed because children were swapped on a panel that is already
    // displayed.
    myDetails.revalidate();
    myDetails.repaint();
  }
}
