/*
 * Uploads a JSON resource descriptor to an OS3 server. The server is resolved from either a server
 * node or a deployment node under it. actionPerformed saves all documents and then lets a Case
 * object carry the project, server and data context through the rest of the flow. If any
 * previously downloaded descriptor files still exist, a popup lists them plus a "Create..." entry
 * that opens a file chooser; otherwise the chooser opens directly. The chosen file is read only
 * after the connection is established, and its text goes to uploadDescriptor.
 */
package com.intellij.javaee.openshift.cloud.action;

import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.javaee.openshift.cloud.DownloadedResourceManager;
import com.intellij.javaee.openshift.cloud.OS3CloudConfiguration;
import com.intellij.javaee.openshift.cloud.OS3ServerRuntimeInstance;
import com.intellij.javaee.openshift.cloud.OS3Util;
import com.intellij.javaee.openshift.cloud.view.OS3TreeStructure;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserDialog;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.ServerConnectionManager;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UploadResourceAction extends DumbAwareAction {
  private static final Logger LOG = Logger.getInstance(UploadResourceAction.class);

  @Override
  public void update(@NotNull final AnActionEvent e) {
    RemoteServer<?> server = getServer(ServiceViewActionUtils.getTarget(e, ServersTreeNode.class));
    e.getPresentation().setEnabledAndVisible(server != null && server.getConfiguration() instanceof OS3CloudConfiguration);
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null) {
      return;
    }
    RemoteServer<?> server = getServer(ServiceViewActionUtils.getTarget(e, ServersTreeNode.class));
    if (server == null) {
      return;
    }

    // Flushes unsaved editor changes to disk, so that loadText later reads an edited descriptor as
    // the user sees it.
    FileDocumentManager.getInstance().saveAllDocuments();
    new Case(project, server, e.getDataContext()).perform();
  }

  @Nullable
  private static RemoteServer<?> getServer(@Nullable ServersTreeNode node) {
    if (node == null) {
      return null;
    }
    // A deployment node delegates to its server node, so the action also works when a deployment
    // under the server is selected; any other node type yields null.
    ServersTreeStructure.RemoteServerNode result =
      ObjectUtils.tryCast(node, ServersTreeStructure.RemoteServerNode.class);
    if (result == null) {
      OS3TreeStructure.OS3DeploymentNode deploymentNode = ObjectUtils.tryCast(node, OS3TreeStructure.OS3DeploymentNode.class);
      if (deploymentNode == null) {
        return null;
      }
      result = deploymentNode.getServerNode();
    }
    return result.getServer();
  }

  /**
   * Holds one invocation's state; the data context is kept only to place the popup.
   */
  private static class Case {
    private final Project myProject;
    private final RemoteServer<?> myServer;
    private final DataContext myContext;

    Case(Project project, RemoteServer<?> server, DataContext context) {
      myProject = project;
      myServer = server;
      myContext = context;
    }

    public void perform() {
      // Recorded paths that no longer resolve to a file are dropped, e.g. three recorded paths
      // with one deleted file give two entries plus "Create...".
      final List<VirtualFile> files = ContainerUtil.mapNotNull(DownloadedResourceManager.getInstance(myProject).getPaths(),
                                                               path -> LocalFileSystem.getInstance().findFileByPath(path));
      // With nothing left to offer, the popup is skipped and the chooser opens straight away.
      if (files.isEmpty()) {
        chooseAndUpload();
      }
      else {
        final ListPopup popup = createPopup(files);
        popup.showInBestPositionFor(myContext);
      }
    }

    private void chooseAndUpload() {
      final FileChooserDescriptor chooserDescriptor =
        FileChooserDescriptorFactory.createSingleFileDescriptor(DownloadResourceAction.JSON_EXTENSION);
      final FileChooserDialog fileChooser = FileChooserFactory.getInstance().createFileChooser(chooserDescriptor, myProject, null);
      // An empty result from choose, meaning the chooser was cancelled, becomes null and stops
      // here.
      final VirtualFile file = ArrayUtil.getFirstElement(fileChooser.choose(myProject, new VirtualFile[0]));
      if (file == null) {
        return;
      }

      upload(file);
    }

    public void upload(final VirtualFile file) {
      // Without a connection for the server the upload silently does nothing.
      final ServerConnection<?> connection = ServerConnectionManager.getInstance().getConnection(myServer);
      if (connection == null) {
        return;
      }

      //noinspection unchecked
      connection.connectIfNeeded(new ServerConnector.ConnectionCallback() {

        @Override
        public void connected(@NotNull ServerRuntimeInstance serverRuntimeInstance) {
          try {
            // The file is read inside the callback; an IOException is logged at info level and
            // nothing is uploaded.
            String descriptor = VfsUtilCore.loadText(file);

            // The cast relies on update having limited the action to servers with
            // OS3CloudConfiguration.
            final OS3ServerRuntimeInstance runtime = (OS3ServerRuntimeInstance)serverRuntimeInstance;
            runtime.uploadDescriptor(descriptor);
          }
          catch (IOException e) {
            LOG.info(e);
          }
        }

        // Connection errors are ignored, so a failed connect ends the upload without a message.
        @Override
        public void errorOccurred(@NotNull String errorMessage) {
        }
      });
    }

    public ListPopup createPopup(final List<VirtualFile> files) {
      final List<VirtualFile> values = new ArrayList<>();
        // The null placeholder comes first; getTextFor shows it as "Create..." and onChosen maps
        // it to the file chooser.
        values.add(null);
        values.addAll(files);

      return JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<VirtualFile>("Upload resource descriptor", values) {

        @Override
        public Icon getIconFor(VirtualFile value) {
          return null;
        }

        @NotNull
        @Override
        public String getTextFor(VirtualFile value) {
          // Real files are labelled with their path relative to the project.
          return value != null ? OS3Util.getRelativeToProjectPath(myProject, VfsUtilCore.virtualToIoFile(value)) : "Create...";
        }

        @Override
        public PopupStep onChosen(final VirtualFile selectedValue, final boolean finalChoice) {
          // doFinalStep closes the popup before the runnable runs, so the chooser or the upload
          // starts only after the list is gone.
          return doFinalStep(() -> {
            if (selectedValue == null) {
              chooseAndUpload();
            }
            else {
              upload(selectedValue);
            }
          });
        }
      });
    }
  }
}
