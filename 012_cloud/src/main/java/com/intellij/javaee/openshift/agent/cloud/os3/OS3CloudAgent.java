package com.intellij.javaee.openshift.agent.cloud.os3;

import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;

/**
 * The OpenShift v3 agent as the IDE reaches it: the projects of the cluster with their services and pods, the
 * templates of the server, new projects, resource descriptors uploaded, and templates deployed into a project.
 */
public interface OS3CloudAgent {
  void connect(OS3CloudAgentConfig config, CloudAgentErrorHandler errorHandler, CloudAgentLogger logger);

  OS3Project[] getApplications();

  void createProject(OS3ProjectRequestConfig config);

  OS3Template[] getServerTemplates();

  void uploadDescriptor(String descriptor);

  /** Creates the objects of the template (a JSON descriptor of kind Template) in the project. */
  void deployTemplate(String project, String templateDescriptor);
}
