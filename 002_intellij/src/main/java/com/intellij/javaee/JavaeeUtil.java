package com.intellij.javaee;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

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
  public static String suggestArtifactName(String moduleName, String facetName, FacetTypeId<?> facetTypeId) {
    String kind = WebFacet.ID.equals(facetTypeId) ? "war" : EjbFacet.ID.equals(facetTypeId) ? "ejb"
                  : JavaeeApplicationFacet.ID.equals(facetTypeId) ? "ear" : facetName;
    return moduleName + ":" + kind + " exploded";
  }

  /** The namespace of the file's root tag ("" when it has none) when the tag has the name; else null. */
  public static String getRootTagNS(XmlFile file, String rootTagName) {
    XmlTag rootTag = file.getRootTag();
    return rootTag != null && rootTagName.equals(rootTag.getName()) ? rootTag.getNamespace() : null;
  }

  /** The text that names a Java EE model object in messages: that of what the function makes of it. */
  public static <T> String getJavaeeObjectDescription(T object, com.intellij.util.Function<? super T, ?> presentation) {
    return String.valueOf(presentation.fun(object));
  }
}
