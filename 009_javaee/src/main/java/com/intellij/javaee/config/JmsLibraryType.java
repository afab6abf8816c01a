/*
 * Registers a downloadable library type for JMS, recognized by the JMS message marker class.
 */
package com.intellij.javaee.config;

import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.javaee.constants.JavaeeExtensionsConstants;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;

public class JmsLibraryType extends DownloadableLibraryType {
  public JmsLibraryType() {
    super(JavaeeExtensionsBundle.message("jms.javaee"), "jms");
  }

  @NotNull
  @Override
  protected String[] getDetectionClassNames() {
    // detect succeeds only for jars that contain this class, such as one holding
    // javax/jms/Message.class.
    return new String[]{JavaeeExtensionsConstants.JMS_MESSAGE};
  }
}
