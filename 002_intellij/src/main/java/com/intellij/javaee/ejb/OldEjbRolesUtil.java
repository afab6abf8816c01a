/*
 * Finds the roles a class plays across the project's enterprise beans and the interceptors
 * declared in each EJB facet's ejb-jar.xml. It then derives method roles and injected references
 * from them. A class is compared with each bean's class and, for beans with home interfaces, with
 * the home, remote, local home and local interfaces as well. A class can therefore collect several
 * roles. Method roles are built from the class roles of the method's containing class, one per
 * role.
 */
package com.intellij.javaee.ejb;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.ejb.role.EjbMethodRole;
import com.intellij.javaee.ejb.role.EjbMethodRoleImpl;
import com.intellij.jam.JamService;
import com.intellij.javaee.model.annotations.ejb.EnvironmentGroupImpl;
import com.intellij.javaee.model.common.EnvironmentGroup;
import com.intellij.javaee.model.common.JavaeeReference;
import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.Interceptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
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
    // A null class, or one without a project, yields an empty array rather than null.
    Project project = psiClass == null ? null : psiClass.getProject();
    if (project == null) return new EjbClassRole[0];
    for (EnterpriseBean bean : EjbCommonModelUtil.getAllEjbs(project)) {
      // Bean roles are added before any interceptor role, so the first role that getEjbRole
      // returns is a bean role whenever one exists.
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
        // Facets without a descriptor or without an interceptors element are skipped, so only
        // interceptors declared in XML get a role here.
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
    // A class that is both a bean's class and its local interface returns the bean-class role,
    // which is added first.
    return roles.length == 0 ? null : roles[0];
  }

  /** The roles of the method in each role of its class. */
  public static EjbMethodRole[] getEjbRoles(PsiMethod method) {
    List<EjbMethodRole> roles = new ArrayList<>();
    // A method with no containing class, or whose class has no role, gives an empty array. A
    // method of a class used by two beans gives two roles.
    for (EjbClassRole classRole : getEjbRoles(method.getContainingClass())) {
      roles.add(EjbMethodRoleImpl.suggestMethodRole(classRole, method));
    }
    return roles.toArray(new EjbMethodRole[0]);
  }

  /**
   * The references injected into the member: those of the EJB model's beans and interceptors of its class (the
   * descriptor's merged with the annotations'), else those the class's annotations declare.
   */
  public static JavaeeReference[] getInjectedReferences(PsiMember member) {
    // For a class the class itself is used; for any other member, its containing class.
    PsiClass psiClass = member instanceof PsiClass ? (PsiClass)member : member.getContainingClass();
    EjbFacet facet = EjbUtil.getEjbFacet(member);
    List<EnvironmentGroup> groups = new ArrayList<>();
    if (facet != null) {
      // Beans and the merged root's interceptors are both environment groups, so they go into one
      // list and the class check below treats them alike.
      List<EnvironmentGroup> components = new ArrayList<>(EjbCommonModelUtil.getAllEjbs(member.getProject(), facet.getModule(), facet));
      components.addAll(facet.getMergedRoot().getInterceptors().getInterceptors());
      for (EnvironmentGroup component : components) {
        // Any entry that is not a bean is cast as an interceptor; the list is filled only from
        // those two sources.
        GenericValue<PsiClass> value = component instanceof EnterpriseBean ? ((EnterpriseBean)component).getEjbClass()
                                                                           : ((com.intellij.javaee.model.common.ejb.Interceptor)component).getInterceptorClass();
        if (value != null && psiClass.equals(value.getValue())) groups.add(component);
      }
    }
    EnvironmentGroup annotated = JamService.getJamService(member.getProject()).getJamElement(EnvironmentGroupImpl.JAVAEE_ENVIRONMENT_KEY, psiClass);
    // The annotation model is consulted only when no bean or interceptor of the facet uses the
    // class, so a descriptor match takes precedence. It is also the only source when the member's
    // module has no EJB facet.
    if (groups.isEmpty() && annotated != null) groups.add(annotated);
    List<JavaeeReference> result = new ArrayList<>();
    for (EnvironmentGroup group : groups) {
      // EJB references, resources and service references are gathered into one list per group, in
      // that order.
      List<JavaeeReference> references = new ArrayList<>(group.getEjbReferences());
      references.addAll(group.getResources());
      references.addAll(group.getServiceRefs());
      for (JavaeeReference reference : references) {
        // A reference is kept when any of its injection targets resolves to this exact member,
        // such as an injected field.
        if (reference.getTargetMembers().stream().anyMatch(target -> member.equals(target.getValue()))) result.add(reference);
      }
    }
    return result.toArray(new JavaeeReference[0]);
  }

  private static void addRole(List<EjbClassRole> roles, PsiClass psiClass, GenericValue<PsiClass> value, EjbClassRoleEnum type,
                              EnterpriseBean bean, Interceptor interceptor) {
    // psiClass is non-null here because getEjbRoles returns early for null. A null GenericValue,
    // or one that resolves to a different or no class, adds nothing.
    if (value != null && psiClass.equals(value.getValue())) roles.add(new EjbClassRole(type, bean, interceptor));
  }
}
