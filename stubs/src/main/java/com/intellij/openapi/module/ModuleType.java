// Stand-in for the IDE host: the type of a module; one type here (Java, JavaModuleType), with a blank icon.
package com.intellij.openapi.module;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public class ModuleType {
  private static final ModuleType JAVA = new JavaModuleType();
  private static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  private final String myId;

  protected ModuleType(String id) {
    myId = id;
  }

  public static ModuleType get(Module module) {
    return JAVA;
  }

  public Icon getIcon() {
    return BLANK;
  }
}
