package com.intellij.javaee.oss.jboss.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgentBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * The agent of JBoss AS 7: runs management operations through the server's HTTP management interface ({@code /management}, JSON).
 * A deployment is added under its name, then deployed; one already there is undeployed and removed first. On this machine
 * ("is.local") the server reads the deployment at its path, in place; a remote one gets an archive's bytes, and reads a folder at
 * the path it was staged to.
 */
public class JBoss7Agent extends VendorSpecificAgentBase {
  private static final String SOURCE_PATH = "source.path";
  private static final String IS_LOCAL = "is.local";
  private static final String SUCCESS = "success";
  private static final long START_TIMEOUT = 120000;

  private URL myManagementUrl;
  private boolean myLocal;

  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    super.init(host, port, username, password, initParameters, callback);
    myLocal = Boolean.parseBoolean(initParameters.get(IS_LOCAL));
    try {
      myManagementUrl = new URL("http", host, port, "/management");
    }
    catch (IOException e) {
      getLog().errorEx(e);
    }
  }

  /**
   * Waits until the server says it is running: while it boots, its management answers 503 or nothing at all.
   *
   * @return false when it does not say so within the time limit
   * @throws SecurityException at once, with the server's answer, when the server refuses the login
   */
  public boolean connect() {
    long deadline = System.currentTimeMillis() + START_TIMEOUT;
    while (true) {
      try {
        if ("running".equals(execute("{\"operation\":\"read-attribute\",\"name\":\"server-state\"}"))) return true;
      }
      catch (IOException e) {
        getLog().debugEx(e);
      }
      if (System.currentTimeMillis() > deadline) return false;
      try {
        Thread.sleep(200);
      }
      catch (InterruptedException e) {
        return false;
      }
    }
  }

  public void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_FAILED, () -> {
      if (exists(deploymentName)) {
        remove(deploymentName);
      }
      String path = deployParameters.get(SOURCE_PATH);
      String content = myLocal || source.isDirectory()
                       ? "{\"path\":" + JBossDmrJson.quote(path) + ",\"archive\":" + !source.isDirectory() + "}"
                       : "{\"bytes\":{\"BYTES_VALUE\":\"" + Base64.getEncoder().encodeToString(Files.readAllBytes(source.toPath())) + "\"}}";
      deploy(deploymentName, content);
      return DeploymentStatusWrapper.STATUS_DEPLOYED;
    });
  }

  /**
   * Adds the deployment with that content, then deploys it.
   */
  protected void deploy(String deploymentName, String content) throws IOException {
    execute(operation("add", deploymentName, "\"content\":[" + content + "]"));
    execute(operation("deploy", deploymentName, null));
  }

  public void startUndeploy(String deploymentName, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_UNKNOWN, () -> {
      if (exists(deploymentName)) {
        remove(deploymentName);
      }
      return DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;
    });
  }

  public void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_UNKNOWN, () -> {
      boolean deployed = exists(deploymentName) &&
                         Boolean.TRUE.equals(execute(operation("read-attribute", deploymentName, "\"name\":\"enabled\"")));
      return deployed ? DeploymentStatusWrapper.STATUS_DEPLOYED : DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;
    });
  }

  public void destroy() {
  }

  private boolean exists(String deploymentName) throws IOException {
    Map<?, ?> response = send(operation("read-resource", deploymentName, null));
    return SUCCESS.equals(response.get("outcome"));
  }

  private void remove(String deploymentName) throws IOException {
    execute(operation("undeploy", deploymentName, null));
    execute(operation("remove", deploymentName, null));
  }

  protected static String operation(String name, String deploymentName, String parameters) {
    return "{\"operation\":" + JBossDmrJson.quote(name) + ",\"address\":[{\"deployment\":" + JBossDmrJson.quote(deploymentName) + "}]" +
           (parameters == null ? "" : "," + parameters) + "}";
  }

  /**
   * @return the operation's result
   * @throws IOException when the server can't be reached or the operation failed (with the server's description)
   * @throws SecurityException when the server refuses the login
   */
  protected Object execute(String operation) throws IOException {
    Map<?, ?> response = send(operation);
    if (!SUCCESS.equals(response.get("outcome"))) {
      throw new IOException(String.valueOf(response.get("failure-description")));
    }
    return response.get("result");
  }

  private Map<?, ?> send(String operation) throws IOException {
    if (myManagementUrl == null) throw new IOException("no management address");
    HttpURLConnection connection = (HttpURLConnection)myManagementUrl.openConnection();
    try {
      if (getUsername() != null && !getUsername().isEmpty()) {
        connection.setAuthenticator(new Authenticator() {
          protected PasswordAuthentication getPasswordAuthentication() {
            String password = getPassword();
            return new PasswordAuthentication(getUsername(), password == null ? new char[0] : password.toCharArray());
          }
        });
      }
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(operation.getBytes(StandardCharsets.UTF_8));
      }
      int code = connection.getResponseCode();
      // A refused login is the server's answer, not a server still starting: no waiting or retry changes it.
      if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
        throw new SecurityException("HTTP " + code + " " + connection.getResponseMessage() + " from " + myManagementUrl);
      }
      InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
      if (in == null) throw new IOException("HTTP " + code + " from " + myManagementUrl);
      String body;
      try (InputStream stream = in) {
        body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
      }
      Object response;
      try {
        response = JBossDmrJson.parse(body);
      }
      catch (IllegalArgumentException e) {
        throw new IOException("HTTP " + code + " from " + myManagementUrl + ": " + body, e);
      }
      if (!(response instanceof Map)) throw new IOException("unexpected answer: " + response);
      return (Map<?, ?>)response;
    }
    finally {
      connection.disconnect();
    }
  }
}
