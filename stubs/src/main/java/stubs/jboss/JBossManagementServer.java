// Stand-in for the HTTP management interface of JBoss AS 7 / WildFly: POST /management with a JSON operation on a deployment
// (read-resource, read-attribute, add, deploy, undeploy, remove), on 127.0.0.1. Deployments are kept in memory; added content is
// checked (an archive must be a readable zip, a folder must exist) and uploaded bytes are stored in the given content folder.
package stubs.jboss;

import com.intellij.javaee.oss.jboss.agent.JBossDmrJson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public final class JBossManagementServer implements AutoCloseable {
  private final HttpServer myServer;
  private final File myContentDir;
  private final Map<String, Deployment> myDeployments = new LinkedHashMap<>();
  private final List<String> myOperations = new ArrayList<>();

  private static final class Deployment {
    final File myContent;
    boolean myEnabled;

    Deployment(File content) {
      myContent = content;
    }
  }

  /** @param port 0 for any free port */
  public JBossManagementServer(int port, File contentDir) throws IOException {
    myContentDir = contentDir;
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    myServer.createContext("/management", this::handle);
    myServer.start();
  }

  public int getPort() {
    return myServer.getAddress().getPort();
  }

  public synchronized boolean isDeployed(String name) {
    Deployment deployment = myDeployments.get(name);
    return deployment != null && deployment.myEnabled;
  }

  public synchronized boolean hasDeployment(String name) {
    return myDeployments.containsKey(name);
  }

  /** The operation names received, in order. */
  public synchronized List<String> getOperations() {
    return new ArrayList<>(myOperations);
  }

  @Override
  public void close() {
    myServer.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String response;
    int code;
    try {
      if (!"POST".equals(exchange.getRequestMethod())) throw new IllegalArgumentException("POST expected");
      Map<?, ?> operation = (Map<?, ?>)JBossDmrJson.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String result = execute(operation);
      response = "{\"outcome\":\"success\"" + (result == null ? "" : ",\"result\":" + result) + "}";
      code = 200;
    }
    catch (Exception e) {
      response = "{\"outcome\":\"failed\",\"failure-description\":" + JBossDmrJson.quote(String.valueOf(e.getMessage())) + "}";
      code = 500;
    }
    byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private synchronized String execute(Map<?, ?> operation) throws IOException {
    String name = String.valueOf(operation.get("operation"));
    myOperations.add(name);
    String deploymentName = getDeploymentName(operation);
    Deployment deployment = myDeployments.get(deploymentName);
    if (!name.equals("add") && deployment == null) {
      throw new IllegalArgumentException("Management resource deployment " + deploymentName + " not found");
    }
    switch (name) {
      case "read-resource":
        return "{\"name\":" + JBossDmrJson.quote(deploymentName) + ",\"enabled\":" + deployment.myEnabled + "}";
      case "read-attribute":
        if (!"enabled".equals(operation.get("name"))) throw new IllegalArgumentException("No attribute " + operation.get("name"));
        return String.valueOf(deployment.myEnabled);
      case "add":
        if (deployment != null) throw new IllegalArgumentException("Duplicate resource deployment " + deploymentName);
        deployment = new Deployment(readContent(deploymentName, operation.get("content")));
        deployment.myEnabled = Boolean.TRUE.equals(operation.get("enabled"));
        myDeployments.put(deploymentName, deployment);
        return null;
      case "deploy":
        deployment.myEnabled = true;
        return null;
      case "undeploy":
        deployment.myEnabled = false;
        return null;
      case "remove":
        if (deployment.myEnabled) throw new IllegalArgumentException("Deployment " + deploymentName + " is enabled");
        myDeployments.remove(deploymentName);
        return null;
      default:
        throw new IllegalArgumentException("No operation named '" + name + "'");
    }
  }

  private static String getDeploymentName(Map<?, ?> operation) {
    Object address = operation.get("address");
    if (address instanceof List && ((List<?>)address).size() == 1 && ((List<?>)address).get(0) instanceof Map) {
      Object name = ((Map<?, ?>)((List<?>)address).get(0)).get("deployment");
      if (name instanceof String) return (String)name;
    }
    throw new IllegalArgumentException("Not a deployment address: " + address);
  }

  private File readContent(String deploymentName, Object content) throws IOException {
    if (!(content instanceof List) || ((List<?>)content).size() != 1 || !(((List<?>)content).get(0) instanceof Map)) {
      throw new IllegalArgumentException("One content item expected");
    }
    Map<?, ?> item = (Map<?, ?>)((List<?>)content).get(0);
    File file;
    boolean archive;
    if (item.get("path") != null) {
      file = new File(String.valueOf(item.get("path")));
      archive = !Boolean.FALSE.equals(item.get("archive"));
    }
    else if (item.get("bytes") instanceof Map) {
      file = new File(myContentDir, deploymentName);
      Files.createDirectories(myContentDir.toPath());
      Files.write(file.toPath(), Base64.getDecoder().decode(String.valueOf(((Map<?, ?>)item.get("bytes")).get("BYTES_VALUE"))));
      archive = true;
    }
    else {
      throw new IllegalArgumentException("Unsupported content " + item.keySet());
    }
    if (archive) {
      try (ZipFile zip = new ZipFile(file)) {
        if (zip.size() == 0) throw new IllegalArgumentException("Empty archive " + file);
      }
      catch (IOException e) {
        throw new IllegalArgumentException("Not a readable archive: " + file);
      }
    }
    else if (!file.isDirectory()) {
      throw new IllegalArgumentException("No such folder: " + file);
    }
    return file;
  }
}
