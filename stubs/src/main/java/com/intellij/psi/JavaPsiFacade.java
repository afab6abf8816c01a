// Stand-in for the IDE host: finds the project's Java classes (those the model holds: whoever builds the model adds them).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaPsiFacade {
  private static final Map<Project, JavaPsiFacade> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final List<PsiClass> myClasses = new CopyOnWriteArrayList<>();

  public static JavaPsiFacade getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new JavaPsiFacade());
  }

  /** What the host's index does when a class appears in the project. */
  public void addClass(PsiClass aClass) {
    myClasses.add(aClass);
  }

  public List<PsiClass> getClasses() {
    return myClasses;
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    return myClasses.stream().filter(c -> qualifiedName.equals(c.getQualifiedName())).findFirst().orElse(null);
  }
}
