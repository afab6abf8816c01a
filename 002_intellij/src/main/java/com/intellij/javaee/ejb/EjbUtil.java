package com.intellij.javaee.ejb;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helpers of the EJB support.
 */
public class EjbUtil {
  private static final Set<String> CONTEXT_METHODS =
    Set.of("setSessionContext", "setEntityContext", "unsetEntityContext", "setMessageDrivenContext");

  private static final Set<String> STANDARD_INTERFACES = Set.of("javax.ejb.SessionBean", "javax.ejb.EntityBean", "javax.ejb.MessageDrivenBean");

  /** True when the bean's class implements one of the EJB 2 bean interfaces (SessionBean, EntityBean, MessageDrivenBean). */
  public static boolean implementsStandardEjbInterface(EnterpriseBean bean) {
    return bean != null && implementsAny(bean.getEjbClass().getValue());
  }

  private static boolean implementsAny(PsiClass aClass) {
    if (aClass == null) return false;
    if (STANDARD_INTERFACES.contains(aClass.getQualifiedName())) return true;
    for (PsiClass aSuper : aClass.getSupers()) {
      if (implementsAny(aSuper)) return true;
    }
    return false;
  }

  /** The EJB facet of the element's module; null when it has none. */
  public static EjbFacet getEjbFacet(PsiElement element) {
    Module module = element == null ? null : ModuleUtil.findModuleForPsiElement(element);
    EjbFacet[] facets = module == null ? new EjbFacet[0] : EjbFacet.getInstances(module);
    return facets.length == 0 ? null : facets[0];
  }

  /**
   * The version of the facet's ejb-jar.xml: its version attribute; 2.0 for a descriptor without one (the DTD-based 1.1
   * and 2.0); the newest for a facet without a descriptor (beans by annotations).
   */
  public static EjbDescriptorVersion getVersion(EjbFacet facet) {
    EjbJar root = facet.getXmlRoot();
    if (root == null) return EjbDescriptorVersion.EJB_VERSION_3_2;
    EjbDescriptorVersion version = EjbDescriptorVersion.getEjbDescriptorVersion(root.getVersion().getStringValue());
    return version != null ? version : EjbDescriptorVersion.EJB_VERSION_2_0;
  }

  /** The types a resource may be injected as: the environment entries' types and the container's resources. */
  private static final Set<String> RESOURCE_TYPES = Set.of("java.lang.String", "java.lang.Character", "java.lang.Byte", "java.lang.Short",
    "java.lang.Integer", "java.lang.Long", "java.lang.Boolean", "java.lang.Double", "java.lang.Float", "char", "byte", "short", "int", "long",
    "boolean", "double", "float", "java.lang.Class", "java.net.URL", "javax.sql.DataSource", "javax.jms.Queue", "javax.jms.Topic",
    "javax.jms.ConnectionFactory", "javax.jms.QueueConnectionFactory", "javax.jms.TopicConnectionFactory", "javax.mail.Session",
    "javax.transaction.UserTransaction", "javax.ejb.EJBContext", "javax.ejb.SessionContext", "javax.ejb.MessageDrivenContext",
    "javax.ejb.TimerService", "org.omg.CORBA.ORB", "javax.resource.cci.ConnectionFactory");

  /** The names of the types a resource may be injected as into the class's members. */
  public static Set<String> getAllowedResourceTypeNames(PsiClass psiClass) {
    return RESOURCE_TYPES;
  }

  /**
   * The beans of the facet's EJB model an EJB reference links to: the bean named, else those with the interface among
   * their client views (or as their class).
   */
  public static List<EnterpriseBean> findEjbsByLink(EjbFacet facet, PsiClass beanInterface, String link) {
    List<EnterpriseBean> result = new ArrayList<>();
    if (facet == null) return result;
    for (EnterpriseBean bean : EjbCommonModelUtil.getAllEjbs(facet.getModule().getProject(), facet.getModule(), facet)) {
      if (link != null && !link.isEmpty() ? link.equals(bean.getEjbName().getValue())
                                          : beanInterface != null && EjbCommonModelUtil.getEjbClasses(bean, true, true, true).contains(beanInterface)) {
        result.add(bean);
      }
    }
    return result;
  }

  /** True for the names of the methods the container calls on a bean class (ejbCreate, ejbRemove, setSessionContext...). */
  public static boolean isSpecialEjbClassMethod(String methodName) {
    return methodName.startsWith("ejb") || CONTEXT_METHODS.contains(methodName);
  }
}
