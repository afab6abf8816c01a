// Stand-in for the IDE host: a version of a descriptor kind, with the class-path resource of the text a new file gets.
package com.intellij.util.descriptors;

public class ConfigFileVersion {
  private final String myName;
  private final String myTemplateName;

  public ConfigFileVersion(String name, String templateName) {
    myName = name;
    myTemplateName = templateName;
  }

  public String getName() {
    return myName;
  }

  public String getTemplateName() {
    return myTemplateName;
  }
}
