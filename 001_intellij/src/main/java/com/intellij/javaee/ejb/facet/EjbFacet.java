package com.intellij.javaee.ejb.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.model.annotations.ejb.JamEjbRootElement;
import com.intellij.javaee.model.common.ejb.EjbRootElement;
import com.intellij.javaee.model.merged.MergedEjbRootElement;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The EJB facet of a module: its enterprise beans and their descriptors.
 */
public class EjbFacet extends JavaeeFacet<Object> {
  public static final FacetTypeId<EjbFacet> ID = new FacetTypeId<>("ejb");
  private final List<String> myEjbSourceRootUrls = new ArrayList<>();

  public EjbFacet(Module module, String name) {
    super(ID, module, name);
  }

  public EjbFacet(FacetType<?, ?> type, Module module, String name, FacetConfiguration configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }

  public static EjbFacet[] getInstances(Module module) {
    final Collection<EjbFacet> facets = FacetManager.getInstance(module).getFacetsByType(ID);
    return facets.toArray(new EjbFacet[0]);
  }

  /** The root of the facet's ejb-jar.xml; null when it has none. */
  public EjbJar getXmlRoot() {
    return findRoot(EjbJar.class);
  }

  /** The facet's EJB model: its ejb-jar.xml, when it has one, merged with what the module's annotated classes declare. */
  public EjbRootElement getMergedRoot() {
    EjbJar xml = getXmlRoot();
    JamEjbRootElement annotations = new JamEjbRootElement(getModule());
    return xml == null ? new MergedEjbRootElement(this, annotations) : new MergedEjbRootElement(this, xml, annotations);
  }

  /** URLs of the source roots whose classes belong to the EJB module. */
  public List<String> getEjbSourceRootUrls() {
    return myEjbSourceRootUrls;
  }

  public void addEjbSourceRoot(String url) {
    myEjbSourceRootUrls.add(url);
  }
}
