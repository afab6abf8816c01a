/*
 * Keeps the application-wide list of application servers. Each server is backed by a library of
 * the same name in a dedicated library table, plus optional framework libraries tagged with the
 * server's name. Edits go through a modifiable model that stages added and deleted servers over a
 * modifiable copy of that table and applies them on commit; createServer takes this path for a
 * single server inside a write action. A listener installed in initComponent turns library added,
 * renamed and removed events into server events for registered listeners. readExternal rebuilds
 * the list from a LibraryTable element and ServerDK elements, and writeExternal writes them back.
 */
package com.intellij.j2ee.appServerIntegrations.impl;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.j2ee.appServerIntegrations.ApplicationServersConfigurable;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.appServers.library.AppServerFrameworkLibraryProperties;
import com.intellij.javaee.appServers.library.AppServerFrameworkLibraryType;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.serverInstances.ApplicationServersManagerListener;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.impl.libraries.LibraryTableBase;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablePresentation;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RoamingTypeDisabled;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.EventDispatcher;
import com.intellij.util.NullableFunction;
import com.intellij.util.text.UniqueNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Servers are held in insertion order, and that order decides the result of getDefaultFor,
 * findByName and resort.
 */
public class ApplicationServersManagerImpl extends ApplicationServersManager implements ApplicationComponent, 
                                                                                        JDOMExternalizable, RoamingTypeDisabled {
  private static final Logger LOG = Logger.getInstance("#com.intellij.j2ee.appServerIntegrations.impl.ApplicationServersManagerImpl");
  /**
   * getApplicationServers returns this list itself, not a copy, so callers see later commits and
   * can modify it.
   */
  private final List<ApplicationServer> myServerDKs = new ArrayList<ApplicationServer>();
  private final EventDispatcher<ApplicationServersManagerListener> myDispatcher
    = EventDispatcher.create(ApplicationServersManagerListener.class);

  @NonNls private static final String SERVER_DK_ELEMENT = "ServerDK";
  private final AppServersLibraryTable myLibraryTable = new AppServersLibraryTable();
  @NonNls private static final String LIBRARY_TABLE_ELEMENT_NAME = "LibraryTable";
  @NonNls private static final String ATTRIBUTE_NAME = "NAME";
  private final LibraryTable.Listener myLibraryTableListener;
  /**
   * ServerDK elements whose server failed to read are kept as clones and written back unchanged,
   * so their data survives a save even though no server exists for them.
   */
  private final List<Element> myUnresolvedServerElements = new ArrayList<Element>();

  /**
   * The table is registered here, but its listener is only attached in initComponent, so library
   * events fired before that produce no server events.
   */
  public ApplicationServersManagerImpl(LibraryTablesRegistrar libraryTablesRegistrar) {
    libraryTablesRegistrar.registerLibraryTable(myLibraryTable);
    myLibraryTableListener = new ApplicationServersLibraryTableListener();
  }

  public ApplicationServer createServer(final AppServerIntegration integration, final ApplicationServerPersistentData serverData) {

    // All edits, including the name and library for this server, go through a model from
    // getInstance() rather than touching myServerDKs directly.
    final ApplicationServersManagerModifiableModel model = getInstance().createModifiableModel();

   // serverInfo stays null when the integration has no helper or its jars cannot be found. The
   // name then falls back to the integration's presentable name, and the server gets no default
   // libraries.
   ApplicationServerInfo serverInfo = null; 
   try {
     final ApplicationServerHelper helper = integration.getApplicationServerHelper();
     if (helper != null) {
       serverInfo = helper.getApplicationServerInfo(serverData);
     }
   }
   catch (CantFindApplicationServerJarsException e){
     LOG.info(e);
   }
   // The generator is seeded with the names of existing servers, so the new name cannot collide
   // with a current server or with its backing library of the same name.
   final UniqueNameGenerator generator = new UniqueNameGenerator(getInstance().getApplicationServers(), new NullableFunction<ApplicationServer, String>() {
     public String fun(final ApplicationServer o) {
       return o.getName();
     }
   });
    final String name = generator.generateUniqueName(serverInfo != null ? serverInfo.getDefaultName() : integration.getPresentableName());
   final File[] defaultLibraries = serverInfo != null ? serverInfo.getDefaultLibraries() : new File[0];
   final ApplicationServer newServer =
    model.createNewApplicationServer(name, defaultLibraries , serverData);
   newServer.setSourceIntegrationName(integration.getPresentableName());
   // The commit changes the library table, so it runs in a write action. It appends the server to
   // the list and fires the library events that become serverAdded.
   new WriteAction(){
      protected void run(final Result result) {
        model.commit();
      }
   }.execute();
   return newServer;
 }

  public void initComponent() {
    myLibraryTable.addListener(myLibraryTableListener);
  }

  @NotNull
  public String getComponentName() {
    return "AppserversManager";
  }

  /**
   * The listener is removed before the table is disposed.
   */
  public void disposeComponent() {
    myLibraryTable.removeListener(myLibraryTableListener);
    Disposer.dispose(myLibraryTable);
  }

  /**
   * Both lists are cleared first, so a repeated read replaces the state instead of adding to it.
   */
  public void readExternal(Element element) throws InvalidDataException {
    myServerDKs.clear();
    myUnresolvedServerElements.clear();
    Element libraryTableElement = element.getChild(LIBRARY_TABLE_ELEMENT_NAME);
    if (libraryTableElement != null) {
      // The table is disposed before readExternal refills it from the element. Without a
      // LibraryTable child, the current libraries are kept.
      Disposer.dispose(myLibraryTable);
      myLibraryTable.readExternal(libraryTableElement);
    }
    List<Element> serverDKElements = element.getChildren(SERVER_DK_ELEMENT);
    // Starts with every library in the table; each library claimed by a server, or as one of its
    // framework libraries, is removed from it.
    final List<Library> unknownLibraries = new ArrayList<Library>(Arrays.asList(myLibraryTable.getLibraries()));
    final Map<String, FrameworkType> frameworkTypes = FrameworkTypeUtil.computeFrameworkTypeByIdMap();
    for (Element serverElement : serverDKElements) {
      final String name = serverElement.getAttributeValue(ATTRIBUTE_NAME);
      // Elements with no NAME or no library of that name are skipped and not kept as unresolved,
      // so they are dropped on the next write.
      if (name == null){
        continue;
      }
      final Library library = myLibraryTable.getLibraryByName(name);
      if (library == null){
        continue;
      }
      unknownLibraries.remove(library);
      final ApplicationServerImpl server = new ApplicationServerImpl(library, null);
      // Framework libraries are matched to the server by the server name stored in their
      // properties. Those whose framework type id is unknown are not attached.
      final List<Pair<Library, AppServerFrameworkLibraryProperties>> frameworkLibraries = myLibraryTable.getApplicationServerFrameworkLibraries(name);
      for (Pair<Library, AppServerFrameworkLibraryProperties> pair : frameworkLibraries) {
        final FrameworkType type = frameworkTypes.get(pair.getSecond().getFrameworkTypeId());
        if (type != null) {
          final Library frameworkLibrary = pair.getFirst();
          unknownLibraries.remove(frameworkLibrary);
          server.addFrameworkLibrary(type, frameworkLibrary);
        }
      }
      // A server is listed only if its own data reads without InvalidDataException. Otherwise the
      // element is kept for writeExternal, though its library stays in the table.
      try {
        server.readExternal(serverElement);
        myServerDKs.add(server);
      }
      catch (InvalidDataException ignore) {
        myUnresolvedServerElements.add(((Element)serverElement.clone()));
      }
    }
  }

  /**
   * The library table is written first, then one ServerDK element per server with NAME set to the
   * server name. readExternal uses that name to find the library again.
   */
  public void writeExternal(Element element) throws WriteExternalException {
    Element libraryTableElement = new Element(LIBRARY_TABLE_ELEMENT_NAME);
    element.addContent(libraryTableElement);
    myLibraryTable.writeExternal(libraryTableElement);
    List<ApplicationServer> serverDKs = getApplicationServers();
    for (ApplicationServer applicationServer : serverDKs) {
      Element serverDKElement = new Element(SERVER_DK_ELEMENT);
      serverDKElement.setAttribute(ATTRIBUTE_NAME, applicationServer.getName());
      ((JDOMExternalizable)applicationServer).writeExternal(serverDKElement);
      element.addContent(serverDKElement);
    }
    // Each unresolved element is cloned again because a JDOM element can have only one parent.
    // This keeps the stored copy detached for later writes.
    for (Element unresolvedElement : myUnresolvedServerElements) {
      element.addContent(((Element)unresolvedElement.clone()));
    }
  }

  public List<ApplicationServer> getApplicationServers() {
    return myServerDKs;
  }

  public List<ApplicationServer> getApplicationServers(final AppServerIntegration[] types) {
    return filter(types, getApplicationServers());
  }

  /**
   * Results are concatenated per integration in array order, then reordered by resort.
   */
  private List<ApplicationServer> filter(final AppServerIntegration[] types, final List<ApplicationServer> servers) {
    final List<ApplicationServer> result = new ArrayList<ApplicationServer>();
    for (AppServerIntegration type : types) {
      result.addAll(filter(type, servers));
    }
    return resort(result);
  }

  /**
   * The comparator subtracts the first server's index from the second's, which sorts in descending
   * list position. For example, A, B, C at 0, 1, 2 come out C, B, A. Servers not in myServerDKs
   * have index -1 and go last, in their original order, since the sort is stable.
   */
  private List<ApplicationServer> resort(final List<ApplicationServer> result) {
    Collections.sort(result, new Comparator<ApplicationServer>(){
      public int compare(final ApplicationServer applicationServer, final ApplicationServer applicationServer1) {
        return myServerDKs.indexOf(applicationServer1) - myServerDKs.indexOf(applicationServer);
      }
    });
    return result;
  }

  /**
   * Integrations are compared by identity, not equals.
   */
  private static List<ApplicationServer> filter(final AppServerIntegration type, final List<ApplicationServer> servers) {
    final List<ApplicationServer> result = new ArrayList<ApplicationServer>();
    for (ApplicationServer server : servers) {
      if (server.getSourceIntegration() == type) {
        result.add(server);
      }
    }
    return result;
  }

  @Nullable
  public ApplicationServer findByName(String name) {
    // Returns the first match in list order.
    if (name == null) return null;
    List<ApplicationServer> serverDKs = getApplicationServers();
    for (final ApplicationServer applicationServer : serverDKs) {
      if (Comparing.equal(name, applicationServer.getName())) {
        return applicationServer;
      }
    }
    return null;
  }

  /**
   * Both the name and the same integration instance must match. Unlike the one-argument form, it
   * uses equals directly, which is safe because null names return early.
   */
  public ApplicationServer findByName(final String name, @NotNull final AppServerIntegration integration) {
    if (name == null) return null;
    for (ApplicationServer server : getApplicationServers()) {
      if (server.getSourceIntegration() == integration && name.equals(server.getName())) {
        return server;
      }
    }
    return null;
  }

  @Nullable 
  public ApplicationServer editApplicationServers(JPanel anchor, AppServerIntegration integration, ApplicationServer current) {
    final ApplicationServersConfigurable configurable = ApplicationServersConfigurable.createConfigurable(integration, current);
    // The selection is returned only when editConfigurable reports true; otherwise the result is
    // null.
    if (ShowSettingsUtil.getInstance().editConfigurable(anchor, configurable.getDimensionServiceKey(), configurable)) {
      return configurable.getSelectedApplicationServer();
    }
    return null;
  }

  @Nullable
  public ApplicationServer getDefaultFor(final AppServerIntegration integration) {
    // The default is simply the first server of that integration in list order.
    final List<ApplicationServer> servers = getApplicationServers();
    for (ApplicationServer server : servers) {
      if (server.getSourceIntegration() == integration){
        return server;
      }
    }
    return null;
  }

  public void addServersListener(ApplicationServersManagerListener listener) {
    myDispatcher.addListener(listener);
  }

  public void removeServersListener(ApplicationServersManagerListener listener) {
    myDispatcher.removeListener(listener);
  }

  public static final LibraryTablePresentation APPSERVER_LIBRARY_TABLE_PRESENTATION = new LibraryTablePresentation() {
    public String getDisplayName(boolean plural) {
      // The count 2 or 1 selects the plural or singular form of the bundle message.
      return J2EEBundle.message("appserver.library.display.name", plural ? 2 : 1);
    }

    public String getDescription() {
      return J2EEBundle.message("libraries.node.text.application.server");
    }

    public String getLibraryTableEditorTitle() {
      return J2EEBundle.message("library.configure.appserver.title");
    }
  };

  public LibraryTable getLibraryTable() {
    return myLibraryTable;
  }

  /**
   * Each call makes a new model over a fresh modifiable copy of the library table, so concurrent
   * models do not see each other's staged changes.
   */
  public ApplicationServersManagerModifiableModel createModifiableModel() {
    return new ApplicationServersManagerModifiableModelImpl();
  }

  @Nullable
  private ApplicationServer findServerByLibrary(@NotNull Library library) {
    // The match is by name, then confirmed by library equality. A library that only shares a
    // server's name gives null, so no event is fired for it.
    ApplicationServer server = findByName(library.getName());
    if (server != null && library.equals(server.getLibrary())) {
      return server;
    }
    return null;
  }

  /**
   * These lookups rely on commit listing added servers before the table commit and removing
   * deleted ones after it.
   */
  private class ApplicationServersLibraryTableListener implements LibraryTable.Listener {
    public void afterLibraryAdded(Library newLibrary) {
      ApplicationServer server = findServerByLibrary(newLibrary);
      if (server != null) {
        myDispatcher.getMulticaster().serverAdded(server);
      }
    }

    public void afterLibraryRenamed(Library library) {
      ApplicationServer server = findServerByLibrary(library);
      if (server != null) {
        myDispatcher.getMulticaster().serverRenamed(server);
      }
    }

    /**
     * Removal is reported only after the fact, in afterLibraryRemoved.
     */
    public void beforeLibraryRemoved(Library library) {
    }

    public void afterLibraryRemoved(Library library) {
      ApplicationServer server = findServerByLibrary(library);
      if (server != null) {
        myDispatcher.getMulticaster().serverRemoved(server);
      }
    }
  }

  class ApplicationServersManagerModifiableModelImpl implements ApplicationServersManagerModifiableModel {
    private final LibraryTable.ModifiableModel myModifiableModel;
    /**
     * Servers created or deleted in this model but not yet committed; myServerDKs changes only in
     * commit.
     */
    private final List<ApplicationServer> myAdded = new ArrayList<ApplicationServer>();
    private final List<ApplicationServer> myDeleted = new ArrayList<ApplicationServer>();

    public ApplicationServersManagerModifiableModelImpl() {
      myModifiableModel = myLibraryTable.getModifiableModel();
    }

    /**
     * The list is built as the live list minus deleted servers plus added ones. Added servers have
     * no index in myServerDKs, so the resort in filter places them last.
     */
    public List<ApplicationServer> getCurrentList(AppServerIntegration[] integrations) {
      final ArrayList<ApplicationServer> result = new ArrayList<ApplicationServer>(myServerDKs);
      result.removeAll(myDeleted);
      result.addAll(myAdded);
      return filter(integrations, result);
    }

    public ApplicationServerImpl createNewApplicationServer(String name, File[] defaultLibraries, ApplicationServerPersistentData serverData) {
       // The library is created in the modifiable table and joins the real table only when this
       // model commits.
       final Library library = myModifiableModel.createLibrary(name);
       if (defaultLibraries != null && defaultLibraries.length > 0) {
         final Library.ModifiableModel model = library.getModifiableModel();
         for (File defaultLibrary : defaultLibraries) {
           final String url = VfsUtil.getUrlForLibraryRoot(defaultLibrary);
           // Only directories and roots whose URL uses the jar protocol become class roots; other
           // files are skipped.
           if (defaultLibrary.isDirectory() || "jar".equals(VirtualFileManager.extractProtocol(url))) {
             model.addRoot(url, OrderRootType.CLASSES);
           }
         }
         model.commit();
       }
      final ApplicationServerImpl result = new ApplicationServerImpl(library, serverData);
      myAdded.add(result);
      return result;
    }

    public void deleteApplicationServer(final ApplicationServer applicationServer) {
      // Deleting a server added in this same model just forgets it. An existing server is recorded
      // for removal on commit. In both cases its main and framework libraries leave the modifiable
      // table.
      if (myAdded.contains(applicationServer)) {
        myAdded.remove(applicationServer);
      }
      else{
        myDeleted.add(applicationServer);
      }
      myModifiableModel.removeLibrary(applicationServer.getLibrary());
      for (Library library : applicationServer.getFrameworkLibraries()) {
        myModifiableModel.removeLibrary(library);
      }
    }

    /**
     * Disposes the libraries of servers added in this model; servers removed from myAdded by
     * deleteApplicationServer are not included.
     */
    public void dispose() {
      for (final ApplicationServer applicationServer : myAdded) {
        Disposer.dispose(applicationServer.getLibrary());
        for (Library library : applicationServer.getFrameworkLibraries()) {
          Disposer.dispose(library);
        }
      }
    }

    public Library addFrameworkLibrary(@NotNull ApplicationServer server, @NotNull FrameworkType type, @NotNull List<File> jars) {
      // Each server gets at most one framework library per type. A second request returns null and
      // creates nothing.
      if (!getFrameworkLibraries(server, type).isEmpty()) return null;
      final Library library = ((LibraryTableBase.ModifiableModelEx)myModifiableModel)
      .createLibrary(getFrameworkLibraryName(server, type), AppServerFrameworkLibraryType.LIBRARY_KIND);
      final LibraryEx.ModifiableModelEx model = (LibraryEx.ModifiableModelEx)library.getModifiableModel();
      // The properties store the type id and server name, which is how getFrameworkLibraries and
      // readExternal later find this library.
      model.setProperties(new AppServerFrameworkLibraryProperties(type.getId(), server.getName()));
      for (File jar : jars) {
        model.addRoot(VfsUtil.getUrlForLibraryRoot(jar), OrderRootType.CLASSES);
      }
      model.commit();
      ((ApplicationServerImpl)server).addFrameworkLibrary(type, library);
      return library;
    }

    public void removeFrameworkLibrary(@NotNull ApplicationServer server, @NotNull FrameworkType type) {
      // Every library matching the type is removed from the table, and the server's entry for that
      // type is cleared.
      for (Library library : getFrameworkLibraries(server, type)) {
        myModifiableModel.removeLibrary(library);
        ((ApplicationServerImpl)server).removeFrameworkLibrary(type);
      }
    }

    private List<Library> getFrameworkLibraries(final ApplicationServer server, final FrameworkType type) {
      List<Library> toRemove = new ArrayList<Library>();
      // The scan runs over the modifiable model's libraries, so framework libraries added earlier
      // in this model are found too.
      final List<Pair<Library, AppServerFrameworkLibraryProperties>> libraries = AppServersLibraryTable
        .getApplicationServerFrameworkLibraries(server.getName(), myModifiableModel.getLibraryIterator());
      for (Pair<Library, AppServerFrameworkLibraryProperties> pair : libraries) {
        if (pair.getSecond().getFrameworkTypeId().equals(type.getId())) {
          toRemove.add(pair.getFirst());
        }
      }
      return toRemove;
    }

    public void commit() {
      // Added servers are listed before the library table commit and deleted ones after it, so the
      // listener still finds each server by its library when the commit fires the library events.
      // Added servers are appended after the existing ones.
      myServerDKs.addAll(myAdded);
      myModifiableModel.commit();
      myServerDKs.removeAll(myDeleted);
    }

    public Library getLibrary(final ApplicationServer applicationServer) {
      return applicationServer.getLibrary();
    }
  }

  /**
   * For example, server "Server1" and a type presented as "Web" give "Server1 - Web".
   */
  public static String getFrameworkLibraryName(final ApplicationServer server, final FrameworkType type) {
    return server.getName() + " - " + type.getPresentableName();
  }
}
