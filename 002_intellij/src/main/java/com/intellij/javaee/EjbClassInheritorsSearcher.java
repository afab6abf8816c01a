/*
 * Adds EJB implementation classes to the platform's class inheritor searches. The direct and full
 * inheritor executors both pass the searched class and the result processor to one shared routine.
 * That routine reads the class's EJB roles inside a read action. For each declaration role, it
 * feeds that role's implementations to the processor, skips duplicates, and stops when the
 * processor returns false.
 */
package com.intellij.javaee;

import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.search.searches.DirectClassInheritorsSearch;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class EjbClassInheritorsSearcher {
  /**
   * Only static members are used, so instances are never created.
   */
  private EjbClassInheritorsSearcher() {
  }

  public static class DirectInheritorsSearcher implements QueryExecutor<PsiClass, DirectClassInheritorsSearch.SearchParameters> {
    public boolean execute(@NotNull final DirectClassInheritorsSearch.SearchParameters parameters, @NotNull final Processor<PsiClass> consumer) {
      return EjbClassInheritorsSearcher.processImplementations(parameters.getClassToProcess(), consumer);
    }
  }

  public static class ClassInheritorsSearcher implements QueryExecutor<PsiClass, ClassInheritorsSearch.SearchParameters> {
    public boolean execute(@NotNull final ClassInheritorsSearch.SearchParameters parameters, @NotNull final Processor<PsiClass> consumer) {
      return EjbClassInheritorsSearcher.processImplementations(parameters.getClassToProcess(), consumer);
    }
  }

  /**
   * Returns false only when the consumer asked to stop, so the search can end early. Otherwise it
   * returns true, including when the class has no roles.
   */
  private static boolean processImplementations(final PsiClass aClass, final Processor<PsiClass> consumer) {
    final EjbClassRole[] classRoles = ApplicationManager.getApplication().runReadAction(new Computable<EjbClassRole[]>() {
      public EjbClassRole[] compute() {
        return OldEjbRolesUtil.getEjbRoles(aClass);
      }
    });
    // The set is shared across all roles, so a class found through two declaration roles is
    // reported once.
    final Set<PsiClass> visited = ContainerUtil.newHashSet();
    for (final EjbClassRole classRole : classRoles) {
      // Null entries in the roles array are skipped.
      if (classRole != null && classRole.isDeclarationRole()) {
        final Boolean result = ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
          public Boolean compute() {
            for (final PsiClass candidate : classRole.findImplementations()) {
              // real inheritors are skipped; only EJB implementations that don't extend the class are reported
              if (!candidate.isInheritor(aClass, true)) {
                if (visited.add(candidate)) {
                  if (!consumer.process(candidate)) {
                    return false;
                  }
                }
              }
            }
            return true;
          }
        });
        // A false from the read action ends the search at once, and the remaining roles are not
        // visited.
        if (!result.booleanValue()) {
          return false;
        }
      }
    }
    return true;
  }
}
