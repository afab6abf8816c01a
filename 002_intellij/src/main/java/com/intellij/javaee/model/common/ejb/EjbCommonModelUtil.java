package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Arrays;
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

  /**
   * The beans of the facet's EJB model (its ejb-jar.xml merged with its annotations), or of every EJB facet of the
   * module when the facet is null.
   */
  public static List<EnterpriseBean> getAllEjbs(Project project, Module module, EjbFacet facet) {
    List<EnterpriseBean> result = new ArrayList<>();
    for (EjbFacet ejbFacet : facet != null ? new EjbFacet[]{facet} : EjbFacet.getInstances(module)) {
      EnterpriseBeanSet beans = ejbFacet.getMergedRoot().getEnterpriseBeans();
      result.addAll(beans.getSessions());
      result.addAll(beans.getEntities());
      result.addAll(beans.getMessageDrivens());
    }
    return result;
  }

  /**
   * The bean's classes: its bean class, and its remote (home, component and business remote interfaces) and local
   * (local home, local and business local interfaces) client views, as asked.
   */
  public static List<PsiClass> getEjbClasses(EnterpriseBean ejb, boolean ejbClass, boolean remote, boolean local) {
    List<GenericValue<PsiClass>> values = new ArrayList<>();
    if (ejbClass) values.add(ejb.getEjbClass());
    if (ejb instanceof EjbWithHome withHome) {
      if (remote) values.addAll(Arrays.asList(withHome.getHome(), withHome.getRemote()));
      if (local) values.addAll(Arrays.asList(withHome.getLocalHome(), withHome.getLocal()));
    }
    if (ejb instanceof SessionBean session) {
      if (remote) values.addAll(session.getBusinessRemotes());
      if (local) values.addAll(session.getBusinessLocals());
    }
    List<PsiClass> result = new ArrayList<>();
    for (GenericValue<PsiClass> value : values) {
      if (value != null && value.getValue() != null && !result.contains(value.getValue())) result.add(value.getValue());
    }
    return result;
  }
}
