package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import stubs.HostProject;
import stubs.HostStart;
import stubs.openshift.OpenShiftBrokerServer;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;

import java.io.File;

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

  OSServerRuntimeInstance connect(RemoteServer<OSCloudConfiguration> server) throws Exception {
    return CloudCalls.connect(OSCloudType.getInstance().createConnector(server, new ServerTaskExecutor()));
  }

  /** Deploys the source with the settings as a run configuration would, and waits for the deployment. */
  DeploymentRuntime deploy(OSServerRuntimeInstance runtime, DeploymentSource source, OSDeploymentConfiguration configuration) throws Exception {
    return CloudCalls.deploy(runtime, source, configuration, DeploymentLogManagerImpl.getInstance(project, configuration.getDeploymentSourceName(source)));
  }

  @Override
  public void close() {
    broker.close();
  }
}
