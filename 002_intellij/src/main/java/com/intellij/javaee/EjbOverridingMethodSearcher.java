/*
 * Handles overriding-method searches for EJB declaration methods by listing the bean-class methods
 * that implement them. A search call passes in the method, collects its EJB roles under a read
 * action, and hands each implementation of a declaration role to the consumer. Implementations
 * that Java would already report as overrides are skipped.
 */
package com.intellij.javaee;

import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.role.EjbDeclMethodRole;
import com.intellij.javaee.ejb.role.EjbDeclMethodRoleImpl;
import com.intellij.javaee.ejb.role.EjbMethodRole;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.search.searches.OverridingMethodsSearch;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.annotations.NotNull;

public class EjbOverridingMethodSearcher implements QueryExecutor<PsiMethod, OverridingMethodsSearch.SearchParameters> {
  /**
   * Returns false only if the consumer stopped the search, and true otherwise, including when the
   * method has no EJB roles.
   */
  public boolean execute(@NotNull final OverridingMethodsSearch.SearchParameters parameters, @NotNull final Processor<PsiMethod> consumer) {
    final PsiMethod method = parameters.getMethod();
    // The roles and implementations are read from PSI, so the lookup runs inside a read action and
    // its Boolean result becomes the search result.
    return ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
      public Boolean compute() {
        final EjbMethodRole[] roles = OldEjbRolesUtil.getEjbRoles(method);
        for (final EjbMethodRole role : roles) {
          // Only this concrete role class is handled, and the cast to its interface is used to
          // find the implementations.
          if (role instanceof EjbDeclMethodRoleImpl) {
            PsiMethod[] implementations = ((EjbDeclMethodRole)role).findImplementationsInEjbClass();
            for (final PsiMethod implementation : implementations) {
              // An implementation with the searched method's signature in a class that inherits the method's class
              // overrides it in Java, and the Java search reports it; every other implementation is reported here.
              if (!implementation.getSignature(PsiSubstitutor.EMPTY).equals(method.getSignature(PsiSubstitutor.EMPTY))
                  || !implementation.getContainingClass().isInheritor(method.getContainingClass(), true)) {
                // A false from the consumer ends both loops at once, so no further implementations
                // are produced.
                if (!consumer.process(implementation)) {
                  return false;
                }
              }
            }
          }
        }

        return true;
      }
    });
  }
}
