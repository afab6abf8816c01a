package com.intellij.javaee.oss.server;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallback;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerEvent;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerStateListener;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A running server of a run configuration, managed through the admin its server model creates: deploys and undeploys and keeps
 * the last state reported for each deployment.
 */
public class JavaeeServerInstance implements J2EEServerInstance {
  private static final Logger LOG = Logger.getInstance(JavaeeServerInstance.class);

  private final CommonModel myCommonModel;
  private final Map<DeploymentModel, DeploymentStatus> myStatuses = new ConcurrentHashMap<DeploymentModel, DeploymentStatus>();
  private final Map<DeploymentModel, String> myErrors = new ConcurrentHashMap<DeploymentModel, String>();
  private final JavaeeAdminDeployCallback myDeployCallback = new JavaeeAdminDeployCallback() {
    public void setDeploymentStatus(DeploymentModel deployment, DeploymentStatus status, @Nullable String errorMessage) {
      myStatuses.put(deployment, status);
      DeploymentManagerEx.getInstanceEx(myCommonModel.getProject()).setDeploymentStatus(JavaeeServerInstance.this, deployment, status);
      if (errorMessage == null) {
        myErrors.remove(deployment);
      }
      else {
        myErrors.put(deployment, errorMessage);
      }
    }
  };
  private final List<J2EEServerStateListener> myServerListeners = new CopyOnWriteArrayList<J2EEServerStateListener>();
  private volatile JavaeeAdmin myAdmin;
  private ProcessHandler myProcessHandler;

  public JavaeeServerInstance(CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  @NotNull
  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  /**
   * @return the process of the run the instance belongs to; null before the run has one
   */
  @Nullable
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public void setProcessHandler(ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  public JavaeeServerModel getServerModel() {
    return (JavaeeServerModel)myCommonModel.getServerModel();
  }

  /**
   * Creates the admin and connects it to the server at the run configuration's host and the model's server port.
   */
  public void start() throws Exception {
    start(message -> LOG.info(message));
  }

  /**
   * @param callback hears what the admin reports while it connects and afterwards
   */
  public void start(JavaeeAdminStartCallback callback) throws Exception {
    JavaeeServerModel model = getServerModel();
    JavaeeAdmin admin = model.createServerAdmin(this);
    admin.start(myCommonModel.getHost(), model.getServerPort(), model.getUsername(), model.getPassword(), callback);
    myAdmin = admin;
    fireServerStateChanged(true);
  }

  public void shutdown() {
    if (myAdmin != null) {
      myAdmin.shutdown();
      myAdmin = null;
      fireServerStateChanged(false);
    }
  }

  public boolean isConnected() {
    return myAdmin != null;
  }

  public void addServerListener(J2EEServerStateListener listener) {
    myServerListeners.add(listener);
    if (isConnected()) listener.serverStateChanged(new J2EEServerEvent(true));
  }

  private void fireServerStateChanged(boolean connected) {
    for (J2EEServerStateListener listener : myServerListeners) {
      listener.serverStateChanged(new J2EEServerEvent(connected));
    }
  }

  /**
   * What the admin offers beyond deploying; null when nothing, or when not connected.
   */
  @Nullable
  public JavaeeServerExtension getExtension() {
    JavaeeAdmin admin = myAdmin;
    return admin instanceof JavaeeServerExtension ? (JavaeeServerExtension)admin : null;
  }

  /**
   * The deployment is activating until the admin reports its state.
   */
  public void startDeploy(DeploymentModel deployment) {
    DeploymentManagerEx.getInstanceEx(myCommonModel.getProject()).setDeploymentStatus(this, deployment, DeploymentStatus.ACTIVATING);
    getAdmin().startDeploy(deployment, getSource(deployment), myDeployCallback);
  }

  public void startUndeploy(DeploymentModel deployment) {
    getAdmin().startUndeploy(deployment, getSource(deployment), myDeployCallback);
  }

  public void updateDeploymentStatus(DeploymentModel deployment) {
    getAdmin().updateDeploymentStatus(deployment, getSource(deployment), myDeployCallback);
  }

  /**
   * @return the last state reported for the deployment; unknown before any
   */
  @NotNull
  public DeploymentStatus getDeploymentStatus(DeploymentModel deployment) {
    DeploymentStatus status = myStatuses.get(deployment);
    return status == null ? DeploymentStatus.UNKNOWN : status;
  }

  /**
   * @return what went wrong with the last reported state; null when nothing did
   */
  @Nullable
  public String getDeploymentError(DeploymentModel deployment) {
    return myErrors.get(deployment);
  }

  public JavaeeAdmin getAdmin() {
    if (myAdmin == null) throw new IllegalStateException("the server instance is not started");
    return myAdmin;
  }

  private static File getSource(DeploymentModel deployment) {
    File source = deployment.getDeploymentSource().getFile();
    if (source == null) throw new IllegalArgumentException("nothing to deploy: " + deployment.getDeploymentSource().getPresentableName());
    return source;
  }
}
