package com.intellij.javaee.ejb;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.ejb.role.EjbMethodRole;
import com.intellij.javaee.ejb.role.EjbMethodRoleImpl;
import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.Interceptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles classes and methods play in the enterprise beans and interceptors of the project's EJB facets.
 */
public class OldEjbRolesUtil {
  public static EjbClassRole[] getEjbRoles(PsiClass psiClass) {
    List<EjbClassRole> roles = new ArrayList<>();
    Project project = psiClass == null ? null : psiClass.getProject();
    if (project == null) return new EjbClassRole[0];
    for (EnterpriseBean bean : EjbCommonModelUtil.getAllEjbs(project)) {
      addRole(roles, psiClass, bean.getEjbClass(), EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS, bean, null);
      if (bean instanceof EjbWithHome) {
        EjbWithHome withHome = (EjbWithHome)bean;
        addRole(roles, psiClass, withHome.getHome(), EjbClassRoleEnum.EJB_CLASS_ROLE_HOME_INTERFACE, bean, null);
        addRole(roles, psiClass, withHome.getRemote(), EjbClassRoleEnum.EJB_CLASS_ROLE_REMOTE_INTERFACE, bean, null);
        addRole(roles, psiClass, withHome.getLocalHome(), EjbClassRoleEnum.EJB_CLASS_ROLE_LOCAL_HOME_INTERFACE, bean, null);
        addRole(roles, psiClass, withHome.getLocal(), EjbClassRoleEnum.EJB_CLASS_ROLE_LOCAL_INTERFACE, bean, null);
      }
    }
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (EjbFacet facet : EjbFacet.getInstances(module)) {
        EjbJar root = facet.getXmlRoot();
        if (root == null || root.getInterceptors() == null) continue;
        for (Interceptor interceptor : root.getInterceptors().getInterceptors()) {
          addRole(roles, psiClass, interceptor.getInterceptorClass(), EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS, null, interceptor);
        }
      }
    }
    return roles.toArray(new EjbClassRole[0]);
  }

  /** The class's first role; null when it has none. */
  public static EjbClassRole getEjbRole(PsiClass psiClass) {
    EjbClassRole[] roles = getEjbRoles(psiClass);
    return roles.length == 0 ? null : roles[0];
  }

  /** The roles of the method in each role of its class. */
  public static EjbMethodRole[] getEjbRoles(PsiMethod method) {
    List<EjbMethodRole> roles = new ArrayList<>();
    for (EjbClassRole classRole : getEjbRoles(method.getContainingClass())) {
      roles.add(EjbMethodRoleImpl.suggestMethodRole(classRole, method));
    }
    return roles.toArray(new EjbMethodRole[0]);
  }

  private static void addRole(List<EjbClassRole> roles, PsiClass psiClass, GenericValue<PsiClass> value, EjbClassRoleEnum type,
                              EnterpriseBean bean, Interceptor interceptor) {
    if (value != null && psiClass.equals(value.getValue())) roles.add(new EjbClassRole(type, bean, interceptor));
  }
}
