package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import stubs.HostProject;
import stubs.HostStart;
import stubs.openshift.OpenShiftBrokerServer;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A started program and an OpenShift broker stand-in with the domain "dev"; an account on it connects through the
 * connector of the cloud type the descriptor registers.
 */
final class OpenShiftFixture implements AutoCloseable {
  static final String LOGIN = "dev@example.org";
  static final String PASSWORD = "secret";

  final HostProject project;
  final OpenShiftBrokerServer broker;

  OpenShiftFixture(File dir) throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
    broker = new OpenShiftBrokerServer(LOGIN, PASSWORD, new File(dir, "repositories"), "dev", "test");
  }

  RemoteServer<OSCloudConfiguration> server(String domain) {
    OSCloudConfiguration configuration = OSCloudType.getInstance().createDefaultConfiguration();
    configuration.setEmail(LOGIN);
    configuration.setPassword(PASSWORD);
    configuration.setDomain(domain);
    configuration.setLibraServer(broker.getUrl());
    return new RemoteServer<>("OpenShift", OSCloudType.getInstance(), configuration);
  }

  @SuppressWarnings("unchecked")
  OSServerRuntimeInstance connect(RemoteServer<OSCloudConfiguration> server) throws Exception {
    CompletableFuture<ServerRuntimeInstance<?>> connected = new CompletableFuture<>();
    ((ServerConnector<OSDeploymentConfiguration>)OSCloudType.getInstance().createConnector(server, new ServerTaskExecutor()))
      .connect(new ServerConnector.ConnectionCallback<>() {
        public void connected(ServerRuntimeInstance<OSDeploymentConfiguration> instance) {
          connected.complete(instance);
        }

        public void errorOccurred(String errorMessage) {
          connected.completeExceptionally(new IllegalStateException(errorMessage));
        }
      });
    return (OSServerRuntimeInstance)connected.get(60, TimeUnit.SECONDS);
  }

  /** Deploys the source with the settings as a run configuration would, and waits for the deployment. */
  DeploymentRuntime deploy(OSServerRuntimeInstance runtime, DeploymentSource source, OSDeploymentConfiguration configuration) throws Exception {
    CompletableFuture<DeploymentRuntime> deployed = new CompletableFuture<>();
    String name = configuration.getDeploymentSourceName(source);
    runtime.deploy(new DeploymentTask<>() {
      public DeploymentSource getSource() {
        return source;
      }

      public OSDeploymentConfiguration getConfiguration() {
        return configuration;
      }

      public boolean isDebugMode() {
        return false;
      }
    }, DeploymentLogManagerImpl.getInstance(project, name), new ServerRuntimeInstance.DeploymentOperationCallback() {
      public void succeeded(DeploymentRuntime deploymentRuntime) {
        deployed.complete(deploymentRuntime);
      }

      public void errorOccurred(String errorMessage) {
        deployed.completeExceptionally(new IllegalStateException(errorMessage));
      }
    });
    return deployed.get(60, TimeUnit.SECONDS);
  }

  List<String> deployments(OSServerRuntimeInstance runtime) throws Exception {
    List<String> result = new ArrayList<>();
    CompletableFuture<Void> listed = new CompletableFuture<>();
    runtime.computeDeployments(new ServerRuntimeInstance.ComputeDeploymentsCallback() {
      public void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime) {
        result.add(deploymentName);
      }

      public void succeeded() {
        listed.complete(null);
      }

      public void errorOccurred(String errorMessage) {
        listed.completeExceptionally(new IllegalStateException(errorMessage));
      }
    });
    listed.get(60, TimeUnit.SECONDS);
    return result;
  }

  @Override
  public void close() {
    broker.close();
  }
}
