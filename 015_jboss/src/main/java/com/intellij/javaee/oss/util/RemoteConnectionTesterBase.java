package com.intellij.javaee.oss.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.execution.J2EEProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Tests the connection of a run configuration's server: starts its server instance in a run without a process (the admin
 * connects) and ends the run again, and tells the user whether that went well.
 */
public abstract class RemoteConnectionTesterBase {
  private static final String TITLE = "Test Connection";

  public RemoteConnectionTesterBase(@Nullable Project project) {
  }

  /**
   * @return the configuration to connect with; null when there is none (the user was told why)
   */
  @Nullable
  protected abstract CommonModel getCommonModel();

  protected abstract JComponent getParentComponent();

  public void testConnection() {
    CommonModel commonModel = getCommonModel();
    if (commonModel == null) return;
    List<String> errors = new ArrayList<String>();
    ProcessHandler processHandler = null;
    try {
      JavaeeServerInstance serverInstance = (JavaeeServerInstance)commonModel.getServerModel().createServerInstance();
      // a run without a process, as of a remote configuration: ending it shuts the instance down
      processHandler = new J2EEProcessHandler(null, serverInstance, null);
      serverInstance.start(errors::add);
    }
    catch (Exception e) {
      errors.add(String.valueOf(e.getMessage()));
    }
    finally {
      if (processHandler != null) processHandler.destroyProcess();
    }
    if (errors.isEmpty()) {
      Messages.showInfoMessage(getParentComponent(), "Connection successful", TITLE);
    }
    else {
      Messages.showErrorDialog(getParentComponent(), "Cannot connect: " + errors.get(0), TITLE);
    }
  }
}
