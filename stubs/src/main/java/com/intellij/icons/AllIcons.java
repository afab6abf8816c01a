// Stand-in for the IDE host: the platform icons, as blank placeholders.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  /**
   * Each icon is a fully transparent 16 by 16 image, unlike the platform's AllIcons, whose icons
   * are loaded from image resources.
   */
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Actions {
    public static final Icon Cancel = blank();
    public static final Icon Properties = blank();
    public static final Icon Execute = blank();
    public static final Icon GroupByModule = blank();
    public static final Icon GroupByModuleGroup = blank();
    public static final Icon GroupByPackage = blank();
    public static final Icon Suspend = blank();
  }

  public static final class Debugger {
    public static final Icon Console = blank();
  }

  public static final class FileTypes {
    public static final Icon Any_type = blank();
  }

  public static final class General {
    public static final Icon Balloon = blank();
    public static final Icon Filter = blank();
    public static final Icon BalloonError = blank();
  }

  public static final class Nodes {
    public static final Icon Folder = blank();
    public static final Icon Plugin = blank();
    public static final Icon ModuleGroup = blank();
    public static final Icon PpLib = blank();
    public static final Icon PpLibFolder = blank();
    public static final Icon Project = blank();
    public static final Icon Weblistener = blank();
    public static final Icon Servlet = blank();
  }

  public static final class ObjectBrowser {
    public static final Icon ShowModules = blank();
  }

  public static final class RunConfigurations {
    public static final Icon ConfigurationWarning = blank();
    public static final Icon TestPaused = blank();
  }
}
