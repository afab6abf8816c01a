package com.intellij.javaee.ui.packaging;

import com.intellij.util.containers.ContainerUtil;

/**
 * A web application laid out as a folder.
 */
public class ExplodedWarArtifactType extends WebApplicationArtifactType {
  public ExplodedWarArtifactType() {
    super("exploded-war", "Web Application: Exploded", false);
  }

  /** The registered instance (artifact types are compared by identity). */
  public static ExplodedWarArtifactType getInstance() {
    return ContainerUtil.findInstance(getAllTypes(), ExplodedWarArtifactType.class);
  }
}
