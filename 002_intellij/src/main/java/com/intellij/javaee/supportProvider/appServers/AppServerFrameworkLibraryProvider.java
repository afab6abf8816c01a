/*
 * Supplies framework libraries taken from one application server installation, using a map from
 * framework type to its jar files that was fetched beforehand. getAvailableLibraryKinds reports
 * the library kinds of the map's library-based framework types. createLibrary picks the first map
 * entry whose kind was requested and either returns the server's existing library for that
 * framework or registers a new one built from the entry's files.
 */
package com.intellij.javaee.supportProvider.appServers;

import com.intellij.facet.impl.ui.libraries.FrameworkLibraryProvider;
import com.intellij.framework.FrameworkType;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.j2ee.appServerIntegrations.impl.ApplicationServerImpl;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryKind;
import com.intellij.util.containers.HashSet;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AppServerFrameworkLibraryProvider extends FrameworkLibraryProvider {
  private static final Logger LOG = Logger.getInstance(AppServerFrameworkLibraryProvider.class);
  @NotNull private final ApplicationServer myServer;
  /**
   * Framework type to the files making up its library, as returned by the server's libraries
   * provider.
   */
  private final Map<FrameworkType, List<File>> myFrameworkLibraries;

  AppServerFrameworkLibraryProvider(@NotNull ApplicationServer server, final Map<FrameworkType, List<File>> frameworkLibraries) {
    myServer = server;
    myFrameworkLibraries = frameworkLibraries;
  }

  @NotNull
  public String getPresentableName() {
    // For a server named Tomcat the result is 'Tomcat' installation, with the name in single
    // quotes.
    return "'" + myServer.getName() + "' installation";
  }

  /**
   * Framework types that are not library based add nothing, so an empty map or one without such
   * types yields an empty set.
   */
  public Set<LibraryKind> getAvailableLibraryKinds() {
    Set<LibraryKind> libraryKinds = new HashSet<LibraryKind>();
    for (FrameworkType type : myFrameworkLibraries.keySet()) {
      if (type instanceof LibraryBasedFrameworkType) {
        libraryKinds.add(((LibraryBasedFrameworkType)type).getLibraryType().getKind());
      }
    }
    return libraryKinds;
  }

  @NotNull
  public Library createLibrary(@NotNull Set<? extends LibraryKind> suitableLibraryKinds) {
    final Map<FrameworkType, List<File>> libraries = myFrameworkLibraries;
    // When several entries match a requested kind, the map's iteration order decides which one is
    // used.
    for (Map.Entry<FrameworkType, List<File>> entry : libraries.entrySet()) {
      FrameworkType frameworkType = entry.getKey();
      if (frameworkType instanceof LibraryBasedFrameworkType && suitableLibraryKinds.contains(((LibraryBasedFrameworkType)frameworkType).getLibraryType().getKind())) {
        // Relies on the server being an ApplicationServerImpl; an existing framework library is
        // reused so repeated calls do not register duplicates.
        Library library = ((ApplicationServerImpl)myServer).getFrameworkLibrary(frameworkType);
        if (library != null) {
          return library;
        }

        // The new library is added through a modifiable model and committed before it is returned,
        // so it is registered with the servers manager.
        final ApplicationServersManager.ApplicationServersManagerModifiableModel manager = ApplicationServersManager.getInstance().createModifiableModel();
        library= manager.addFrameworkLibrary(myServer, frameworkType, entry.getValue());
        manager.commit();
        return library;
      }
    }
    // Reached when no entry is library based with a requested kind; the error is logged and null
    // is returned.
    LOG.error("Cannot find library app server library: one of " + suitableLibraryKinds + " required, " + libraries.keySet() + " found");
    return null;
  }
}
