// Stand-in for the IDE host: a facet, the settings of a framework attached to a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class Facet<C> extends UserDataHolderBase {
  private final FacetTypeId<?> myTypeId;
  private final Module myModule;
  private final String myName;
  private FacetType<?, ?> myType;
  private C myConfiguration;

  protected Facet(FacetTypeId<?> typeId, Module module, String name) {
    myTypeId = typeId;
    myModule = module;
    myName = name;
  }

  /** A facet made by its type, as the host does (FacetType.createFacet). */
  protected Facet(FacetType<?, ?> type, Module module, String name, C configuration, Facet<?> underlyingFacet) {
    this(type.getId(), module, name);
    myType = type;
    myConfiguration = configuration;
  }

  /** The facet's type: the one it was made by, else the registered type of its type id. */
  public FacetType getType() {
    if (myType == null) {
      for (FacetType<?, ?> type : FacetType.EP_NAME.getExtensionList()) {
        if (type.getId() == myTypeId) myType = type;
      }
    }
    return myType;
  }

  public C getConfiguration() {
    return myConfiguration;
  }

  public FacetTypeId<?> getTypeId() {
    return myTypeId;
  }

  public Module getModule() {
    return myModule;
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName + " (" + myModule.getName() + ")";
  }
}
