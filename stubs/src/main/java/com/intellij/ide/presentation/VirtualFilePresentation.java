// Stand-in for the IDE host: the icon of a file, that of its type (none is drawn here).
package com.intellij.ide.presentation;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public class VirtualFilePresentation {
  public static Icon getIcon(VirtualFile file) {
    return null;
  }
}
