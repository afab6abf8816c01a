/*
 * Deploys, undeploys and checks deployments on JBoss 6 and older by invoking operations of the
 * jboss.system MainDeployer MBean over a JMX RMI connection. Each public entry point turns the
 * deployment name into a URL. It then runs its MBean calls inside a lambda handed to reportStatus,
 * together with a status constant, and the lambda returns the status to report. One connector is
 * opened lazily by getConnection and shared by every call. destroy closes and drops it, after
 * which the next call reconnects.
 */
package com.intellij.javaee.oss.jboss.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgentBase;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The agent of JBoss 6 and older: calls the server's main deployer over the JMX connector ({@code /jmxrmi} in the RMI registry at
 * the given port). The deployment name is the URL of the deployed file.
 */
public class JBossAgent extends VendorSpecificAgentBase {
  private static final String MAIN_DEPLOYER = "jboss.system:service=MainDeployer";
  private static final String[] URL_SIGNATURE = {URL.class.getName()};

  private JMXConnector myConnector;

  public void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback) {
    // Deploy reports STATUS_DEPLOYED only when isDeployed answers Boolean.TRUE after the deploy
    // call. A false, null or non-Boolean answer counts as STATUS_FAILED.
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_FAILED, () -> {
      URL url = new URL(deploymentName);
      invoke("deploy", url);
      boolean deployed = Boolean.TRUE.equals(invoke("isDeployed", url));
      return deployed ? DeploymentStatusWrapper.STATUS_DEPLOYED : DeploymentStatusWrapper.STATUS_FAILED;
    });
  }

  public void startUndeploy(String deploymentName, AgentDeploymentCallback callback) {
    // Undeploy does not re-check the server: once the undeploy invocation returns without
    // throwing, the deployment is reported as not deployed.
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_UNKNOWN, () -> {
      invoke("undeploy", new URL(deploymentName));
      return DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;
    });
  }

  public void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_UNKNOWN, () -> {
      // Unlike startDeploy, a negative answer here maps to STATUS_NOT_DEPLOYED rather than
      // STATUS_FAILED.
      boolean deployed = Boolean.TRUE.equals(invoke("isDeployed", new URL(deploymentName)));
      return deployed ? DeploymentStatusWrapper.STATUS_DEPLOYED : DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;
    });
  }

  public void destroy() {
    if (myConnector != null) {
      try {
        myConnector.close();
      }
      catch (IOException e) {
        // A failing close is only logged at debug level. The connector is still dropped below, so
        // the next call opens a fresh one.
        getLog().debugEx(e);
      }
      myConnector = null;
    }
  }

  private Object invoke(String operation, URL url) throws IOException, JMException {
    // The ObjectName is built on every call, and a malformed name surfaces as a JMException. Every
    // operation passes the URL as its single argument under the java.net.URL signature.
    return getConnection().invoke(new ObjectName(MAIN_DEPLOYER), operation, new Object[]{url}, URL_SIGNATURE);
  }

  /**
   * Connects on first use, so a server that comes up after the agent is reached all the same.
   */
  private MBeanServerConnection getConnection() throws IOException {
    if (myConnector == null) {
      JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + getHost() + ":" + getPort() + "/jmxrmi");
      Map<String, Object> environment = new HashMap<String, Object>();
      // Credentials go under the standard JMXConnector.CREDENTIALS key as a user/password String
      // array, and only when a non-empty user name is set.
      if (getUsername() != null && !getUsername().isEmpty()) {
        environment.put(JMXConnector.CREDENTIALS, new String[]{getUsername(), getPassword()});
      }
      // If connect throws, myConnector stays null, so the next call tries again.
      myConnector = JMXConnectorFactory.connect(url, environment);
    }
    return myConnector.getMBeanServerConnection();
  }
}
