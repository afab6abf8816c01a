/*
 * Defines the library type of framework libraries taken from an application-server installation,
 * built on one shared persistent kind.
 */
package com.intellij.javaee.appServers.library;

import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import org.jetbrains.annotations.NonNls;

/**
 * The type of the framework libraries made from an application-server installation ("Tomcat - JSF", ...).
 */
public class AppServerFrameworkLibraryType extends LibraryType<AppServerFrameworkLibraryProperties> {
  /**
   * This id is stored with saved libraries of this kind, so changing it would leave existing ones
   * unrecognized.
   */
  @NonNls private static final String KIND_ID = "javaee-app-server-framework";
  public static final PersistentLibraryKind<AppServerFrameworkLibraryProperties> LIBRARY_KIND =
    new PersistentLibraryKind<AppServerFrameworkLibraryProperties>(KIND_ID) {
      @Override
      public AppServerFrameworkLibraryProperties createDefaultProperties() {
        return new AppServerFrameworkLibraryProperties();
      }
    };

  public AppServerFrameworkLibraryType() {
    super(LIBRARY_KIND);
  }
}
