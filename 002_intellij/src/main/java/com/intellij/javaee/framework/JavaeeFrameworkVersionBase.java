package com.intellij.javaee.framework;

import com.intellij.framework.FrameworkVersion;
import com.intellij.util.descriptors.ConfigFileVersion;

/**
 * A version of a Java EE framework in the Add Framework wizard, with the version of the descriptor it creates.
 */
public class JavaeeFrameworkVersionBase extends FrameworkVersion {
  private final ConfigFileVersion myDescriptorVersion;

  public JavaeeFrameworkVersionBase(String versionName, ConfigFileVersion descriptorVersion) {
    super(versionName);
    myDescriptorVersion = descriptorVersion;
  }

  public ConfigFileVersion getDescriptorVersion() {
    return myDescriptorVersion;
  }
}
