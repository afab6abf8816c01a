package icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the Java EE support (blank placeholders: the images are not part of the project).
 */
public final class J2eeOpenapiIcons {
  public static final Icon Javaee_artifact = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private J2eeOpenapiIcons() {
  }
}
