package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the enterprise beans of EJB facets.
 */
public class EjbCommonModelUtil {
  /** The beans of every EJB facet of the project. */
  public static List<EnterpriseBean> getAllEjbs(Project project) {
    List<EnterpriseBean> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      result.addAll(getAllEjbs(project, module, null));
    }
    return result;
  }

  /** The beans of the facet, or of every EJB facet of the module when the facet is null. */
  public static List<EnterpriseBean> getAllEjbs(Project project, Module module, EjbFacet facet) {
    List<EnterpriseBean> result = new ArrayList<>();
    for (EjbFacet ejbFacet : facet != null ? new EjbFacet[]{facet} : EjbFacet.getInstances(module)) {
      EjbJar root = ejbFacet.getXmlRoot();
      EnterpriseBeans beans = root == null ? null : root.getEnterpriseBeans();
      if (beans == null) continue;
      result.addAll(beans.getSessions());
      result.addAll(beans.getEntities());
      result.addAll(beans.getMessageDrivens());
    }
    return result;
  }
}
