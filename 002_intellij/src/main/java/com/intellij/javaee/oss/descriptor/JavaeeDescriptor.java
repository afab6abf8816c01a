package com.intellij.javaee.oss.descriptor;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.util.descriptors.ConfigFileMetaData;

/**
 * A server-specific descriptor kind of an integration (e.g. a server's own web descriptor): the facet type it belongs to,
 * its file and the DOM root class of its model. Made by JavaeeDescriptorsManager.addItem through this constructor.
 */
public abstract class JavaeeDescriptor {
  private final JavaeeIntegration myIntegration;
  private final Class<? extends JavaeeDomModelElement> myRootClass;
  private final String myRootTagName;

  public JavaeeDescriptor(JavaeeIntegration integration, Class<? extends JavaeeDomModelElement> rootClass, String rootTagName) {
    myIntegration = integration;
    myRootClass = rootClass;
    myRootTagName = rootTagName;
  }

  public abstract FacetTypeId<?> getFacetType();

  public abstract ConfigFileMetaData getMetaData();

  /** The root of this descriptor in the facet's module; null when the facet has none. */
  public <T extends JavaeeDomModelElement> T getRoot(JavaeeFacet facet, Class<T> rootClass) {
    return ((JavaeeFacet<?>)facet).findRoot(rootClass);
  }
}
