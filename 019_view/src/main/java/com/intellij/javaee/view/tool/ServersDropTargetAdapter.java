/*
 * Lets the user drag module nodes from the project view onto a server node in the servers tree to
 * deploy every supported artifact that packages those modules. dragEnter, dragOver and drop all
 * route through findArtifactsToDrop, which works on a small wrapper interface so one search serves
 * both event types. During drag it only decides accept or reject. On drop it also receives the
 * target's DeploymentSettings through a Ref, creates models for the matched artifacts and queues a
 * tree refresh.
 */
package com.intellij.javaee.view.tool;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.view.ArtifactUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ProductionModuleOutputElementType;
import com.intellij.packaging.impl.elements.ProductionModuleOutputPackagingElement;
import com.intellij.remoteServer.impl.runtime.ui.tree.TreeBuilderBase;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.treeStructure.Tree;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class ServersDropTargetAdapter extends DropTargetAdapter {
  private final Tree myTree;
  private final TreeBuilderBase myBuilder;
  private final Project myProject;

  public ServersDropTargetAdapter(Tree tree, TreeBuilderBase builder, Project project) {
    myTree = tree;
    myBuilder = builder;
    myProject = project;
  }

  public void dragEnter(final DropTargetDragEvent dtde) {
    doDragOver(dtde);
  }

  public void dragOver(final DropTargetDragEvent dtde) {
    doDragOver(dtde);
  }

  /**
   * Passes a null Ref because hovering must not record settings; the drag is accepted with the
   * user's chosen action only when at least one artifact matches.
   */
  private void doDragOver(final DropTargetDragEvent dtde) {
    final Collection<Artifact> artifactsToDrop = findArtifactsToDrop(new DropTargetEventWrapper() {
      public Transferable getTransferable() {
        return dtde.getTransferable();
      }

      public DropTargetContext getDropTargetContext() {
        return dtde.getDropTargetContext();
      }

      public Point getLocation() {
        return dtde.getLocation();
      }
    }, null);
    if (artifactsToDrop != null) {
      dtde.acceptDrag(dtde.getDropAction());
    } else {
      dtde.rejectDrag();
    }
  }

  public void drop(final DropTargetDropEvent dtde) {
    // Filled by findArtifactsToDrop, which sets it before any non-null return, so get() below is
    // non-null once the null check passes.
    final Ref<DeploymentSettings> deploymentSettingsRef = new Ref<DeploymentSettings>();
    final Collection<Artifact> artifactsToDrop = findArtifactsToDrop(new DropTargetEventWrapper() {
      public Transferable getTransferable() {
        return dtde.getTransferable();
      }

      public DropTargetContext getDropTargetContext() {
        return dtde.getDropTargetContext();
      }

      public Point getLocation() {
        return dtde.getLocation();
      }
    }, deploymentSettingsRef);

    if (artifactsToDrop == null) {
      return;
    }

    for (Artifact artifact : artifactsToDrop) {
      // Asks the target server's settings for a model for each artifact; the name indicates an
      // existing model is reused rather than duplicated.
      deploymentSettingsRef.get().getOrCreateModel(artifact);
    }

    // Refreshes the tree so the server node rebuilds its children and shows the new artifacts.
    myBuilder.queueUpdate();
  }

  /**
   * Every failed step returns null rather than an empty collection, so callers test only for null:
   * no dragged tree nodes, no modules among them, no tree path under the pointer, a target that is
   * not a server node, no deployment settings, or no matching artifact.
   */
  private Collection<Artifact> findArtifactsToDrop(final DropTargetEventWrapper dtde, Ref<DeploymentSettings> deploymentSettingsRef) {
    final Transferable transferable = dtde.getTransferable();

    final javax.swing.tree.TreeNode[] treeNodes = AbstractProjectViewPane.getTransferedTreeNodes(transferable);
    if (treeNodes == null) {
      return null;
    }

    final Set<Module> draggedModules = new HashSet<Module>();
    // Only DefaultMutableTreeNode entries whose user object is a Module count; files, packages and
    // other dragged nodes are ignored.
    for (javax.swing.tree.TreeNode treeNode : treeNodes) {
      if (treeNode instanceof DefaultMutableTreeNode) {
        final Object treeNodeObject = AbstractProjectViewPane.extractUserObject((DefaultMutableTreeNode) treeNode);
        if (treeNodeObject instanceof Module) {
          draggedModules.add((Module) treeNodeObject);
        }
      }
    }
    if (draggedModules.isEmpty()) {
      return null;
    }

    final Component targetComponent = dtde.getDropTargetContext().getComponent();
    final Point targetPoint = dtde.getLocation();
    // The event location is in the drop component's coordinates; it is converted to tree
    // coordinates before looking up the path under the pointer.
    final Point treeTargetPoint = new RelativePoint(targetComponent, targetPoint).getPoint(myTree);

    final TreePath targetPath = myTree.getPathForLocation(treeTargetPoint.x, treeTargetPoint.y);
    if (targetPath == null) {
      return null;
    }

    final Object targetNode = targetPath.getLastPathComponent();
    final Object targetElement = myBuilder.getUi().getElementFor(targetNode);
    // Dropping onto an artifact or other child node is rejected; only the server node itself is a
    // target.
    if (!(targetElement instanceof ServerNodeImpl)) {
      return null;
    }

    final ServerNodeImpl targetServer = (ServerNodeImpl) targetElement;
    final DeploymentSettings deploymentSettings = targetServer.getCommonStrategy().getDeploymentSettings();
    if (deploymentSettings == null) {
      return null;
    }

    // Set before the artifact search, so a later null return can leave the Ref filled; drop
    // ignores it in that case.
    if (deploymentSettingsRef != null) {
      deploymentSettingsRef.set(deploymentSettings);
    }

    final Collection<Artifact> allSupportedArtifacts = ArtifactUtils.getServerSupportedArtifacts(myProject, targetServer.getCommonStrategy());
    final Set<Artifact> artifactsToDrop = new HashSet<Artifact>();
    final DefaultPackagingElementResolvingContext context = new DefaultPackagingElementResolvingContext(myProject);
    for (Artifact artifact : allSupportedArtifacts) {

      // Walks each supported artifact's production module output elements and keeps the artifact
      // if any of them belongs to a dragged module. Example: an artifact packaging m1 and m2, with
      // m2 dragged, is kept once because artifactsToDrop is a set. The processor returns true so
      // the walk continues.
      ArtifactUtil.processPackagingElements(artifact.getRootElement(), ProductionModuleOutputElementType.ELEMENT_TYPE,
                                            new PackagingElementProcessor<ProductionModuleOutputPackagingElement>() {
                                              public boolean process(@NotNull ProductionModuleOutputPackagingElement element,
                                                                     @NotNull PackagingElementPath path) {

                                                final Module artifactModule = element.findModule(context);

                                                if (draggedModules.contains(artifactModule)) {
                                                  artifactsToDrop.add(artifact);
                                                }

                                                return true;
                                              }
                                            }, context, false, artifact.getArtifactType());

    }
    return artifactsToDrop.isEmpty() ? null : artifactsToDrop;
  }


  /**
   * Gives drag-over and drop events a common shape, since the AWT event types share no interface
   * for these three accessors.
   */
  private interface DropTargetEventWrapper {

    Transferable getTransferable();

    DropTargetContext getDropTargetContext();

    Point getLocation();
  }
}
