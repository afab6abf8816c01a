/*
 * Lets modules dragged from the project view be dropped onto an application server node in myTree,
 * adding each artifact that packages one of those modules to that server's deployment. Drag-enter,
 * drag-over and drop all run the same lookup, findArtifactsToDrop, through a small wrapper
 * interface that hides the two AWT event types. Drag-over only accepts or rejects the gesture.
 * Drop also receives the target server through a Ref, registers the artifacts in its deployment
 * settings and then notifies ServersConfigManager. The lookup returns null rather than an empty
 * collection whenever the drop should be refused.
 */
package com.intellij.javaee.view.tool;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.ArtifactUtils;
import com.intellij.javaee.view.ServersConfigManager;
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
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.ui.tree.TreeUtil;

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
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class ServersDropTargetAdapter extends DropTargetAdapter {
  /**
   * Tree that receives the drops; pointer locations are converted into its coordinates to find the
   * node under the pointer.
   */
  private final Tree myTree;
  /**
   * Project used for the config manager, the supported-artifact lookup and the packaging resolving
   * context.
   */
  private final Project myProject;

  public ServersDropTargetAdapter(final Tree tree, Project project) {
    myTree = tree;
    myProject = project;
  }

  /**
   * Entering and moving over the tree share one check, so acceptance is recomputed as the pointer
   * moves from node to node.
   */
  public void dragEnter(final DropTargetDragEvent dtde) {
    doDragOver(dtde);
  }

  public void dragOver(final DropTargetDragEvent dtde) {
    doDragOver(dtde);
  }

  private void doDragOver(final DropTargetDragEvent dtde) {
    // A null Ref is passed because drag-over only decides acceptance and has no use for the target
    // server.
    Collection<Artifact> artifacts = findArtifactsToDrop(new DropTargetEventWrapper() {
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
    // A non-null result means the pointer is over a server node with deployment settings and at
    // least one supported artifact packages a dragged module.
    if (artifacts != null) {
      dtde.acceptDrag(dtde.getDropAction());
    } else {
      dtde.rejectDrag();
    }
  }

  @Override
  public void drop(final DropTargetDropEvent dtde) {
    // Filled in by findArtifactsToDrop with the server under the drop point.
    Ref<CommonStrategy> serverRef = new Ref<CommonStrategy>();
    Collection<Artifact> artifacts = findArtifactsToDrop(new DropTargetEventWrapper() {
      public Transferable getTransferable() {
        return dtde.getTransferable();
      }

      public DropTargetContext getDropTargetContext() {
        return dtde.getDropTargetContext();
      }

      public Point getLocation() {
        return dtde.getLocation();
      }
    }, serverRef);
    // The same refusal rules as drag-over apply, so nothing changes if the drop lands off a server
    // node or no artifact matches.
    if (artifacts == null) return;

    // serverRef is set whenever artifacts is non-null, because the lookup stores the server only
    // after checking that its deployment settings are non-null, and it does so before collecting
    // artifacts.
    DeploymentSettings deploymentSettings = serverRef.get().getDeploymentSettings();
    assert deploymentSettings != null;
    for (Artifact artifact: artifacts) {
      // Called for its effect of giving the artifact a model in these settings; the returned model
      // is not used.
      deploymentSettings.getOrCreateModel(artifact);
    }
    // Listeners are notified once, after every dropped artifact has been registered.
    ServersConfigManager.getInstance(myProject).onDeploymentSettingsChanged(serverRef.get());
  }

  /**
   * Returns the server-supported artifacts that contain the production output of a dragged module.
   * It returns null when there are no transferred tree nodes, none of them holds a module, no tree
   * row is under the pointer, the row is not an AppServerNode, the server has no deployment
   * settings, or no artifact matches.
   */
  private Collection<Artifact> findArtifactsToDrop(final DropTargetEventWrapper dtde, Ref<CommonStrategy> serverRef) {
    final Transferable transferable = dtde.getTransferable();
    TreeNode[] transferedTreeNodes = AbstractProjectViewPane.getTransferedTreeNodes(transferable);
    if (transferedTreeNodes == null) return null;

    // A set, so a module dragged twice counts once; nodes that do not hold a Module are ignored.
    final Set<Module> draggedModules = new HashSet<Module>();
    for (TreeNode treeNode: transferedTreeNodes) {
      if (treeNode instanceof DefaultMutableTreeNode) {
        Object treeNodeObject = AbstractProjectViewPane.extractValueFromNode(treeNode);
        if (treeNodeObject instanceof Module) {
          draggedModules.add((Module)treeNodeObject);
        }
      }
    }
    if (draggedModules.isEmpty()) return null;

    final Component targetComponent = dtde.getDropTargetContext().getComponent();
    final Point targetPoint = dtde.getLocation();
    // The event location is relative to the drop target component, so it is converted into
    // myTree's coordinates before the row lookup. For example, point (10, 40) in a child component
    // placed at (0, 20) inside the tree becomes (10, 60).
    final Point treeTargetPoint = new RelativePoint(targetComponent, targetPoint).getPoint(myTree);
    final TreePath targetPath = myTree.getPathForLocation(treeTargetPoint.x, treeTargetPoint.y);
    if (targetPath == null) return null;

    Object targetElement = TreeUtil.getLastUserObject(targetPath);
    if (!(targetElement instanceof AppServerNode)) return null;

    final AppServerNode targetServer = (AppServerNode)targetElement;
    final CommonStrategy server = targetServer.getCommonStrategy();
    if (server.getDeploymentSettings() == null) return null;

    // The server is stored only when a Ref is supplied, which happens on drop, and before the
    // artifact search so drop can use it.
    if (serverRef != null) serverRef.set(server);

    final Collection<Artifact> allSupportedArtifacts = ArtifactUtils.getServerSupportedArtifacts(myProject, server);
    // A set, so an artifact that packages several dragged modules is returned only once.
    final Set<Artifact> artifactsToDrop = new HashSet<Artifact>();

    // One resolving context is shared by every artifact's traversal and by the module lookups
    // inside it.
    final DefaultPackagingElementResolvingContext context = new DefaultPackagingElementResolvingContext(myProject);
    for (final Artifact artifact: allSupportedArtifacts) {
      // Visits each production-module-output element in the artifact's layout and marks the
      // artifact when the element's module was dragged.
      ArtifactUtil
        .processPackagingElements(artifact.getRootElement(), ProductionModuleOutputElementType.ELEMENT_TYPE,
                                  new PackagingElementProcessor<ProductionModuleOutputPackagingElement>() {
                                    public boolean process(@NotNull final ProductionModuleOutputPackagingElement productionModuleOutputPackagingElement,
                                                           @NotNull PackagingElementPath path) {
                                      // A module that cannot be resolved gives no match, since
                                      // draggedModules only ever holds real Module objects.
                                      final Module artifactModule = productionModuleOutputPackagingElement.findModule(context);
                                      if (draggedModules.contains(artifactModule)) {
                                        artifactsToDrop.add(artifact);
                                      }
                                      // Returning true keeps the traversal going over the
                                      // remaining elements.
                                      return true;
                                    }
                                  }, context, false, artifact.getArtifactType());
    }

    // An empty result is turned into null so that callers test one condition.
    return artifactsToDrop.isEmpty() ? null : artifactsToDrop;
  }

  /**
   * Common view of DropTargetDragEvent and DropTargetDropEvent, which the shared lookup reads
   * through anonymous adapters.
   */
  private interface DropTargetEventWrapper {
    Transferable getTransferable();

    DropTargetContext getDropTargetContext();

    Point getLocation();
  }
}
