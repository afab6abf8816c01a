/*
 * Narrows a file chooser to files under a given list of web roots: a file can be picked only when
 * the base descriptor's own flags accept it and WebUtil places it inside one of those roots.
 */
package com.intellij.javaee.web.ui;

import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.WebUtil;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * Chooses a file that a web path can name: one under the facet's web roots.
 */
public class WebPathChooserDescriptor extends FileChooserDescriptor {
  private final List<WebRoot> myWebRoots;

  public WebPathChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                                  boolean chooseJarContents, boolean chooseMultiple, List<WebRoot> webRoots) {
    super(chooseFiles, chooseFolders, chooseJars, chooseJarsAsFiles, chooseJarContents, chooseMultiple);
    myWebRoots = webRoots;
  }

  @Override
  public boolean isFileSelectable(VirtualFile file) {
    // The base check runs first, so WebUtil is asked only about files the flags already allow.
    return super.isFileSelectable(file) && WebUtil.isInsideWebRoots(file, myWebRoots);
  }
}
