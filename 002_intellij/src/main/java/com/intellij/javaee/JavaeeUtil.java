package com.intellij.javaee;

import com.intellij.facet.Facet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.GenericValue;

/**
 * Helpers of the Java EE support.
 */
public class JavaeeUtil {
  /** Counts changes of the facets of the project's modules (so of its Java EE facets too). */
  public static ModificationTracker getAllJavaeeFacetModificationTracker(final Project project) {
    return new ModificationTracker() {
      @Override
      public long getModificationCount() {
        long count = 0;
        for (Module module : ModuleManager.getInstance(project).getModules()) {
          count += FacetManager.getInstance(module).getModificationCount();
        }
        return count;
      }
    };
  }

  /** A name for a new exploded artifact of a facet, e.g. "shop:war exploded". */
  /** The class's name (short, or qualified), with its package in parentheses when asked; the written text when it does not resolve. */
  public static String getClassPresentableText(GenericValue<PsiClass> value, boolean shortName, boolean withPackage) {
    PsiClass psiClass = value.getValue();
    if (psiClass == null) return value.getStringValue();
    String qualifiedName = psiClass.getQualifiedName();
    int dot = qualifiedName.lastIndexOf('.');
    String text = shortName ? psiClass.getName() : qualifiedName;
    return withPackage && dot > 0 ? text + " (" + qualifiedName.substring(0, dot) + ")" : text;
  }

  public static String suggestArtifactName(String moduleName, String facetName, FacetTypeId<?> facetTypeId) {
    String kind = WebFacet.ID.equals(facetTypeId) ? "war" : EjbFacet.ID.equals(facetTypeId) ? "ejb"
                  : JavaeeApplicationFacet.ID.equals(facetTypeId) ? "ear" : facetName;
    return moduleName + ":" + kind + " exploded";
  }

  /** The namespace of the file's root tag ("" when it has none) when the tag has the name; else null. */
  /** The facet's name with its module's: "Web (shop)". */
  public static String getFacetWithModuleName(Facet<?> facet) {
    return facet.getName() + " (" + facet.getModule().getName() + ")";
  }

  public static String getRootTagNS(XmlFile file, String rootTagName) {
    XmlTag rootTag = file.getRootTag();
    return rootTag != null && rootTagName.equals(rootTag.getName()) ? rootTag.getNamespace() : null;
  }

  /** The text that names a Java EE model object in messages: that of what the function makes of it. */
  public static <T> String getJavaeeObjectDescription(T object, com.intellij.util.Function<? super T, ?> presentation) {
    return String.valueOf(presentation.fun(object));
  }
}
