/*
 * Tests the Servers tool window tree as the registered Java EE contributor builds it for a project
 * made by PackagingFixture, with servers of the in-memory ViewServer kind. setUpTree wires a fresh
 * Tree to a TreeBuilderBase whose nodes come from the contributor, and queues the first update.
 * Tree updates land on the UI thread later, so each test polls with ViewServer.await before it
 * looks at the model. The drop test drives the tree's own DropTarget with synthetic drag and drop
 * events carrying project-view nodes, then checks the deployments and change events that result.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.view.tool.AppServerNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.impl.elements.ProductionModuleOutputPackagingElement;
import com.intellij.remoteServer.impl.runtime.ui.RemoteServersViewContributor;
import com.intellij.remoteServer.impl.runtime.ui.tree.TreeBuilderBase;
import com.intellij.ui.treeStructure.Tree;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.view.ViewServer.await;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The Servers tool window's tree as the registered contributor sets it up: it follows the servers' changes, and
 * modules dragged from the project view onto a server become deployments there. The tree's drop target needs a
 * display (none in a headless run, where these tests are skipped).
 */
class ServersViewWindowTest {
  /**
   * JUnit's temporary directory, where the fixture keeps the project's files.
   */
  @TempDir File dir;
  private PackagingFixture f;
  private ViewServer server;
  private Tree tree;

  @BeforeEach
  void setUpTree() throws Exception {
    // The assumption aborts the test before any field is set, so in a headless run the fixture and
    // tree are never built.
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    f = new PackagingFixture(dir);
    server = new ViewServer();
    // The contributor is looked up by class among the registered extensions, so the tests run the
    // instance the platform would use.
    RemoteServersViewContributor contributor = ExtensionPointName.<RemoteServersViewContributor>create("com.intellij.remoteServer.viewContributor")
      .findExtension(JavaeeServersViewContributor.class);
    tree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    // The root node starts empty; the builder calls createServerNodes on each update to get the
    // server nodes.
    TreeBuilderBase builder = new TreeBuilderBase(tree, () -> contributor.createServerNodes(f.project));
    contributor.setupTree(f.project, tree, builder);
    // queueUpdate only schedules the update, which is why every test waits with await before
    // reading the tree.
    builder.queueUpdate();
  }

  @Test
  void treeFollowsServerConfigurationsAndDeployments() throws Exception {
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    await("a node for the server configuration added", () -> root().getChildCount() == 1);
    CommonStrategy configuration = (CommonStrategy)shop.getConfiguration();
    configuration.getDeploymentSettings().getOrCreateModel(f.artifact("shop.war", ViewServer.WAR));
    // The model change is reported to the manager, and the test then expects the tree to show the
    // new deployment node under the server.
    ServersConfigManager.getInstance(f.project).onDeploymentSettingsChanged(configuration);
    await("the deployment added below its server", () -> root().getChildAt(0).getChildCount() == 1);
  }

  @Test
  void modulesDroppedOnAServerAreDeployedInTheSupportedArtifactsThatPackThem() throws Exception {
    Module web = f.module("web");
    Artifact webWar = f.artifact("web.war", ViewServer.WAR);
    // web.war packs the module's output, other.war packs nothing, and web.jar packs the module but
    // is of a type the ViewServer provider does not list; only web.war should end up deployed.
    webWar.getRootElement().addOrFindChild(new ProductionModuleOutputPackagingElement(ModulePointerManager.getInstance(f.project).create(web)));
    f.artifact("other.war", ViewServer.WAR);
    Artifact webJar = f.artifact("web.jar", new ArtifactType("jar", "JAR") {
      @Override
      public Icon getIcon() {
        return null;
      }
    });
    webJar.getRootElement().addOrFindChild(new ProductionModuleOutputPackagingElement(ModulePointerManager.getInstance(f.project).create(web)));
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    await("a node for the server", () -> root().getChildCount() == 1);
    DefaultMutableTreeNode serverNode = (DefaultMutableTreeNode)root().getChildAt(0);
    assertInstanceOf(AppServerNode.class, serverNode.getUserObject());
    Rectangle bounds = tree.getPathBounds(new TreePath(serverNode.getPath()));
    // A point 2 pixels inside the row's left edge, at half its height, so it lies on the server's
    // row.
    Point onServer = new Point(bounds.x + 2, bounds.y + bounds.height / 2);
    Transferable modules = transferable(new DefaultMutableTreeNode(web));
    List<String> changed = new ArrayList<>();
    // Records the name of each server the manager reports as changed; the drop should add exactly
    // one entry.
    ServersConfigManager.getInstance(f.project).addListener(changedServer -> changed.add(changedServer.getName()));

    // Five row heights below the top of the server's row lies outside that row, so the drag must
    // be rejected.
    assertEquals(List.of("rejected"), dragOver(modules, new Point(bounds.x + 2, bounds.y + bounds.height * 5)), "not over a server");
    // A node holding a plain string carries no module, so even over the server the drag is
    // rejected.
    assertEquals(List.of("rejected"), dragOver(transferable(new DefaultMutableTreeNode("a folder")), onServer), "no module");
    assertEquals(List.of("accepted"), dragOver(modules, onServer));
    DropTarget target = tree.getDropTarget();
    // The event's getTransferable is overridden because a drop built by hand has no real drag
    // source behind it to supply the data.
    target.drop(new DropTargetDropEvent(target.getDropTargetContext(), onServer, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      @Override
      public Transferable getTransferable() {
        return modules;
      }
    });
    // Only web.war is deployed: other.war does not pack the module and web.jar's type is not
    // supported by the server.
    assertEquals(List.of(webWar), ((CommonStrategy)shop.getConfiguration()).getDeployedArtifacts());
    assertEquals(List.of("shop"), changed);
  }

  private DefaultMutableTreeNode root() {
    return (DefaultMutableTreeNode)tree.getModel().getRoot();
  }

  /**
   * Reports the drop target's verdict: the overridden acceptDrag and rejectDrag each add one word,
   * so the list stays empty if neither is called and holds one entry per call otherwise.
   */
  private List<String> dragOver(Transferable transferable, Point point) {
    List<String> result = new ArrayList<>();
    DropTarget target = tree.getDropTarget();
    target.dragOver(new DropTargetDragEvent(target.getDropTargetContext(), point, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      @Override
      public Transferable getTransferable() {
        return transferable;
      }

      @Override
      public void acceptDrag(int dragOperation) {
        result.add("accepted");
      }

      @Override
      public void rejectDrag() {
        result.add("rejected");
      }
    });
    return result;
  }

  /** What the project view hands on when its nodes are dragged. */
  private static Transferable transferable(TreeNode... nodes) {
    // A flavor whose representation class is TreeNode[], matching the node array that
    // getTransferData returns.
    DataFlavor flavor = new DataFlavor(TreeNode[].class, "project view nodes");
    return new Transferable() {
      @Override
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{flavor};
      }

      @Override
      public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return flavor.equals(dataFlavor);
      }

      @Override
      public Object getTransferData(DataFlavor dataFlavor) {
        // Returns the nodes for any flavor asked; callers are expected to check
        // isDataFlavorSupported first.
        return nodes;
      }
    };
  }
}
