/*
 * Connects to Heroku off the calling thread. connect queues a task on the shared task executor
 * that downloads the client library described by HEROKU, builds a HerokuServerRuntimeInstance on
 * those files and connects it. Because the callback is also passed to submit, a failure in the
 * download or the construction reaches it.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

public class HerokuConnector extends ServerConnector<HerokuDeploymentConfiguration> {
  /**
   * The library files are described by a resource on the classpath.
   */
  public static final ClientLibraryDescription HEROKU =
    new ClientLibraryDescription("heroku", HerokuConnector.class.getResource("/resources/HerokuClientLib.xml"));

  private final RemoteServer<HerokuCloudConfiguration> myServer;
  private final ServerTaskExecutor myTasksExecutor;

  public HerokuConnector(RemoteServer<HerokuCloudConfiguration> server, ServerTaskExecutor tasksExecutor) {
    myServer = server;
    myTasksExecutor = tasksExecutor;
  }

  @Override
  public void connect(ConnectionCallback<HerokuDeploymentConfiguration> callback) {
    myTasksExecutor.submit(
      () -> new HerokuServerRuntimeInstance(myServer, myTasksExecutor, ClientLibraryManager.getInstance().download(HEROKU)).connect(callback),
      callback);
  }
}
