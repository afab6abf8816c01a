package com.intellij.javaee.appServerIntegrations;

import com.intellij.openapi.roots.libraries.Library;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A configured server installation: a library named after the server holding its jars, the integration it belongs
 * to, its settings and the framework libraries made from it.
 */
public interface ApplicationServer {
  String getName();

  /**
   * The registered integration of the stored name; null when none is registered.
   */
  @Nullable
  AppServerIntegration getSourceIntegration();

  void setSourceIntegrationName(String name);

  @NotNull
  Library getLibrary();

  @NotNull
  Collection<Library> getFrameworkLibraries();

  ApplicationServerPersistentData getPersistentData();

  boolean isDisposed();
}
