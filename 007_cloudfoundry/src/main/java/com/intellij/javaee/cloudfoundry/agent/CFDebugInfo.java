package com.intellij.javaee.cloudfoundry.agent;

/**
 * Where the debugger of an application instance listens; a null host while it is not known yet.
 */
public interface CFDebugInfo {
  String getHost();

  int getPort();
}
