// Stand-in for the IDE host: the usual file chooser descriptors.
package com.intellij.openapi.fileChooser;

public final class FileChooserDescriptorFactory {
  private FileChooserDescriptorFactory() {
  }

  public static FileChooserDescriptor createSingleFileDescriptor(String extension) {
    return new FileChooserDescriptor(extension);
  }
}
