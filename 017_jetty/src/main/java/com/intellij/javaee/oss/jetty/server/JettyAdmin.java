/*
 * Connects to a local Jetty's JMX endpoint and handles deploy requests. A web application is
 * copied into or deleted from the home's webapps folder through the server model, and its state is
 * then read from MBeans whose names the model's version handler supplies. start must run before
 * updateDeploymentStatus, because that method queries the connection start opens. shutdown closes
 * that connection and clears both fields.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallback;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.jetbrains.annotations.NonNls;

/**
 * Manages a running local Jetty: deploys by copying into the home's webapps folder, undeploys by deleting, and reads the
 * state of a web application from the server's JMX port (the startup policy opens it at the model's server port).
 */
public class JettyAdmin implements JavaeeAdmin {
  private static final Logger LOG = Logger.getInstance("#" + JettyAdmin.class.getName());
  @NonNls private static final String JMX_URL = "service:jmx:rmi:///jndi/rmi://%s:%d/jmxrmi";

  private final JettyServerModel<?> myServerModel;
  private JMXConnector myConnector;
  private MBeanServerConnection myConnection;

  public JettyAdmin(JettyServerModel<?> serverModel) {
    myServerModel = serverModel;
  }

  public void start(String host, int port, String username, String password, JavaeeAdminStartCallback callback) throws Exception {
    myConnector = JMXConnectorFactory.connect(new JMXServiceURL(String.format(JMX_URL, host, port)));
    myConnection = myConnector.getMBeanServerConnection();
    // A server that answers but is not started is reported to the callback; the connection stays
    // open.
    if (!getVersionHandler().isStarted(myConnection)) {
      callback.errorOccurred("Jetty server is not started");
    }
  }

  public void shutdown() {
    // Clearing the fields makes a second shutdown, or one before start, do nothing.
    if (myConnector != null) {
      try {
        myConnector.close();
      }
      catch (IOException e) {
        // A failed close is only logged; the fields are still cleared.
        LOG.debug(e);
      }
      myConnector = null;
      myConnection = null;
    }
  }

  public void startDeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    if (myServerModel.transferFile(source, JettyDeployTarget.WEBAPPS)) {
      // The status is read right after the copy, so it is whatever the server's MBeans show at
      // that moment.
      updateDeploymentStatus(deployment, source, callback);
    }
    else {
      callback.setDeploymentStatus(deployment, DeploymentStatus.FAILED, "Can't copy " + source + " to the server");
    }
  }

  public void startUndeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    // Deletion uses the same target folder that the deploy copied to.
    if (myServerModel.deleteFile(source, JettyDeployTarget.WEBAPPS)) {
      callback.setDeploymentStatus(deployment, DeploymentStatus.NOT_DEPLOYED, null);
    }
    else {
      callback.setDeploymentStatus(deployment, DeploymentStatus.FAILED, "Can't delete " + source.getName() + " from the server");
    }
  }

  /**
   * Reports the state of the first web application MBean the version's names find; not deployed when there is none.
   */
  public void updateDeploymentStatus(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    final JettyVersionHandler versionHandler = getVersionHandler();
    // Deployment models of other types reach the version handler as null.
    final JettyDeploymentModel jettyDeployment = deployment instanceof JettyDeploymentModel ? (JettyDeploymentModel)deployment : null;
    try {
      for (String pattern : versionHandler.getWebAppObjectNames(jettyDeployment, source)) {
        // A malformed pattern throws a JMException and ends in the UNKNOWN status below, not in
        // trying the next pattern.
        final Set<ObjectName> names = myConnection.queryNames(new ObjectName(pattern), null);
        if (!names.isEmpty()) {
          // Patterns are tried in order and the first with any match decides; within it the set's
          // first name is taken.
          callback.setDeploymentStatus(deployment, versionHandler.getDeploymentStatus(myConnection, names.iterator().next()), null);
          return;
        }
      }
      callback.setDeploymentStatus(deployment, DeploymentStatus.NOT_DEPLOYED, null);
    }
    catch (IOException | JMException e) {
      LOG.debug(e);
      // Connection or MBean failures give UNKNOWN, with the exception's message as the text.
      callback.setDeploymentStatus(deployment, DeploymentStatus.UNKNOWN, e.getMessage());
    }
  }

  private JettyVersionHandler getVersionHandler() {
    return myServerModel.getVersionHandler();
  }
}
