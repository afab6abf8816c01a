package com.intellij.javaee.oss.server;

import com.intellij.javaee.appServerIntegrations.DefaultPersistentData;

/**
 * The settings of a server installation of an OSS integration: its home folder and version, stored as options.
 */
public class JavaeePersistentData extends DefaultPersistentData {
  public String HOME = "";
  public String VERSION = "";
}
