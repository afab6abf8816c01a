package com.intellij.javaee.model.xml;

import com.intellij.javaee.model.CommonListener;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <listener>} of a descriptor: its class.
 */
public interface Listener extends CommonListener, JavaeeDomModelElement {
  GenericDomValue<String> getListenerClass();

  /** The class the listener-class names, among the project's classes; null when it names none found. */
  @Override
  default PsiClass getPsiClass() {
    String name = getListenerClass().getValue();
    if (name == null || getModule() == null) return null;
    Project project = getModule().getProject();
    return JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project));
  }
}
