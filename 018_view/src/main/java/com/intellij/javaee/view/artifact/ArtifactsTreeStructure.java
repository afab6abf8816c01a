/*
 * Shows packaging artifacts as a tree. The root's children are built from a mutable list that
 * callers fill through getArtifacts. Each artifact node's children are the artifacts referenced
 * from inside that artifact's layout, so nesting can go several levels deep. Both node classes are
 * inner classes, so they take the project from the enclosing structure. Children are rebuilt on
 * every getChildren call rather than cached.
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
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeNode;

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
   * Starts empty and is handed out live by getArtifacts, so whatever callers add shows up as
   * top-level nodes the next time the root's children are requested.
   */
  private final List<Artifact> myArtifacts;

  public ArtifactsTreeStructure(Project project) {
    super(project);

    myProject = project;
    myRootElement = new ArtifactsTreeRootNode();
    myArtifacts = new LinkedList<>();
  }

  /**
   * With no providers, the children built by the nodes are used unchanged.
   */
  public List<TreeStructureProvider> getProviders() {
    return Collections.emptyList();
  }

  private Project doGetProject() {
    return myProject;
  }

  public @NotNull Object getRootElement() {
    return myRootElement;
  }

  /**
   * Nothing is ever staged, so commit has no work and hasSomethingToCommit always reports false.
   */
  public void commit() {
  }

  public boolean hasSomethingToCommit() {
    return false;
  }

  public List<Artifact> getArtifacts() {
    return myArtifacts;
  }

  //region Tree Nodes

  public class ArtifactsTreeRootNode extends AbstractTreeNode<Object> {
    public ArtifactsTreeRootNode() {
      // A fresh Object as the value gives the root a unique identity that is not tied to any
      // artifact.
      super(doGetProject(), new Object());
    }

    public @NotNull Collection<? extends AbstractTreeNode> getChildren() {
      // A new list on every call keeps the tree in step with the current contents of myArtifacts.
      Collection<ArtifactNode> result = new ArrayList<>();
      for (Artifact artifact : getArtifacts()) {
        result.add(new ArtifactNode(artifact));
      }
      return result;
    }

    protected void update(@NotNull PresentationData presentation) {
    }
  }

  public class ArtifactNode extends AbstractTreeNode<Artifact> implements ServersTreeNode {
    public ArtifactNode(@NotNull Artifact value) {
      super(doGetProject(), value);
    }

    public @NotNull Collection<? extends AbstractTreeNode> getChildren() {
      final List<ArtifactNode> result = new ArrayList<>();
      // One resolving context serves both the traversal and each artifact lookup inside it.
      final DefaultPackagingElementResolvingContext context = new DefaultPackagingElementResolvingContext(myProject);
      ArtifactUtil.processPackagingElements(getValue().getRootElement(), ArtifactElementType.ARTIFACT_ELEMENT_TYPE, new PackagingElementProcessor<ArtifactPackagingElement>() {
        public boolean process(@NotNull ArtifactPackagingElement element, @NotNull PackagingElementPath path) {
          final Artifact artifact = element.findArtifact(context);
          // Elements whose referenced artifact cannot be resolved are skipped, so they produce no
          // node.
          if (artifact != null) {
            result.add(new ArtifactNode(artifact));
          }
          // Returning true keeps the traversal going, so every artifact element in the layout is
          // visited.
          return true;
        }
      }, context, false, getValue().getArtifactType());
      return result;
    }

    protected void update(@NotNull PresentationData presentation) {
      presentation.setPresentableText(getValue().getName());
      presentation.setIcon(getValue().getArtifactType().getIcon());
    }
  }

  //endregion
}
