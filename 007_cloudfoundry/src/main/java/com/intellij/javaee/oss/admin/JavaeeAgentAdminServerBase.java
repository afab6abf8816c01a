/*
 * Implements the admin side of agent-based server control. The constructor builds a class path and
 * obtains a VendorSpecificAgent proxy, start initialises and connects it, and the deploy, undeploy
 * and status calls reach the agent by deployment name. Subclasses supply the init parameters, the
 * deploy parameters and the name of each deployment. Each call records its name-to-deployment pair
 * in a shared concurrent map, which the agent's status callbacks use to find the deployment to
 * report on. Failures before the agent is reached become FAILED or UNKNOWN statuses on the admin
 * callback instead of exceptions.
 */
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * An admin that drives an agent. The agent class is loaded through the proxy factory over the server's libraries, the jars of the
 * common classes and the specifics jar; when that jar is not in the plug-in's folder, the specifics module's classes are taken from
 * the plug-in's own class path (or from the module's output folder beside the plug-in's classes, when there is one).
 */
public abstract class JavaeeAgentAdminServerBase implements JavaeeAdmin {
  private static final Logger LOG = Logger.getInstance(JavaeeAgentAdminServerBase.class);

  private final VendorSpecificAgent myAgent;
  /**
   * Filled by register on every call and read by AgentDeploymentCallbackBase; an entry is replaced
   * when a name repeats and is not removed here.
   */
  private final Map<String, DeploymentModel> myDeployments = new ConcurrentHashMap<String, DeploymentModel>();

  /**
   * @param commonJarClasses classes whose jars or folders the agent needs (or paths of such jars)
   * @param specificsJarPath the specifics jar, relative to the plug-in's folder
   */
  protected JavaeeAgentAdminServerBase(AgentProxyFactory agentProxyFactory,
                                       List<File> libraries,
                                       List<?> commonJarClasses,
                                       String specificsModuleName,
                                       String specificsJarPath,
                                       String agentClassName) throws Exception {
    // Order matters for class lookup: server libraries come first, then the common jars, then the
    // specifics jar or folder.
    List<File> classPath = new ArrayList<File>(libraries);
    for (Object common : commonJarClasses) {
      // A Class entry stands for the jar or folder it was loaded from, and any other entry is
      // taken as a path string. Example: a String or File for "lib/x.jar" becomes new
      // File("lib/x.jar").
      classPath.add(new File(common instanceof Class ? PathUtil.getJarPathForClass((Class<?>)common) : String.valueOf(common)));
    }
    // The parent of this class's jar or classes folder is the plug-in folder that both relative
    // paths are resolved against.
    File pluginDir = new File(PathUtil.getJarPathForClass(JavaeeAgentAdminServerBase.class)).getParentFile();
    File specificsJar = new File(pluginDir, specificsJarPath);
    File specificsModule = new File(pluginDir, specificsModuleName);
    // The jar is preferred over the module folder; with neither present, nothing is added to the
    // class path.
    if (specificsJar.isFile()) {
      classPath.add(specificsJar);
    }
    else if (specificsModule.isDirectory()) {
      classPath.add(specificsModule);
    }
    else {
      LOG.debug("no " + specificsJar + ": the classes of " + specificsModuleName + " come from the plug-in's class path");
    }
    // Any exception from the factory aborts construction.
    myAgent = agentProxyFactory.createAgentProxy(classPath, VendorSpecificAgent.class, agentClassName);
  }

  protected abstract void setupInitParameters(ParametersMap initParameters);

  protected abstract void setupDeployParameters(DeploymentModel deployment, File source, ParametersMap deployParameters) throws Exception;

  @NotNull
  protected abstract String getDeploymentName(DeploymentModel deployment, File source) throws Exception;

  public void start(String host, int port, String username, String password, final JavaeeAdminStartCallback callback) throws Exception {
    ParametersMap initParameters = new ParametersMap();
    // Subclasses fill in the parameters before init, since the agent receives the map at init
    // time.
    setupInitParameters(initParameters);
    // Agent log lines go to the debug log, and agent errors go to the start callback.
    myAgent.init(host, port, username, password, initParameters, new AgentCallback() {
      public void log(String message) {
        LOG.debug(message);
      }

      public void errorOccurred(String message) {
        callback.errorOccurred(message);
      }
    });
    // init alone does not tell whether the server was reached; a false connect becomes an
    // exception for the caller.
    if (!myAgent.connect()) {
      throw new Exception("Cannot connect to the server");
    }
  }

