package com.intellij.javaee.appServerIntegrations;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * What an integration finds in a server installation: the name a new server gets and the jars of its library.
 */
public class ApplicationServerInfo {
  private final File[] myDefaultLibraries;
  private final String myDefaultName;

  public ApplicationServerInfo(@NotNull File[] defaultLibraries, @NotNull String defaultName) {
    myDefaultLibraries = defaultLibraries;
    myDefaultName = defaultName;
  }

  @NotNull
  public File[] getDefaultLibraries() {
    return myDefaultLibraries;
  }

  @NotNull
  public String getDefaultName() {
    return myDefaultName;
  }
}
