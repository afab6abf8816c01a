package com.intellij.javaee.oss.util;

import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;

/**
 * Runs a task against the agent of a configuration's server: starts the server instance (its admin connects), runs the
 * task and shuts the instance down again.
 */
public class ServerTaskRunner {
  private final CommonModel myCommonModel;
  private JavaeeServerInstance myServerInstance;

  private ServerTaskRunner(CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  public static ServerTaskRunner create(CommonModel commonModel) {
    return new ServerTaskRunner(commonModel);
  }

  /**
   * @return false when the server could not be connected to; the task did not run then
   */
  public boolean runTask(Runnable task) {
    if (!connect()) return false;
    try {
      task.run();
    }
    finally {
      disconnect();
    }
    return true;
  }

  public boolean connect() {
    try {
      myServerInstance = (JavaeeServerInstance)myCommonModel.getServerModel().createServerInstance();
      myServerInstance.start();
      return true;
    }
    catch (Exception e) {
      disconnect();
      return false;
    }
  }

  public void disconnect() {
    if (myServerInstance != null) {
      myServerInstance.shutdown();
      myServerInstance = null;
    }
  }

  public Object getAgentExtension() {
    return ((JavaeeAgentAdminServerBase)myServerInstance.getAdmin()).getAgentExtension();
  }
}
