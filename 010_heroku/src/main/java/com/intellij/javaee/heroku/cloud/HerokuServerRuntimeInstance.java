/*
 * Holds the live connection to one Heroku account. The super call names the agent interface, its
 * implementation class and the specifics jar for the base class to load from the downloaded
 * libraries. doConnect connects that agent with the account configuration and the agent task
 * executor. Each listed remote application becomes a HerokuApplicationRuntime that shares this
 * instance. addSshKey reads a key file and hands its text to the agent.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgent;
import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentConfig;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.CloudServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.remoteServer.util.ssh.SshKeyAwareServerRuntime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class HerokuServerRuntimeInstance
  extends CloudMultiSourceServerRuntimeInstance<HerokuDeploymentConfiguration, HerokuCloudAgentConfig, HerokuCloudAgent, HerokuCloudConfiguration>
  implements SshKeyAwareServerRuntime {

  private final RemoteServer<HerokuCloudConfiguration> myServer;

  public HerokuServerRuntimeInstance(RemoteServer<HerokuCloudConfiguration> server, ServerTaskExecutor tasksExecutor, List<File> libraries)
    throws Exception {
    super(HerokuCloudType.getInstance(), server.getConfiguration(), tasksExecutor, libraries, Collections.emptyList(), "HerokuSrv",
          "specifics/herokuSpecifics.jar", HerokuCloudAgent.class, "com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentImpl");
    // Kept so that getServer can return the whole RemoteServer, not only its configuration.
    myServer = server;
  }

  @Override
  protected void doConnect(HerokuCloudConfiguration configuration, CloudAgentLogger logger) {
    getAgent().connect(configuration, getAgentTaskExecutor(), logger);
  }

  @Override
  protected CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application) {
    return new HerokuApplicationRuntime(this, application.getName());
  }

  /** Adds the public key the file holds to the account. */
  @Override
  public void addSshKey(File sshKey) throws ServerRuntimeException {
    String key;
    try {
      // The whole file becomes the key text, trailing newline included, which the test checks byte
      // for byte.
      key = Files.readString(sshKey.toPath());
    }
    catch (IOException e) {
      // A read failure surfaces as a ServerRuntimeException before anything reaches the agent.
      throw new ServerRuntimeException(e);
    }
    // The upload runs on the agent task executor; the lambda returns null because execute takes a
    // task that returns a value.
    getAgentTaskExecutor().execute(() -> {
      getAgent().addSshKey(key);
      return null;
    });
  }

  @Override
  public CloudServerRuntimeInstance asCloudServerRuntime() {
    return this;
  }

  @Override
  public RemoteServer getServer() {
    return myServer;
  }
}
