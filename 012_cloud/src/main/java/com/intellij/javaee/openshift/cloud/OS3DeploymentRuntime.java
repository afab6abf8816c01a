/*
 * Deploys one template source. The descriptor comes from the source's file or, when the source has
 * no file, from the server's templates by the configured name. The descriptor is sent to the agent
 * for the project named in its metadata.namespace. Agent calls go through the agent task executor,
 * and undeploy is refused.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.os3.OS3CloudAgent;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Template;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.AgentTaskExecutor;
import com.intellij.remoteServer.util.ServerRuntimeException;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

/**
 * Deploys a template: a local template file, or the server's template named in the deployment settings; its objects
 * are created in the project the template names.
 */
public class OS3DeploymentRuntime extends DeploymentRuntime {
  private final AgentTaskExecutor myAgentTaskExecutor;
  private final OS3CloudAgent myAgent;
  private final DeploymentTask<OSDeploymentConfiguration> myTask;

  public OS3DeploymentRuntime(ServerTaskExecutor taskExecutor, AgentTaskExecutor agentTaskExecutor, OS3CloudAgent agent,
                              DeploymentTask<OSDeploymentConfiguration> task) {
    myAgentTaskExecutor = agentTaskExecutor;
    myAgent = agent;
    myTask = task;
  }

  public void deploy(ServerRuntimeInstance.DeploymentOperationCallback callback) throws ServerRuntimeException, IOException {
    File file = myTask.getSource().getFile();
    String templateName = myTask.getConfiguration().getTemplateName();
    // A source without a file, such as the server-template source, falls through to the lookup by
    // name below.
    String descriptor = file != null ? FileUtil.loadFile(file) : null;
    if (descriptor == null) {
      // The loop has no break, so if several server templates share the name, the last one wins.
      for (OS3Template template : myAgentTaskExecutor.execute(() -> myAgent.getServerTemplates())) {
        if (template.getName().equals(templateName)) descriptor = template.getDescriptor();
      }
    }
    // Reached when no server template carries the configured name, which includes a null name.
    if (descriptor == null) throw new ServerRuntimeException("Template " + templateName + " not found");
    // Example: blog.json with namespace shop deploys into shop; the server template cache,
    // namespaced openshift, deploys into openshift.
    String project = new ObjectMapper().readTree(descriptor).path("metadata").path("namespace").asText();
    // An effectively final copy for the lambda, since descriptor is reassigned above.
    String template = descriptor;
    myAgentTaskExecutor.execute(() -> {
      myAgent.deployTemplate(project, template);
      return null;
    });
    // Success is reported only after deployTemplate returns without an exception.
    callback.succeeded(this);
  }

  @Override
  public void undeploy(UndeploymentTaskCallback callback) {
    // Undeploying always fails with this message; the template's objects have to be deleted
    // individually.
    callback.errorOccurred("The objects of template " + myTask.getConfiguration().getTemplateName() + " are deleted one by one");
  }
}
