// Stand-in for the IDE host: the database plug-in's icons (blank here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class DatabaseIcons {
  public static final Icon ExportSQL = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  public static final Icon ExportDDL = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