  public void shutdown() {
    // Disconnect comes before destroy, the order the agent interface asks for.
    myAgent.disconnect();
    myAgent.destroy();
  }

  public VendorSpecificAgent getAgent() {
    return myAgent;
  }

  public Object getAgentExtension() {
    return myAgent.getExtension();
  }

  /**
   * A deployment whose parameters can't be set up fails at once, without reaching the agent.
   */
  public void startDeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    try {
      // Registering first lets reports for this name find the deployment; if naming throws, the
      // catch reports FAILED.
      String deploymentName = register(deployment, source);
      ParametersMap deployParameters = new ParametersMap();
      // A parameter failure here also ends in FAILED, by which point the name is already
      // registered.
      setupDeployParameters(deployment, source, deployParameters);
      myAgent.startDeploy(deploymentName, source, deployParameters, createDeploymentCallback(deployment, callback));
    }
    catch (Exception e) {
      LOG.debug(e);
      callback.setDeploymentStatus(deployment, DeploymentStatusWrapper.STATUS_FAILED.getStatus(), e.getMessage());
    }
  }

  public void startUndeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    callAgent(deployment, source, callback, myAgent::startUndeploy);
  }

  public void updateDeploymentStatus(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    callAgent(deployment, source, callback, myAgent::updateDeploymentStatus);
  }

  /**
   * A call that throws leaves the deployment's status unknown.
   */
  private void callAgent(DeploymentModel deployment,
                         File source,
                         JavaeeAdminDeployCallback callback,
                         BiConsumer<String, AgentDeploymentCallback> agentCall) {
    try {
      // register runs before createDeploymentCallback and the agent call, so the map entry exists
      // by the time the agent reports.
      agentCall.accept(register(deployment, source), createDeploymentCallback(deployment, callback));
    }
    catch (Exception e) {
      LOG.debug(e);
      callback.setDeploymentStatus(deployment, DeploymentStatusWrapper.STATUS_UNKNOWN.getStatus(), e.getMessage());
    }
  }

  private String register(DeploymentModel deployment, File source) throws Exception {
    String deploymentName = getDeploymentName(deployment, source);
    myDeployments.put(deploymentName, deployment);
    return deploymentName;
  }

  /**
   * Overridable; the default ignores the deployment argument and finds deployments by name through
   * this admin's map.
   */
  protected AgentDeploymentCallback createDeploymentCallback(DeploymentModel deployment, JavaeeAdminDeployCallback adminCallback) {
    return new AgentDeploymentCallbackBase(this, adminCallback);
  }

  /**
   * Passes the states the agent reports by deployment name to the admin callback, for the deployment of that name.
   */
  public static class AgentDeploymentCallbackBase implements AgentDeploymentCallback {
    private final JavaeeAgentAdminServerBase myAdmin;
    private final JavaeeAdminDeployCallback myCallback;

    public AgentDeploymentCallbackBase(JavaeeAgentAdminServerBase admin, JavaeeAdminDeployCallback callback) {
      myAdmin = admin;
      myCallback = callback;
    }

    public void setDeploymentStatus(String deploymentName, String status) {
      report(deploymentName, status, null);
    }

    public void setDeploymentStatusWithError(String deploymentName, String status, Exception e) {
      // A null exception gives no message; a non-null exception with a null message gives the text
      // "null" through String.valueOf.
      report(deploymentName, status, e == null ? null : String.valueOf(e.getMessage()));
    }

    private void report(String deploymentName, String status, String errorMessage) {
      // The lookup is by name, so two deployments that registered the same name share the entry of
      // the later one.
      DeploymentModel deployment = myAdmin.myDeployments.get(deploymentName);
      if (deployment == null) {
        // A name never registered on this admin is dropped after a debug line.
        LOG.debug("status " + status + " of an unknown deployment " + deploymentName);
        return;
      }
      // Unknown status names become UNKNOWN through fromName.
      myCallback.setDeploymentStatus(deployment, DeploymentStatusWrapper.fromName(status).getStatus(), errorMessage);
    }
  }
}
