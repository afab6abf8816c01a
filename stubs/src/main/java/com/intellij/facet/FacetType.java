// Stand-in for the IDE host: a kind of facet, registered at the extension point com.intellij.facetType.
package com.intellij.facet;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.Icon;

public abstract class FacetType<F extends Facet, C extends FacetConfiguration> {
  public static final ExtensionPointName<FacetType> EP_NAME = ExtensionPointName.create("com.intellij.facetType");
  private final FacetTypeId<F> myId;
  private final String myStringId;
  private final String myPresentableName;

  public FacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    myId = id;
    myStringId = stringId;
    myPresentableName = presentableName;
  }

  public static <T extends FacetType> T findInstance(Class<T> aClass) {
    return ContainerUtil.findInstance(EP_NAME.getExtensionList(), aClass);
  }

  public final FacetTypeId<F> getId() {
    return myId;
  }

  public final String getStringId() {
    return myStringId;
  }

  public String getDefaultFacetName() {
    return getPresentableName();
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public Icon getIcon() {
    return null;
  }

  public abstract C createDefaultConfiguration();

  public abstract F createFacet(Module module, String name, C configuration, Facet underlyingFacet);
}
