/*
 * Base class for packaging elements that point at a Java EE facet. The facet is held through a
 * pointer that may be null. The element's state is just the facet id, stored under the "facet"
 * attribute. loadState rebuilds the pointer from that id through the project's facet pointer
 * manager. findFacet resolves the pointer against the resolving context inside a read action.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.impl.elements.FacetBasedPackagingElement;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FacetPackagingElementBase extends PackagingElement<FacetPackagingElementBase.FacetPackagingElementState> implements FacetBasedPackagingElement {
  @NonNls public static final String FACET_ATTRIBUTE = "facet";
  /**
   * Null when no facet is set; subclasses can reassign it.
   */
  protected FacetPointer<JavaeeFacet> myFacetPointer;
  /**
   * Needed only by loadState to obtain the project's pointer manager.
   */
  private final Project myProject;

  public FacetPackagingElementBase(@NotNull PackagingElementType type, @NotNull final Project project, @Nullable FacetPointer<JavaeeFacet> facetPointer) {
    super(type);
    myProject = project;
    myFacetPointer = facetPointer;
  }

  @Override
  public FacetPackagingElementState getState() {
    final FacetPackagingElementState state = new FacetPackagingElementState();
    // With no pointer the state keeps a null id, and loading that state yields a null pointer
    // again.
    if (myFacetPointer != null) {
      state.setFacetId(myFacetPointer.getId());
    }
    return state;
  }

  @Override
  public void loadState(FacetPackagingElementState state) {
    final String facetId = state.getFacetId();
    myFacetPointer = facetId != null ? FacetPointersManager.getInstance(myProject).create(facetId) : null;
  }

  public FacetPointer<JavaeeFacet> getFacetPointer() {
    return myFacetPointer;
  }

  public boolean isEqualTo(@NotNull PackagingElement<?> element) {
    // Requires the same concrete class, which makes the cast safe, and a non-null pointer, so two
    // elements without a facet are never equal.
    return getClass() == element.getClass() && myFacetPointer != null && myFacetPointer.equals(((FacetPackagingElementBase)element).myFacetPointer);
  }

  @Override
  @Nullable
  public JavaeeFacet findFacet(@NotNull PackagingElementResolvingContext context) {
    // Facet lookup runs under a read action; the token is finished in finally so the lock is
    // released even if the lookup throws.
    final AccessToken token = ReadAction.start();
    try {
      return myFacetPointer != null ? myFacetPointer.findFacet(context.getModulesProvider(), context.getFacetsProvider()) : null;
    }
    finally {
      token.finish();
    }
  }

  /**
   * Serializable state bean whose only field is written as the "facet" attribute.
   */
  public static class FacetPackagingElementState {
    private String myFacetId;

    @Attribute(FACET_ATTRIBUTE)
    public String getFacetId() {
      return myFacetId;
    }

    public void setFacetId(String facetId) {
      myFacetId = facetId;
    }
  }
}
