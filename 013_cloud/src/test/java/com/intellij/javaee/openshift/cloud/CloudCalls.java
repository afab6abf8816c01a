/*
 * Turns the asynchronous remote-server calls into blocking ones for tests. Each call hands the
 * server a Callback bound to a CompletableFuture; the matching success method completes it,
 * errorOccurred fails it, and the caller waits up to 60 seconds. A timeout surfaces as a
 * TimeoutException, and a reported error as an ExecutionException whose cause is an
 * IllegalStateException carrying the message.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.RemoteOperationCallback;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The remote-server calls the cloud tests make as the host does, waiting for their callbacks (a failure comes as an
 * ExecutionException with the error message).
 */
public final class CloudCalls {
  private CloudCalls() {
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends ServerRuntimeInstance<?>> T connect(ServerConnector<?> connector) throws Exception {
    CompletableFuture<ServerRuntimeInstance<?>> connected = new CompletableFuture<>();
    ((ServerConnector)connector).connect(new Callback<>(connected) {
      public void connected(ServerRuntimeInstance instance) {
        connected.complete(instance);
      }
    });
    // The unchecked cast hands back whatever runtime type the caller expects; a mismatch fails
    // only where the caller uses the result.
    return (T)connected.get(60, TimeUnit.SECONDS);
  }

  public static Map<String, DeploymentRuntime> deployments(ServerRuntimeInstance<?> runtime) throws Exception {
    // Keeps deployments in the order the server reports them; a repeated name replaces the earlier
    // runtime.
    Map<String, DeploymentRuntime> result = new LinkedHashMap<>();
    CompletableFuture<Void> listed = new CompletableFuture<>();
    runtime.computeDeployments(new Callback<>(listed) {
      public void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime) {
        result.put(deploymentName, deploymentRuntime);
      }

      public void succeeded() {
        listed.complete(null);
      }
    });
    // The map is returned only after succeeded, so every addDeployment reported before it is
    // included.
    listed.get(60, TimeUnit.SECONDS);
    return result;
  }

  public static <D extends DeploymentConfiguration> DeploymentRuntime deploy(ServerRuntimeInstance<D> runtime, DeploymentSource source,
                                                                            D configuration, DeploymentLogManager logManager) throws Exception {
    CompletableFuture<DeploymentRuntime> deployed = new CompletableFuture<>();
    // A minimal task that gives the server only the source and configuration passed in.
    runtime.deploy(new DeploymentTask<>() {
      public DeploymentSource getSource() {
        return source;
      }

      public D getConfiguration() {
        return configuration;
      }
    }, logManager, new Callback<>(deployed) {
      public void succeeded(DeploymentRuntime deploymentRuntime) {
        deployed.complete(deploymentRuntime);
      }
    });
    return deployed.get(60, TimeUnit.SECONDS);
  }

  public static void undeploy(DeploymentRuntime deployment) throws Exception {
    CompletableFuture<Void> undeployed = new CompletableFuture<>();
    deployment.undeploy(new Callback<>(undeployed) {
      public void succeeded() {
        undeployed.complete(null);
      }
    });
    undeployed.get(60, TimeUnit.SECONDS);
  }

  /** The callbacks of the calls: an error fails the future. */
  private abstract static class Callback<T> implements RemoteOperationCallback, ServerConnector.ConnectionCallback,
    ServerRuntimeInstance.ComputeDeploymentsCallback, ServerRuntimeInstance.DeploymentOperationCallback, DeploymentRuntime.UndeploymentTaskCallback {
    /**
     * A future completes only once, so after the first success or error any later callback leaves
     * it unchanged.
     */
    private final CompletableFuture<T> myFuture;

    Callback(CompletableFuture<T> future) {
      myFuture = future;
    }

    /**
     * Every call shares this error path, whichever callback interface it came through.
     */
    public void errorOccurred(String errorMessage) {
      myFuture.completeExceptionally(new IllegalStateException(errorMessage));
    }

    /**
     * No-op defaults let each call override only the success method it waits for.
     */
    public void connected(ServerRuntimeInstance instance) {
    }

    public void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime) {
    }

    public void succeeded() {
    }

    public void succeeded(DeploymentRuntime deploymentRuntime) {
    }
  }
}
