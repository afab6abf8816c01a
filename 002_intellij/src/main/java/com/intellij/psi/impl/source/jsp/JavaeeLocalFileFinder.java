/*
 * Maps a URL back to a local source file by asking the Java EE servers that are currently running.
 * Every running process that is a J2EEProcess is checked in the order getRunningProcesses returns
 * them. Its server integration's deployed-file URL provider is asked only when it is an
 * ApplicationServerUrlMapping. The first non-null source file wins, and null means no server could
 * map the URL.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServerIntegrations.AppServerDeployedFileUrlProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.fileEditor.impl.http.LocalFileFinder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

import org.jetbrains.annotations.NotNull;

class JavaeeLocalFileFinder extends LocalFileFinder {

  public VirtualFile findLocalFile(@NotNull Url url, @NotNull Project project) {
    final ProcessHandler[] runningProcesses = ExecutionManager.getInstance(project).getRunningProcesses();
    for (ProcessHandler runningProcess : runningProcesses) {
      if (runningProcess instanceof J2EEProcess) {
        final J2EEProcess j2eeProcess = ((J2EEProcess)runningProcess);
        final J2EEServerInstance serverInstance = j2eeProcess.getServerInstance();
        AppServerDeployedFileUrlProvider provider = serverInstance.getIntegration().getDeployedFileUrlProvider();

        if (provider instanceof ApplicationServerUrlMapping) {
          // The process's common strategy is passed along with the server instance so the mapping
          // can resolve the URL against that deployment.
          final VirtualFile file = ((ApplicationServerUrlMapping)provider).findSourceFile(serverInstance, j2eeProcess.getCommonStrategy(), url);
          if (file != null) return file;
        }
      }
    }


    return null;
  }
}
