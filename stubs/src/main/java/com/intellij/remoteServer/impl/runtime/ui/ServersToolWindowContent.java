// Stand-in for the IDE host: the Servers tool window of a project, around the tree its contributor sets up, and the
// log tab shown for a deployment.
package com.intellij.remoteServer.impl.runtime.ui;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.ui.tree.TreeUtil;

import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.List;

public class ServersToolWindowContent {
  /** The data id of the tool window an action is invoked in. */
  public static final String KEY = "ServersToolWindowContent";
  private final Project myProject;
  private final Tree myTree;
  private String mySelectedLog;

  public ServersToolWindowContent(Project project, Tree tree) {
    myProject = project;
    myTree = tree;
  }

  public Project getProject() {
    return myProject;
  }

  public List<DeploymentNode> getSelectedDeploymentNodes() {
    List<DeploymentNode> result = new ArrayList<>();
    TreePath[] paths = myTree.getSelectionPaths();
    for (TreePath path : paths == null ? new TreePath[0] : paths) {
      Object node = TreeUtil.getLastUserObject(path);
      if (node instanceof DeploymentNode) result.add((DeploymentNode)node);
    }
    return result;
  }

  public void selectLog(DeploymentNode node, String logName) {
    mySelectedLog = logName;
  }

  public String getSelectedLog() {
    return mySelectedLog;
  }
}
