/*
 * Configures the shared agent admin for the old JBoss agent: no extra library names, the specifics
 * module and jar, and no extra init or deploy parameters. A deployment is named by its file's URL.
 */
package com.intellij.javaee.oss.jboss.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The admin of JBoss 6 and older: its agent deploys through the server's main deployer over JMX, a deployment being known by the
 * URL of its file.
 */
public class JBossAdminServerImpl extends JavaeeAgentAdminServerBase {
  private static final String SPECIFICS_MODULE_NAME = "jboss-srv";
  private static final String SPECIFICS_JAR_PATH = "specifics/jboss-specifics.jar";
  private static final String AGENT_CLASS_NAME = "com.intellij.javaee.oss.jboss.agent.JBossAgent";

  public JBossAdminServerImpl(AgentProxyFactory agentProxyFactory, List<File> libraries) throws Exception {
    // The empty list means no library names are added beyond the given libraries.
    super(agentProxyFactory, libraries, Collections.<String>emptyList(), SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH, AGENT_CLASS_NAME);
  }

  /**
   * The agent needs no init parameters beyond those the base sets.
   */
  protected void setupInitParameters(ParametersMap initParameters) {
  }

  /**
   * A deployment needs no parameters beyond its name.
   */
  protected void setupDeployParameters(DeploymentModel deployment, File source, ParametersMap deployParameters) {
  }

  @NotNull
  protected String getDeploymentName(DeploymentModel deployment, File source) throws Exception {
    // Resolves the file against the working folder before converting it, so a relative shop.war in
    // /work becomes file:/work/shop.war; File.toURI adds a trailing slash for an existing
    // directory.
    return source.getAbsoluteFile().toURI().toURL().toString();
  }
}
