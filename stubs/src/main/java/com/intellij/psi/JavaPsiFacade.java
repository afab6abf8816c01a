// Stand-in for the IDE host: finds Java classes. It does not parse Java: a class is read from the compiled class of
// that name on the class path (ClsClassImpl).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.compiled.ClsClassImpl;
import com.intellij.psi.search.GlobalSearchScope;

public final class JavaPsiFacade {
  private static final JavaPsiFacade ourInstance = new JavaPsiFacade();

  public static JavaPsiFacade getInstance(Project project) {
    return ourInstance;
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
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
