/*
 * Sets up an agent-based admin server for JBoss 7. It gives the base class a fixed specifics
 * module and jar, and no extra library names. It sends whether the server is local as an init
 * parameter. For each deployment it passes a source path, rewritten by the remote model when the
 * server is remote, and uses the file's own name as the deployment name.
 */
package com.intellij.javaee.oss.jboss.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.jboss.server.JBossRemoteModel;
import com.intellij.javaee.oss.jboss.server.JBossServerModel;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JBoss7AdminServerBase extends JavaeeAgentAdminServerBase {
  private static final String SPECIFICS_MODULE_NAME = "jboss-srv7";
  private static final String SPECIFICS_JAR_PATH = "specifics/jboss7-specifics.jar";

  private final boolean myLocal;

  public JBoss7AdminServerBase(final AgentProxyFactory agentProxyFactory, final List<File> libraries, final String agentClassName, final boolean local)
    throws Exception {
    super(agentProxyFactory, libraries, Collections.<String>emptyList(), SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH, agentClassName);
    myLocal = local;
  }


  protected void setupInitParameters(final ParametersMap initParameters) {
    // The flag travels as the text true or false under the key is.local.
    initParameters.put("is.local", Boolean.toString(myLocal));
  }

  protected void setupDeployParameters(final DeploymentModel deployment, final File source, final ParametersMap deployParameters)
    throws Exception {
    String sourcePath = source.getAbsolutePath();
    // The cast assumes the deployment's server model is a JBossServerModel; any other type throws
    // ClassCastException.
    final JBossServerModel serverModel = (JBossServerModel)deployment.getCommonModel().getServerModel();
    if (serverModel instanceof JBossRemoteModel) {
      final JBossRemoteModel remoteServerModel = (JBossRemoteModel)serverModel;
      // For a remote server the agent receives the path returned by prepareDeployment; a local
      // server keeps the absolute local path.
      sourcePath = remoteServerModel.prepareDeployment(sourcePath, false);
    }
    deployParameters.put("source.path", sourcePath);
  }

  @NotNull
  protected String getDeploymentName(final DeploymentModel deployment, final File source) throws Exception {
    // The name is the bare file name: a source of /tmp/out/app.war gives app.war.
    return source.getName();
  }
}
