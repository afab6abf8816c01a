/*
 * Registers a downloadable library type for the JSON Processing API, recognized by its Json marker
 * class.
 */
package com.intellij.javaee.config;

import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.javaee.constants.JavaeeExtensionsConstants;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;

public class JsonProcessingLibraryType extends DownloadableLibraryType {
  public JsonProcessingLibraryType() {
    // The bundle message becomes the category name; JavaeeFrameworkTypesTest expects JSON
    // Processing.
    super(JavaeeExtensionsBundle.message("json.processing.api.javaee"), "json-processing");
  }

  @NotNull
  @Override
  protected String[] getDetectionClassNames() {
    return new String[]{JavaeeExtensionsConstants.JSON_PROCESSING_JSON};
  }
}
