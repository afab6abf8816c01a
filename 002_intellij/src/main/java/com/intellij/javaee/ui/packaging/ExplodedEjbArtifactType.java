/*
 * Defines the exploded (folder-laid-out, not archived) artifact type for EJB facets, and finds its
 * registered instance among all artifact types by class.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.util.containers.ContainerUtil;

public class ExplodedEjbArtifactType extends JavaeeArtifactTypeBase {
  public ExplodedEjbArtifactType() {
    super("exploded-ejb", "EJB Application: Exploded", false, EjbFacet.ID);
  }

  public static ExplodedEjbArtifactType getInstance() {
    return ContainerUtil.findInstance(getAllTypes(), ExplodedEjbArtifactType.class);
  }
}
