package com.intellij.javaee.weblogic.module;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.weblogic.model.WeblogicEjbJar;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsJar;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * The WebLogic descriptors of an EJB module: weblogic-ejb-jar.xml and the CMP RDBMS descriptor.
 */
public final class WeblogicEjbFacetUtil {
  private WeblogicEjbFacetUtil() {
  }

  /**
   * Whether the facet's WebLogic descriptors are of version 9.0 or later: those are bound to an XML schema and so
   * have a namespace; 8.1 descriptors use a DTD and have none. False without a facet or descriptor.
   */
  public static boolean isVersion9x(@Nullable EjbFacet facet) {
    DomElement root = getEjbRoot(facet);
    if (root == null) {
      root = getRdbmsRoot(facet);
    }
    return root != null && StringUtil.isNotEmpty(root.getXmlElementNamespace());
  }

  @Nullable
  public static WeblogicEjbJar getEjbRoot(@Nullable EjbFacet facet) {
    return getRoot(facet, WeblogicEjbJar.class);
  }

  @Nullable
  public static WeblogicRdbmsJar getRdbmsRoot(@Nullable EjbFacet facet) {
    return getRoot(facet, WeblogicRdbmsJar.class);
  }

  @Nullable
  private static <T extends DomElement> T getRoot(@Nullable EjbFacet facet, Class<T> rootClass) {
    if (facet == null) return null;
    final Module module = facet.getModule();
    final List<DomFileElement<T>> files =
      DomService.getInstance().getFileElements(rootClass, module.getProject(), GlobalSearchScope.moduleScope(module));
    return files.isEmpty() ? null : files.get(0).getRootElement();
  }
}
