package com.intellij.javaee.facet;

import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the Java EE facet types.
 */
public class JavaeeFacetUtil {
  private static final JavaeeFacetUtil ourInstance = new JavaeeFacetUtil();

  public static JavaeeFacetUtil getInstance() {
    return ourInstance;
  }

  /** The ids of the registered Java EE facet types, in registration order. */
  @SuppressWarnings("unchecked")
  public List<FacetTypeId<? extends JavaeeFacet>> getAllJavaeeFacetTypes() {
    List<FacetTypeId<? extends JavaeeFacet>> result = new ArrayList<>();
    for (FacetType<?, ?> type : FacetType.EP_NAME.getExtensionList()) {
      if (type instanceof JavaeeFacetType) result.add(((JavaeeFacetType<?, ?>)type).getId());
    }
    return result;
  }
}
