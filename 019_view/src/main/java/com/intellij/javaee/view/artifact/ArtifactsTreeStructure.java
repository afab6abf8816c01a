/*
 * Builds a tree of packaging artifacts for a tree view. The root's children are one node per entry
 * in the artifact list, and each artifact node's children are the artifacts its layout includes as
 * artifact elements, so the tree nests as far as those inclusions go. The list starts empty and
 * getArtifacts hands it out directly, so callers fill it, and the root reads it again on every
 * getChildren call. Commit does nothing and nothing is ever reported as pending.
 */
package com.intellij.javaee.view.artifact;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeStructureBase;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArtifactElementType;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ArtifactsTreeStructure extends AbstractTreeStructureBase {
  private final ArtifactsTreeRootNode myRootElement;
  private final Project myProject;
  /**
   * Returned as is by getArtifacts, so changes made by callers show up the next time the root
   * builds its children.
   */
  private List<Artifact> myArtifacts;

  public ArtifactsTreeStructure(Project project) {
    super(project);
    myProject = project;
    myRootElement = new ArtifactsTreeRootNode();
    myArtifacts = new LinkedList<Artifact>();
  }

  public List<TreeStructureProvider> getProviders() {
    return Collections.emptyList();
  }

  private Project doGetProject() {
    return myProject;
  }

  public Object getRootElement() {
    return myRootElement;
  }

  public void commit() {
  }

  public boolean hasSomethingToCommit() {
    return false;
  }

  public List<Artifact> getArtifacts() {
    return myArtifacts;
  }

  public class ArtifactsTreeRootNode extends AbstractTreeNode<Object> {
    public ArtifactsTreeRootNode() {
      // The root wraps a fresh placeholder object as its value, since it stands for no artifact.
      super(doGetProject(), new Object());
    }

    @NotNull
    public Collection<? extends AbstractTreeNode> getChildren() {
      // New child nodes are built on every call; nothing is cached between calls.
      Collection<ArtifactNode> result =  new ArrayList<ArtifactNode>();
      for (Artifact artifact : getArtifacts()) {
        result.add(new ArtifactNode(artifact));
      }
      return result;
    }

    protected void update(final PresentationData presentation) {
    }
  }

  public class ArtifactNode extends AbstractTreeNode<Artifact> {
    public ArtifactNode(Artifact value) {
      super(doGetProject(), value);
    }

    @NotNull
    public Collection<? extends AbstractTreeNode> getChildren() {
      final List<ArtifactNode> result = new ArrayList<ArtifactNode>();
      final DefaultPackagingElementResolvingContext context = new DefaultPackagingElementResolvingContext(myProject);
      // Walks the artifact's root element looking only for artifact elements. Each one is resolved
      // through the shared context, and those that resolve to no artifact are skipped. Returning
      // true keeps the walk going over every match.
      ArtifactUtil.processPackagingElements(getValue().getRootElement(), ArtifactElementType.ARTIFACT_ELEMENT_TYPE, new PackagingElementProcessor<ArtifactPackagingElement>() {
        public boolean process(@NotNull ArtifactPackagingElement element, @NotNull PackagingElementPath path) {
          final Artifact artifact = element.findArtifact(context);
          if (artifact != null) {
            result.add(new ArtifactNode(artifact));
          }
          return true;
        }
      }, context, false, getValue().getArtifactType());
      return result;
    }

    protected void update(PresentationData presentation) {
      // Label and icon come from the artifact's name and from its artifact type.
      presentation.setPresentableText(getValue().getName());
      presentation.setIcon(getValue().getArtifactType().getIcon());
    }
  }
}
