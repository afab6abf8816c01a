/*
 * Gives tree delete actions a base that keeps the project and tree builder for subclasses. It
 * reports every context as deletable and hands the actual work to doDeleteElement.
 */
package com.intellij.javaee.module.view;

import com.intellij.ide.DeleteProvider;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

/**
 * Deletes what is selected in a Java EE view's tree; the subclass says how.
 */
public abstract class J2EEAbstractDeleteProvider implements DeleteProvider {
  protected final Project myProject;
  protected final AbstractTreeBuilder myTreeBuilder;

  protected J2EEAbstractDeleteProvider(Project project, AbstractTreeBuilder treeBuilder) {
    myProject = project;
    myTreeBuilder = treeBuilder;
  }

  public abstract void doDeleteElement(DataContext dataContext);

  @Override
  public void deleteElement(DataContext dataContext) {
    doDeleteElement(dataContext);
  }

  @Override
  public boolean canDeleteElement(DataContext dataContext) {
    // Returns true for any context, so deletion stays available unless a subclass overrides this.
    return true;
  }
}
