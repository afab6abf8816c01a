/*
 * Binds each element type of the annotation model to the PSI pattern that selects its classes or
 * methods, so that the registrar builds an element only for matching members.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.util.ProcessingContext;

/**
 * Registers the EJB annotation model: beans, interceptors and application exceptions by the annotations of their
 * classes, EJB methods by theirs, and the environment of classes that inject beans.
 */
public class EjbJamContributor extends SemContributor {
  @Override
  public void registerSemProviders(SemRegistrar registrar) {
    SessionBeanImpl.STATEFUL_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("javax.ejb.Stateful"));
    SessionBeanImpl.STATELESS_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("javax.ejb.Stateless"));
    MessageDrivenBeanImpl.MDB_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("javax.ejb.MessageDriven"));
    InterceptorImpl.INTERCEPTOR_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("javax.interceptor.Interceptor"));
    ApplicationExceptionImpl.APPLICATION_EXCEPTION_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("javax.ejb.ApplicationException"));
    // Methods are selected by EjbMethodImpl's ANNOTATIONS list, and
    // EnterpriseBeanImpl.getEjbMethods relies on this registration to find a bean's EJB methods.
    EjbMethodImpl.METHOD_META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotations(EjbMethodImpl.ANNOTATIONS));
    EnvironmentGroupImpl.JAVAEE_ENVIRONMENT_KEY.register(registrar, PsiJavaPatterns.psiClass().with(new PatternCondition<PsiClass>("withEnvironment") {
      @Override
      public boolean accepts(PsiClass psiClass, ProcessingContext context) {
        // A new group is built for each class tested and walks all of that class's fields and
        // methods, so a class matches only when at least one of them carries @EJB.
        return !new EnvironmentGroupImpl(psiClass).getEjbReferences().isEmpty();
      }
    }));
  }
}
