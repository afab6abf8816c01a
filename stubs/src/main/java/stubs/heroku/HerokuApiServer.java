// Far end for the Heroku integration: the Heroku platform API on loopback, answering from its own in-memory state
// what the Heroku API client sends: the account of the one API key it accepts, its SSH keys, its apps (each with a
// local bare git repository as its git URL) and their logs (a log session's URL streams the lines the test added).
package stubs.heroku;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.jgit.api.Git;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each request in handle: log paths are served first without the API key; every other path
 * needs Basic credentials with an empty user name and the key as password. The remaining paths are
 * matched as a route string in which an app's name becomes an asterisk.
 */
public final class HerokuApiServer implements AutoCloseable {
  private static final ObjectMapper JSON = new ObjectMapper();

  private final HttpServer myServer;
  private final String myEmail;
  private final String myApiKey;
  private final File myRepositories;
  private final Map<String, Map<String, Object>> myApps = new ConcurrentHashMap<>();
  private final Map<String, List<String>> myLogs = new ConcurrentHashMap<>();
  private final List<String> myKeys = new CopyOnWriteArrayList<>();

  public HerokuApiServer(String email, String apiKey, File repositories) throws IOException {
    myEmail = email;
    myApiKey = apiKey;
    myRepositories = repositories;
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    myServer.createContext("/", this::handle);
    myServer.start();
  }

  /** The value of the client's heroku.host setting. */
  public String getUrl() {
    return "http://127.0.0.1:" + myServer.getAddress().getPort();
  }

  public List<String> getKeys() {
    return myKeys;
  }

  public boolean hasApp(String name) {
    return myApps.containsKey(name);
  }

  public File getRepository(String app) {
    return new File(myRepositories, app + ".git");
  }

  public void log(String app, String line) {
    myLogs.computeIfAbsent(app, name -> new CopyOnWriteArrayList<>()).add(line);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
    if (path[0].equals("logs")) {
      // The whole log is written at once and the response then ends, unlike a tailing Heroku log
      // session, which keeps the connection open for new lines.
      respond(exchange, 200, String.join("\n", myLogs.getOrDefault(path[1], List.of())) + "\n");
      return;
    }
    if (!("Basic " + java.util.Base64.getEncoder().encodeToString((":" + myApiKey).getBytes(StandardCharsets.UTF_8)))
      .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      respond(exchange, 401, "{\"id\":\"unauthorized\",\"message\":\"Invalid credentials provided.\"}");
      return;
    }
    Map<?, ?> body = method.equals("POST") ? JSON.readValue(exchange.getRequestBody(), Map.class) : Map.of();
    String route = method + " " + path[0] + (path.length > 1 ? " " + (path[0].equals("apps") ? "*" : path[1]) : "") +
                   (path.length > 2 ? " " + path[2] : "");
    Map<String, Object> app = path.length > 1 && path[0].equals("apps") ? myApps.get(path[1]) : null;
    switch (route) {
      case "GET account" -> respond(exchange, 200, Map.of("email", myEmail, "id", "01234567-89ab-cdef-0123-456789abcdef"));
      case "POST account keys" -> {
        myKeys.add((String)body.get("public_key"));
        respond(exchange, 201, Map.of("public_key", body.get("public_key")));
      }
      case "GET apps" -> respond(exchange, 200, new ArrayList<>(myApps.values()));
      case "POST apps" -> {
        String name = (String)body.get("name");
        if (myApps.containsKey(name)) {
          respond(exchange, 422, Map.of("id", "invalid_params", "message", "Name " + name + " is already taken"));
          return;
        }
        try {
          Git.init().setBare(true).setDirectory(getRepository(name)).call().close();
        }
        catch (Exception e) {
          throw new IOException(e);
        }
        Map<String, Object> created = Map.of("id", name, "name", name, "git_url", getRepository(name).toURI().toString(),
                                             "web_url", getUrl() + "/apps/" + name + "/");
        myApps.put(name, created);
        respond(exchange, 201, created);
      }
      case "GET apps *" -> respond(exchange, app == null ? 404 : 200, app == null ? Map.of("id", "not_found") : app);
      case "DELETE apps *" -> respond(exchange, app == null ? 404 : 200, app == null ? Map.of("id", "not_found") : myApps.remove(path[1]));
      case "POST apps * log-sessions" -> respond(exchange, app == null ? 404 : 201, Map.of("logplex_url", getUrl() + "/logs/" + path[1]));
      default -> respond(exchange, 404, Map.of("id", "not_found"));
    }
  }

  private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
    byte[] bytes = (body instanceof String ? (String)body : JSON.writeValueAsString(body)).getBytes(StandardCharsets.UTF_8);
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
