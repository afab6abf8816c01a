package com.intellij.javaee.ejb;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The EJB view of a project: what is selected in it, as the path of the element from the view's root.
 */
public class EjbView {
  private static final Map<Project, Object[]> ourSelections = new WeakHashMap<>();

  public static synchronized void select(Project project, Object[] path, boolean requestFocus) {
    ourSelections.put(project, path);
  }
}
