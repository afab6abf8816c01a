/*
 * Places web application output by kind: jars go under /WEB-INF/lib, class folders under
 * /WEB-INF/classes, and everything else at the root.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.packaging.elements.PackagingElementOutputKind;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the web application artifact types: jars go to WEB-INF/lib, class folders to WEB-INF/classes.
 */
public abstract class WebApplicationArtifactType extends JavaeeArtifactTypeBase {
  protected WebApplicationArtifactType(@NonNls String id, String title, boolean isArchive) {
    super(id, title, isArchive, WebFacet.ID);
  }

  @Override
  public String getDefaultPathFor(@NotNull PackagingElementOutputKind kind) {
    // The jar check runs first. So an output kind that holds both jars and class folders goes to
    // /WEB-INF/lib, and a kind with neither goes to "/".
    if (kind.containsJarFiles()) {
      return "/WEB-INF/lib";
    }
    if (kind.containsDirectoriesWithClasses()) {
      return "/WEB-INF/classes";
    }
    return "/";
  }
}
