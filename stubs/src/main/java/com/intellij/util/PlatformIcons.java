// Stand-in for the IDE host: the platform's element icons, as blank placeholders.
package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public interface PlatformIcons {
  Icon PARAMETER_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
