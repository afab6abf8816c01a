/*
 * Registers a downloadable library type for the Connector Architecture API, recognized by the
 * connection factory definition marker class.
 */
package com.intellij.javaee.config;

import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.javaee.constants.JavaeeExtensionsConstants;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;

public class ConnectorArchitectureLibraryType extends DownloadableLibraryType {
  public ConnectorArchitectureLibraryType() {
    // The bundle message becomes the library category name; JavaeeFrameworkTypesTest expects
    // Connector Architecture here.
    super(JavaeeExtensionsBundle.message("connector.architecture.javaee"), "connector-architecture");
  }

  @NotNull
  @Override
  protected String[] getDetectionClassNames() {
    return new String[]{JavaeeExtensionsConstants.CONNECTOR_ARCHITECTURE_CONNECTOR_FACTORY_DEFINITION};
  }
}
