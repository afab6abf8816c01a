/*
 * The constructor fills the structure's artifact list, copies the structure into a Swing tree of
 * DefaultMutableTreeNode, and preselects every top-level row whose artifact already has a
 * deployment model on the server. The order matters: the tree is built from the structure only
 * after the list is filled, and init() comes last because DialogWrapper builds the center panel
 * from myTree during init. On OK, the selection is turned into a set of artifacts and compared
 * with the server's models for each artifact in the structure's list. Models are then created or
 * removed, the manager is notified once, and the dialog closes.
 */
package com.intellij.javaee.view;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.artifact.ArtifactsTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.ui.tree.TreeUtil;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

/**
 * Chooses which of the artifacts a server supports it deploys: a tree of them, each with the artifacts it includes
 * below it, where the ones deployed are selected. OK gives each newly selected artifact a deployment and removes the
 * deployments of the artifacts no longer selected.
 */
public class ServerArtifactsDialog extends DialogWrapper {
  private final Project myProject;
  private final CommonStrategy myServer;
  /**
   * Both the tree build and doOKAction read this structure's artifact list, so doOKAction only
   * changes deployments of artifacts in that list.
   */
  private final ArtifactsTreeStructure myStructure;
  private final Tree myTree;

  public ServerArtifactsDialog(Project project, CommonStrategy server) {
    super(project);
    myProject = project;
    myServer = server;
    myStructure = new ArtifactsTreeStructure(project);
    myStructure.getArtifacts().addAll(ArtifactUtils.getServerSupportedArtifacts(project, server));
    final DefaultMutableTreeNode root = createNode(myStructure.getRootElement());
    myTree = new Tree(new DefaultTreeModel(root));
    // With the root hidden, the top-level rows are the supported artifacts themselves.
    myTree.setRootVisible(false);
    myTree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                    boolean focused) {
        // Each user object must be an AbstractTreeNode from the structure; the renderer shows its
        // presentation text and icon instead of the object's toString.
        final AbstractTreeNode<?> node = (AbstractTreeNode<?>)((DefaultMutableTreeNode)value).getUserObject();
        final JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, node.getPresentation().getPresentableText(), selected,
                                                                          expanded, leaf, row, focused);
        label.setIcon(node.getPresentation().getIcon());
        return label;
      }
    });
    // Only direct children of the root are preselected, so a deployed artifact that appears only
    // nested under another artifact is not preselected there.
    for (int i = 0; i < root.getChildCount(); i++) {
      final DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(i);
      // getArtifact casts the row's user object to ArtifactNode; a model that is not null means
      // the server already deploys that artifact.
      if (server.getDeploymentModel(getArtifact(child)) != null) {
        myTree.addSelectionPath(new TreePath(child.getPath()));
      }
    }
    setTitle(ServersBundle.message("ServerArtifactsDialog.title"));
    // Must come after myTree is assigned, because DialogWrapper.init asks createCenterPanel for
    // the tree.
    init();
  }

  /**
   * Builds the whole subtree eagerly by recursion, one Swing node per structure element, with the
   * element as user object; an element with no children becomes a leaf.
   */
  private DefaultMutableTreeNode createNode(Object element) {
    final DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
    for (Object child : myStructure.getChildElements(element)) {
      node.add(createNode(child));
    }
    return node;
  }

  /**
   * The precondition is that the node's user object is an ArtifactNode; any other object raises
   * ClassCastException.
   */
  private static Artifact getArtifact(DefaultMutableTreeNode node) {
    return ((ArtifactsTreeStructure.ArtifactNode)node.getUserObject()).getValue();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JScrollPane(myTree);
  }

  @Override
  protected void doOKAction() {
    final Set<Artifact> chosen = new HashSet<Artifact>();
    final TreePath[] paths = myTree.getSelectionPaths();
    // JTree returns null, not an empty array, when nothing is selected; an empty selection then
    // removes the model of every artifact in the structure's list that has one.
    for (TreePath path : paths == null ? new TreePath[0] : paths) {
      // A nested row counts too: selecting shop.war under admin.war puts shop.war into chosen.
      // Artifacts not in the structure's list are ignored by the loop below.
      chosen.add(((ArtifactsTreeStructure.ArtifactNode)TreeUtil.getLastUserObject(path)).getValue());
    }
    final DeploymentSettings settings = myServer.getDeploymentSettings();
    for (Artifact artifact : myStructure.getArtifacts()) {
      final DeploymentModel model = myServer.getDeploymentModel(artifact);
      // Each artifact falls into one of four cases. Chosen with no model gets a new model; not
      // chosen with a model loses it; the other two cases are left unchanged, so an existing model
      // is never recreated.
      if (chosen.contains(artifact) && model == null) {
        settings.getOrCreateModel(artifact);
      }
      else if (!chosen.contains(artifact) && model != null) {
        settings.removeModel(model);
      }
    }
    // Called once after all changes, so listeners hear one change per OK, not one per artifact.
    ServersConfigManager.getInstance(myProject).onDeploymentSettingsChanged(myServer);
    // The superclass closes the dialog with the OK exit code, so isOK() is true afterwards.
    super.doOKAction();
  }
}
