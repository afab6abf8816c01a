package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/**
 * Icons of the Java EE model's elements; the images are not shipped, so each is a blank placeholder.
 */
public final class JavaeeIcons {
  public static final Icon EJB_ICON = blank();
  public static final Icon ENTITY_BEAN = blank();
  public static final Icon SESSION_BEAN = blank();
  public static final Icon MESSAGE_BEAN = blank();
  public static final Icon EJB_INTERCEPTOR_CLASS_ICON = blank();
  public static final Icon JPA_ICON = blank();
  public static final Icon ATTRIBUTE_ICON = blank();

  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
