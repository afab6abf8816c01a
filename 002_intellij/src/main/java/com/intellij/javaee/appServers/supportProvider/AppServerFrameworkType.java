package com.intellij.javaee.appServers.supportProvider;

import com.intellij.framework.FrameworkTypeEx;
import org.jetbrains.annotations.NonNls;

/**
 * "Application Server" in the Add Framework Support tree: a module gets a configured server's library and a run
 * configuration of that server.
 */
public class AppServerFrameworkType extends FrameworkTypeEx {
  @NonNls public static final String ID = "javaee-app-server";

  public AppServerFrameworkType() {
    super(ID);
  }

  public String getPresentableName() {
    return "Application Server";
  }
}
