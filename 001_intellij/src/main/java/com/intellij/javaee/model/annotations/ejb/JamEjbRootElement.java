/*
 * Builds the annotation-based EJB model of one module on demand. Each getter that returns beans,
 * interceptors or application exceptions goes through elements. That method walks the classes
 * JavaPsiFacade.getClasses() returns, keeps those whose module is this one, and asks a JAM meta
 * for the element of each class. elements keeps no list of its own, so every call scans again. The
 * bean and interceptor sets are anonymous views over the same module and PSI manager. Entity
 * beans, default interceptors, security roles and the version come back empty.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.ejb.ApplicationException;
import com.intellij.javaee.model.common.ejb.EjbRootElement;
import com.intellij.javaee.model.common.ejb.EnterpriseBeanSet;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.model.common.ejb.Interceptor;
import com.intellij.javaee.model.common.ejb.InterceptorSet;
import com.intellij.javaee.model.common.ejb.MessageDrivenBean;
import com.intellij.javaee.model.common.ejb.SecurityRole;
import com.intellij.javaee.model.common.ejb.SessionBean;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

/**
 * What the annotated classes of a module declare of its EJB model: session and message-driven beans, interceptors and
 * application exceptions.
 */
public class JamEjbRootElement extends CommonModelElement.ModuleBase implements EjbRootElement {
  private final Module myModule;

  public JamEjbRootElement(Module module) {
    myModule = module;
  }

  @Override
  public Module getModule() {
    return myModule;
  }

  /**
   * Collects, in the order the classes come, the JAM elements the meta yields for this module's
   * classes. A class in another module is skipped before the meta is asked, and a class for which
   * the meta returns null adds nothing. The list may therefore be empty but never holds null, and
   * it is a fresh ArrayList the caller may change.
   */
  private <T> List<T> elements(JamMemberMeta<PsiClass, ? extends T> meta) {
    List<T> result = new ArrayList<>();
    for (PsiClass psiClass : JavaPsiFacade.getInstance(myModule.getProject()).getClasses()) {
      T element = ModuleUtil.findModuleForPsiElement(psiClass) == myModule ? meta.getJamElement(psiClass) : null;
      if (element != null) result.add(element);
    }
    return result;
  }

  public GenericValue<String> getVersion() {
    return AnnotationGenericValue.nullInstance();
  }

  /**
   * A new set is made on each call, and its lists are worked out each time they are asked for, not
   * when the set is made.
   */
  public EnterpriseBeanSet getEnterpriseBeans() {
    return new EnterpriseBeanSet() {
      public Module getModule() {
        return myModule;
      }

      public com.intellij.psi.PsiManager getPsiManager() {
        // The outer class is named so the call reaches the root element's PSI manager; a plain
        // getPsiManager() here would call this anonymous method again.
        return JamEjbRootElement.this.getPsiManager();
      }

      public List<? extends SessionBean> getSessions() {
        // Stateful beans come first, then stateless. addAll works because elements returns a new
        // mutable list, and the two lists are joined as they are, with no check for a class found
        // by both metas.
        List<SessionBean> result = elements(SessionBeanImpl.STATEFUL_META);
        result.addAll(elements(SessionBeanImpl.STATELESS_META));
        return result;
      }

      public List<? extends EntityBean> getEntities() {
        return List.of();
      }

      public List<? extends MessageDrivenBean> getMessageDrivens() {
        return elements(MessageDrivenBeanImpl.MDB_META);
      }

      public List<? extends GenericValue<PsiClass>> getDefaultInterceptors() {
        return List.of();
      }
    };
  }

  public InterceptorSet getInterceptors() {
    return new InterceptorSet() {
      public Module getModule() {
        return myModule;
      }

      public com.intellij.psi.PsiManager getPsiManager() {
        return JamEjbRootElement.this.getPsiManager();
      }

      public List<? extends Interceptor> getInterceptors() {
        return elements(InterceptorImpl.INTERCEPTOR_META);
      }
    };
  }

  public List<? extends ApplicationException> getApplicationExceptions() {
    return elements(ApplicationExceptionImpl.APPLICATION_EXCEPTION_META);
  }

  public List<? extends SecurityRole> getSecurityRoles() {
    return List.of();
  }
}
