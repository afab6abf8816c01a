/*
 * connect must run first. It stores the error handler and creates the API client, and every other
 * method reads both from these shared fields, including those of the inner Deployment. Each
 * request runs through call, which turns a RuntimeException into one onError message. Deployments
 * are name holders built without any request. Their methods issue app requests by that name, and
 * application adapts the library's App to CloudGitApplication.
 */
package com.intellij.javaee.heroku.agent.cloud;

import com.heroku.api.App;
import com.heroku.api.HerokuAPI;
import com.heroku.api.connection.HttpClientConnection;
import com.heroku.api.exception.RequestFailedException;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.intellij.remoteServer.agent.util.CloudLoggingHandler;
import com.intellij.remoteServer.agent.util.DeploymentData;
import com.intellij.remoteServer.agent.util.DeploymentDataImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The agent over the Heroku platform API (the server is the library's, set by the system property heroku.host).
 * Every failed call goes to the error handler given on connect and returns null.
 */
public class HerokuCloudAgentImpl implements HerokuCloudAgent {
  /**
   * The HTTP status the platform answers for an app that does not exist.
   */
  private static final int NOT_FOUND = 404;

  /**
   * Set by connect and read by every Deployment through the outer instance.
   */
  private HerokuAPI myApi;
  private CloudAgentErrorHandler myErrorHandler;

  @Override
  public void connect(HerokuCloudAgentConfig config, CloudAgentErrorHandler errorHandler, CloudAgentLogger logger) {
    // Stored first, because call, used just below, reports through it.
    myErrorHandler = errorHandler;
    // The API key, kept in the password field, is the only credential handed to the client.
    myApi = new HerokuAPI(new HttpClientConnection(), config.getPassword());
    // Fetching the user info checks the key; a rejected key is reported to the error handler
    // instead of being thrown from connect.
    call(() -> myApi.getUserInfo());
  }

  @Override
  public void addSshKey(String key) {
    // Adds the key to the account; a failure is reported, not thrown.
    call(() -> {
      myApi.addKey(key);
      return null;
    });
  }

  @Override
  public HerokuCloudAgentDeployment createDeployment(String deploymentName, CloudLoggingHandler loggingHandler) {
    // No request is made here; the app is only touched when a Deployment method runs.
    return new Deployment(deploymentName);
  }

  @Override
  public DeploymentData[] getDeployments() {
    // Lists every app in the account, each passed with true as the second argument; if the request
    // fails, call yields null rather than an empty array.
    return call(() -> myApi.listApps().stream().map(app -> new DeploymentDataImpl(app.getName(), true)).toArray(DeploymentData[]::new));
  }

  @Override
  public void disconnect() {
    // Guarded so that disconnect before connect does nothing; the client's connection is closed,
    // but myApi keeps its reference.
    if (myApi != null) myApi.getConnection().close();
  }

  /**
   * Catches only RuntimeException, so an Error still propagates; myErrorHandler is read on
   * failure, so connect must have run first.
   */
  private <T> T call(Supplier<T> request) {
    try {
      return request.get();
    }
    catch (RuntimeException e) {
      // Only the exception's message reaches the handler, and that message may be null.
      myErrorHandler.onError(e.getMessage());
      return null;
    }
  }

  /**
   * Null maps to null, so a missing app stays null; the adapter reads the App on each call instead
   * of copying its fields.
   */
  private static CloudGitApplication application(App app) {
    return app == null ? null : new CloudGitApplication() {
      @Override
      public String getGitUrl() {
        return app.getGitUrl();
      }

      @Override
      public String getWebUrl() {
        return app.getWebUrl();
      }

      @Override
      public String getName() {
        return app.getName();
      }
    };
  }

  private class Deployment implements HerokuCloudAgentDeployment {
    private final String myName;

    Deployment(String name) {
      myName = name;
    }

    @Override
    public CloudGitApplication createApplication() {
      // Creates an app with this deployment's name and adapts the returned App; a refused create
      // is reported through call.
      return call(() -> application(myApi.createApp(new App().named(myName))));
    }

    @Override
    public CloudGitApplication findApplication() {
      return call(() -> {
        try {
          return application(myApi.getApp(myName));
        }
        catch (RequestFailedException e) {
          // A 404 means the app does not exist, which is an ordinary answer here, so it yields
          // null without calling the error handler; any other status is rethrown and reported by
          // call.
          if (e.getStatusCode() == NOT_FOUND) return null;
          throw e;
        }
      });
    }

    @Override
    public void deleteApplication() {
      call(() -> {
        myApi.destroyApp(myName);
        return null;
      });
    }

    @Override
    public CloudGitApplication findApplication4Repository(String[] repositoryUrls) {
      List<String> urls = Arrays.asList(repositoryUrls);
      // Scans all apps and returns the first, in listApps order, whose git URL exactly equals one
      // of the given URLs; no match gives null.
      return call(() -> myApi.listApps().stream().filter(app -> urls.contains(app.getGitUrl())).findFirst().map(HerokuCloudAgentImpl::application).orElse(null));
    }

    @Override
    public void showLog(CloudAgentLoggingHandler loggingHandler) {
      call(() -> {
        // Reads the log stream as UTF-8 and hands each line, without its terminator, to println;
        // the reader and stream are closed when the try ends, even on error.
        try (BufferedReader log = new BufferedReader(new InputStreamReader(myApi.getLogs(myName).openStream(), StandardCharsets.UTF_8))) {
          for (String line = log.readLine(); line != null; line = log.readLine()) loggingHandler.println(line);
        }
        catch (IOException e) {
          // Wrapping the IOException as unchecked lets it leave the Supplier, so call reports it
          // like any other failure.
          throw new UncheckedIOException(e);
        }
        return null;
      });
    }
  }
}
