// Far end for the OpenShift v3 integration: the cluster's REST API on loopback, answering from its own in-memory state
// what the v3 agent sends: resources (projects under /oapi/v1/projects; services, pods and the rest of a project under
// /api/v1 or /oapi/v1 /namespaces/<project>/<kind>s) listed (pods by label selector), created (in an existing
// project) and deleted; project requests; templates processed (their parameters' values put in); pod logs. The
// "openshift" project holds the server's templates.
package stubs.openshift;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenShift3Server implements AutoCloseable {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String PROJECTS = "/oapi/v1/projects";
  private static final String SERVER_PROJECT = "openshift";

  private final HttpServer myServer;
  private final String myAuthorization;
  /** collection path -> name -> resource */
  private final Map<String, Map<String, ObjectNode>> myResources = new ConcurrentHashMap<>();
  private final Map<String, String> myLogs = new ConcurrentHashMap<>();

  public OpenShift3Server(String user, String password) throws IOException {
    myAuthorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    create(PROJECTS, "{\"kind\":\"Project\",\"metadata\":{\"name\":\"" + SERVER_PROJECT + "\"}}");
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    myServer.createContext("/", exchange -> {
      try {
        handle(exchange);
      }
      catch (RuntimeException e) {
        respond(exchange, 500, String.valueOf(e));
      }
    });
    myServer.start();
  }

  /** The server (API URL) an account names. */
  public String getUrl() {
    return "http://127.0.0.1:" + myServer.getAddress().getPort();
  }

  /** Adds a resource to a collection, as the cluster's own workings would (a pod a deployment started, a template). */
  public void create(String collection, String descriptor) throws IOException {
    ObjectNode resource = (ObjectNode)JSON.readTree(descriptor);
    myResources.computeIfAbsent(collection, path -> new LinkedHashMap<>()).put(resource.path("metadata").path("name").asText(), resource);
  }

  public JsonNode get(String collection, String name) {
    return myResources.getOrDefault(collection, Map.of()).get(name);
  }

  public void log(String project, String pod, String text) {
    myLogs.put(project + "/" + pod, text);
  }

  private void handle(HttpExchange exchange) throws IOException {
    if (!myAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      respond(exchange, 401, "{\"kind\":\"Status\",\"message\":\"Unauthorized\"}");
      return;
    }
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    String query = exchange.getRequestURI().getRawQuery();
    String[] parts = path.substring(1).split("/");
    String project = parts.length > 3 && parts[2].equals("namespaces") ? parts[3] : null;
    if (project != null && get(PROJECTS, project) == null) {
      respond(exchange, 404, "{\"kind\":\"Status\",\"message\":\"namespaces \\\"" + project + "\\\" not found\"}");
      return;
    }
    if (method.equals("GET") && parts.length == 7 && parts[6].equals("log")) {
      String log = myLogs.get(project + "/" + parts[5]);
      respond(exchange, log == null ? 404 : 200, log == null ? "" : log);
    }
    else if (method.equals("GET")) {
      List<JsonNode> items = new ArrayList<>();
      // A path naming one resource, such as a pod's own path, matches no collection and gets an
      // empty list with 200, where the API returns the resource or 404.
      for (ObjectNode resource : myResources.getOrDefault(path, Map.of()).values()) {
        if (selected(resource, query)) items.add(resource);
      }
      // Every list comes back with kind List and no list metadata, where the API names the list
      // after its items' kind, such as PodList, and gives it a resourceVersion.
      ObjectNode list = JSON.createObjectNode().put("kind", "List");
      list.putArray("items").addAll(items);
      respond(exchange, 200, list.toString());
    }
    else if (method.equals("POST") && path.endsWith("/processedtemplates")) {
      String template = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      for (JsonNode parameter : JSON.readTree(template).path("parameters")) {
        String value = JSON.writeValueAsString(parameter.path("value").asText());
        template = template.replace("${" + parameter.path("name").asText() + "}", value.substring(1, value.length() - 1));
      }
      respond(exchange, 201, template);
    }
    else if (method.equals("POST")) {
      ObjectNode resource = (ObjectNode)JSON.readTree(exchange.getRequestBody());
      String collection = path.equals("/oapi/v1/projectrequests") ? PROJECTS : path;
      String name = resource.path("metadata").path("name").asText();
      if (get(collection, name) != null) {
        respond(exchange, 409, "{\"kind\":\"Status\",\"message\":\"" + name + " already exists\"}");
        return;
      }
      if (collection.equals(PROJECTS)) resource.put("kind", "Project");
      if (project != null) resource.with("metadata").put("namespace", project);
      // Stored as posted apart from kind and namespace; the API server also fills in metadata such
      // as uid, resourceVersion and creationTimestamp.
      myResources.computeIfAbsent(collection, key -> new LinkedHashMap<>()).put(name, resource);
      respond(exchange, 201, resource.toString());
    }
    else if (method.equals("DELETE")) {
      String collection = path.substring(0, path.lastIndexOf('/'));
      ObjectNode removed = myResources.getOrDefault(collection, new LinkedHashMap<>()).remove(parts[parts.length - 1]);
      respond(exchange, removed == null ? 404 : 200, removed == null ? "{\"kind\":\"Status\",\"message\":\"not found\"}" : removed.toString());
    }
    else {
      respond(exchange, 404, "{\"kind\":\"Status\",\"message\":\"not found\"}");
    }
  }

  /** Whether the resource's labels hold every label=value of the query's labelSelector. */
  private static boolean selected(JsonNode resource, String query) {
    if (query == null || !query.startsWith("labelSelector=")) return true;
    String selector = URLDecoder.decode(query.substring("labelSelector=".length()), StandardCharsets.UTF_8);
    for (String label : selector.split(",")) {
      if (label.isEmpty()) continue;
      String[] nameValue = label.split("=", 2);
      // Only name=value terms are understood; Kubernetes selectors also allow !=, in, notin and
      // bare keys, and a bare key here has no value part, so indexing it throws and the reply is
      // 500.
      if (!resource.path("metadata").path("labels").path(nameValue[0]).asText().equals(nameValue[1])) return false;
    }
    return true;
  }

  static void respond(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    myServer.stop(0);
  }
}
