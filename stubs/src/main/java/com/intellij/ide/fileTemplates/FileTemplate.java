// Stand-in for the IDE host: a file template (name, extension and text).
package com.intellij.ide.fileTemplates;

public final class FileTemplate {
  private final String myName;
  private final String myExtension;
  private final String myText;

  public FileTemplate(String name, String extension, String text) {
    myName = name;
    myExtension = extension;
    myText = text;
  }

  public String getName() {
    return myName;
  }

  public String getExtension() {
    return myExtension;
  }

  public String getText() {
    return myText;
  }
}
