/*
 * Manages deployments on the local CloudBees server over a line-based socket protocol. Each
 * command opens its own connection, writes one line and reads one answer line. start records the
 * host and port and sends a status probe, so an unreachable server makes start throw its
 * IOException. Deploy, undeploy and status requests all go through report, which maps the answer
 * line to a deployment status for the callback.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallback;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NonNls;

/**
 * The admin of the local CloudBees server, over its admin (JNDI) port: one command a connection ("deploy &lt;file&gt;",
 * "undeploy", "status"), answered by the application's state ("deployed", "not deployed", or "failed &lt;why&gt;").
 */
public class CBAdminLocalServerImpl implements JavaeeAdmin {
  @NonNls private static final String DEPLOYED = "deployed";
  /**
   * Prefix of a failure answer, trailing space included, so the reason text begins right after it.
   */
  @NonNls private static final String FAILED = "failed ";

  /**
   * Host and port are set by start, which must run before any command is sent.
   */
  private String myHost;
  private int myPort;

  public void start(String host, int port, String username, String password, JavaeeAdminStartCallback callback) throws Exception {
    myHost = host;
    myPort = port;
    send("status");
  }

  public void shutdown() {
  }

  public void startDeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    // A deploy whose connection fails is reported as FAILED, while undeploy and status report
    // UNKNOWN with the exception's message.
    report(deployment, "deploy " + source.getAbsolutePath(), DeploymentStatus.FAILED, callback);
  }

  public void startUndeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    report(deployment, "undeploy", DeploymentStatus.UNKNOWN, callback);
  }

  public void updateDeploymentStatus(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    report(deployment, "status", DeploymentStatus.UNKNOWN, callback);
  }

  private void report(DeploymentModel deployment, String command, DeploymentStatus statusOnError, JavaeeAdminDeployCallback callback) {
    try {
      String answer = send(command);
      // For example, the answer "failed disk full" gives FAILED with the reason "disk full".
      if (answer.startsWith(FAILED)) {
        callback.setDeploymentStatus(deployment, DeploymentStatus.FAILED, answer.substring(FAILED.length()));
      }
      else {
        // Only the exact answer "deployed" counts as deployed; "not deployed" and any other text
        // become NOT_DEPLOYED with no message.
        callback.setDeploymentStatus(deployment, DEPLOYED.equals(answer) ? DeploymentStatus.DEPLOYED : DeploymentStatus.NOT_DEPLOYED, null);
      }
    }
    catch (IOException e) {
      // Only IOException is caught, so a null or failed answer from send ends up here with its
      // message.
      callback.setDeploymentStatus(deployment, statusOnError, e.getMessage());
    }
  }

  private String send(String command) throws IOException {
    try (Socket socket = new Socket(myHost, myPort)) {
      // Autoflush is on, so println pushes the command out before the answer is read.
      new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(command);
      String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
      // A closed connection with no line gives null from readLine, and that becomes an IOException
      // naming the host and port.
      if (answer == null) throw new IOException("no answer from the CloudBees server at " + myHost + ":" + myPort);
      return answer;
    }
  }
}
