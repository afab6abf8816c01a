// Stand-in for the IDE host: what a file chooser accepts (files and/or folders, with the extension when one is given),
// and the roots it shows.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class FileChooserDescriptor {
  private final String myExtension;
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;
  private List<VirtualFile> myRoots = List.of();

  public FileChooserDescriptor(String extension) {
    myExtension = extension;
    myChooseFiles = true;
    myChooseFolders = false;
  }

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles, boolean chooseJarContents,
                               boolean chooseMultiple) {
    myExtension = null;
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  public String getExtension() {
    return myExtension;
  }

  public String getTitle() {
    return null;
  }

  public boolean isFileSelectable(VirtualFile file) {
    return file != null && (file.isDirectory() ? myChooseFolders : myChooseFiles) && (myExtension == null || myExtension.equals(file.getExtension()));
  }

  public List<VirtualFile> getRoots() {
    return myRoots;
  }

  public void setRoots(List<VirtualFile> roots) {
    myRoots = roots;
  }
}
