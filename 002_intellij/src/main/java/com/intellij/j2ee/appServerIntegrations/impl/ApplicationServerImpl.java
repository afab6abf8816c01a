/*
 * Represents one configured application server: its main library, optional libraries keyed by
 * framework type, and integration-specific persistent data. readExternal resolves the integration
 * from the stored name and rebuilds the persistent data from an empty instance supplied by the
 * integration's helper. writeExternal does the reverse and stores the data in a child DATA
 * element. The generic server name is translated between its old and new forms in both directions.
 */
package com.intellij.j2ee.appServerIntegrations.impl;

import com.intellij.framework.FrameworkType;
import com.intellij.j2ee.appServerIntegrations.ApplicationServerConfigurable;
import com.intellij.j2ee.appServerIntegrations.ApplicationServersModelProvider;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplicationServerImpl implements ApplicationServer, JDOMExternalizable {
  @NonNls private static final String DATA_ELEMENT = "DATA";
  @NonNls private static final String OLD_GENERIC_SERVER_NAME = "Generic Application Server";
  @NonNls private static final String NEW_GENERIC_SERVER_NAME = "JSR45 Compatible Application Server";

  /**
   * Public so that DefaultJDOMExternalizer, which serializes public fields, reads and writes it.
   */
  public String SOURCE_INTEGRATION_NAME = "";
  private final Library myLibrary;
  /**
   * Holds at most one library per framework type; adding a second library for the same type
   * replaces the first.
   */
  private final Map<FrameworkType, Library> myFrameworkLibraries = new HashMap<FrameworkType, Library>();
  private ApplicationServerPersistentData myPersistentData;

  public ApplicationServerImpl(@NotNull final Library library, final ApplicationServerPersistentData persistentData) {
    myLibrary = library;
    myPersistentData = persistentData;
  }

  public void addFrameworkLibrary(@NotNull FrameworkType frameworkType, @NotNull Library library) {
    myFrameworkLibraries.put(frameworkType, library);
  }

  public void removeFrameworkLibrary(@NotNull FrameworkType frameworkType) {
    myFrameworkLibraries.remove(frameworkType);
  }

  public String getName() {
    return myLibrary.getName();
  }

  public String toString() {
    return getName();
  }

  public ApplicationServerConfigurable createConfigurable(final ApplicationServersModelProvider modelProvider) {
    return new ApplicationServerConfigurable(this, modelProvider);
  }

  public void readExternal(Element element) throws InvalidDataException {
    DefaultJDOMExternalizer.readExternal(this, element);
    // The old stored name is mapped to the new one before lookup, so older settings still resolve
    // to the JSR45 integration.
    if (OLD_GENERIC_SERVER_NAME.equals(SOURCE_INTEGRATION_NAME)) {
      SOURCE_INTEGRATION_NAME = NEW_GENERIC_SERVER_NAME;
    }
    AppServerIntegration integration = AppServerIntegrationsManager.getInstance().findIntegrationByName(SOURCE_INTEGRATION_NAME);
    if (integration == null) {
      // An unknown integration name makes the whole server entry fail to load.
      throw new InvalidDataException("Can't find integration");
    }

    Element child = element.getChild(DATA_ELEMENT);
    ApplicationServerHelper helper = integration.getApplicationServerHelper();
    // Persistent data is rebuilt on every read, becoming null if the integration has no helper.
    // Any data passed to the constructor is discarded.
    myPersistentData = helper == null ? null : helper.createPersistentDataEmptyInstance();
    // With no DATA child, the fresh empty instance is kept unchanged.
    if (child != null && integration.getApplicationServerHelper() != null) {
      myPersistentData.readExternal(child);
    }
  }

  public void writeExternal(Element parentNode) throws WriteExternalException {
    // The current name is saved so it can be restored after writing. For example, "JSR45
    // Compatible Application Server" is written as "Generic Application Server" but stays the new
    // name in memory.
    String name = SOURCE_INTEGRATION_NAME;
    if (NEW_GENERIC_SERVER_NAME.equals(SOURCE_INTEGRATION_NAME)) {
      SOURCE_INTEGRATION_NAME = OLD_GENERIC_SERVER_NAME;
    }
    DefaultJDOMExternalizer.writeExternal(this, parentNode);
    SOURCE_INTEGRATION_NAME = name;
    // The DATA child is written only when persistent data exists, which matches readExternal
    // leaving it empty when DATA is absent.
    if (myPersistentData != null) {
      Element dataElement = new Element(DATA_ELEMENT);
      parentNode.addContent(dataElement);
      myPersistentData.writeExternal(dataElement);
    }
  }

  @Nullable
  public AppServerIntegration getSourceIntegration() {
    return AppServerIntegrationsManager.getInstance().findIntegrationByName(SOURCE_INTEGRATION_NAME);
  }

  @NotNull
  public Library getLibrary() {
    return myLibrary;
  }

  @NotNull
  public Collection<Library> getFrameworkLibraries() {
    // This is the map's live values view, so later add or remove calls show through it.
    return myFrameworkLibraries.values();
  }

  @Nullable
  public Library getFrameworkLibrary(@NotNull FrameworkType frameworkType) {
    return myFrameworkLibraries.get(frameworkType);
  }

  public ApplicationServerPersistentData getPersistentData() {
    return myPersistentData;
  }

  public boolean isDisposed() {
    // Requires the library to be a LibraryEx, since the cast is unchecked.
    return ((LibraryEx)myLibrary).isDisposed();
  }

  public void setSourceIntegrationName(final String name) {
    SOURCE_INTEGRATION_NAME = name;
  }
}
