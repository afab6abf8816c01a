// Stand-in for the IDE host: a node of a tree over a value: its children, its parent and how it shows.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public abstract class AbstractTreeNode<T> {
  private final Project myProject;
  private final T myValue;
  private final PresentationData myPresentation = new PresentationData();
  private AbstractTreeNode<?> myParent;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public abstract Collection<? extends AbstractTreeNode> getChildren();

  protected abstract void update(PresentationData presentation);

  /** Shows the node anew. */
  public final void update() {
    myPresentation.clear();
    update(myPresentation);
  }

  public PresentationData getPresentation() {
    return myPresentation;
  }

  public T getValue() {
    return myValue;
  }

  public Project getProject() {
    return myProject;
  }

  public AbstractTreeNode<?> getParent() {
    return myParent;
  }

  public void setParent(AbstractTreeNode<?> parent) {
    myParent = parent;
  }
}
