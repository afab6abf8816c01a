package com.intellij.persistence.roles;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The roles that the units' mapping files (orm.xml) give to classes. The orm.xml model is not built yet, so no
 * class has such a role.
 */
public class PersistenceRoleHolder {
  private static final Map<Project, PersistenceRoleHolder> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());

  public static PersistenceRoleHolder getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new PersistenceRoleHolder());
  }

  /** Hands each XML role of the class to the processor until it returns false. */
  public boolean processXmlRoles(PsiClass psiClass, Processor<PersistenceClassRole> processor) {
    return true;
  }
}
