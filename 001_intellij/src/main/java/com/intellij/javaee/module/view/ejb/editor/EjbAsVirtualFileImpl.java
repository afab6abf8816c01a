package com.intellij.javaee.module.view.ejb.editor;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.module.components.FrameworkElementAsVirtualFileImpl;
import com.intellij.javaee.module.components.FrameworkVirtualFileSystem;
import com.intellij.openapi.module.Module;

/**
 * An enterprise bean of an EJB facet opened as a file (the EJB editor's), addressed by facet, the "Ejb" type tag and
 * the bean's name.
 */
public class EjbAsVirtualFileImpl extends FrameworkElementAsVirtualFileImpl<EjbFacet> {
  public static final String EJB_TYPE = "Ejb";

  private EjbAsVirtualFileImpl(FacetPointer<EjbFacet> facetPointer, String ejbName) {
    super(facetPointer, EJB_TYPE, ejbName);
  }

  /** The bean's file, made the first time it is asked for; null when its module has no EJB facet. */
  public static EjbAsVirtualFileImpl findFile(EnterpriseBean ejb) {
    Module module = ejb.getModule();
    EjbFacet[] facets = module == null ? new EjbFacet[0] : EjbFacet.getInstances(module);
    if (facets.length == 0) return null;
    String ejbName = ejb.getEjbName().getValue();
    EjbAsVirtualFileImpl file = (EjbAsVirtualFileImpl)FrameworkVirtualFileSystem.getJ2EEInstance().findFileByPath(getPath(facets[0], EJB_TYPE, ejbName));
    return file != null ? file : new EjbAsVirtualFileImpl(FacetPointersManager.getInstance(module.getProject()).create(facets[0]), ejbName);
  }
}
