package com.intellij.javaee.oss.util;

import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Tests the connection of a run configuration's server: starts its server instance (the admin connects) and shuts it down
 * again, and tells the user whether that went well.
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
    JavaeeServerInstance serverInstance = null;
    try {
      serverInstance = (JavaeeServerInstance)commonModel.getServerModel().createServerInstance();
      serverInstance.start(errors::add);
    }
    catch (Exception e) {
      errors.add(String.valueOf(e.getMessage()));
    }
    finally {
      if (serverInstance != null) serverInstance.shutdown();
    }
    if (errors.isEmpty()) {
      Messages.showInfoMessage(getParentComponent(), "Connection successful", TITLE);
    }
    else {
      Messages.showErrorDialog(getParentComponent(), "Cannot connect: " + errors.get(0), TITLE);
    }
  }
}
