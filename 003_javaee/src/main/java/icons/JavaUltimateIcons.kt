package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

/**
 * Icons of the Java EE module wizard and file templates (blank placeholders: the images are not part of the project).
 */
object JavaUltimateIcons {
  private fun blank(): Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))

  object Javaee {
    val JakartaEE: Icon = blank()
    val JavaeeAppModule: Icon = blank()
    val EjbModule: Icon = blank()
  }

  object Web {
    val WebModule: Icon = blank()
  }
}
