// Stand-in for the IDE host: what a file chooser accepts: files with the extension.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final String myExtension;

  public FileChooserDescriptor(String extension) {
    myExtension = extension;
  }

  public String getExtension() {
    return myExtension;
  }
}
