// Stand-in for the IDE host: finds Java classes. It does not parse Java: a class is one of the project's that the
// model holds (whoever builds the model adds them), else read from the compiled class of that name on the class path
// (ClsClassImpl).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.compiled.ClsClassImpl;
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
    PsiClass own = myClasses.stream().filter(c -> qualifiedName.equals(c.getQualifiedName())).findFirst().orElse(null);
    if (own != null) return own;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    for (String name = qualifiedName; ; name = name.substring(0, name.lastIndexOf('.')) + '$' + name.substring(name.lastIndexOf('.') + 1)) {
      try {
        return new ClsClassImpl(Class.forName(name, false, loader));
      }
      catch (ClassNotFoundException | LinkageError e) {
        if (name.indexOf('.') < 0) return null;
      }
    }
  }

  public PsiElementFactory getElementFactory() {
    return new PsiElementFactory(this);
  }
}
