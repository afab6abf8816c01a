// Far end for the OpenShift v2 integration: the broker's REST API on loopback, answering from its own in-memory state
// what the OpenShift client sends: the API's links, the user of the one login it accepts and the user's SSH keys,
// domains with their gear sizes, the cartridges, and applications (created with their cartridges, listed, deleted;
// each with a local bare git repository as its git URL, and a gear folder holding its cartridge's server log and the
// port list of its debug port, 8787).
package stubs.openshift;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.jgit.api.Git;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenShiftBrokerServer implements AutoCloseable {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String REST = "/broker/rest/";
  private static final List<String> GEAR_SIZES = List.of("small", "medium");
  private static final Set<String> STANDALONE = Set.of("php-5.4", "jbossews-2.0", "jbossas-7");
  private static final List<String> CARTRIDGES = List.of("php-5.4", "jbossews-2.0", "jbossas-7", "mysql-5.5", "postgresql-9.2");

  private final HttpServer myServer;
  private final String myLogin;
  private final String myPassword;
  private final File myRepositories;
  private final Map<String, Map<String, Map<String, Object>>> myDomains = new ConcurrentHashMap<>();
  private final Map<String, Map<String, Object>> myKeys = new ConcurrentHashMap<>();
  private volatile String myGearHost = "127.0.0.1";

  public OpenShiftBrokerServer(String login, String password, File repositories, String... domains) throws IOException {
    myLogin = login;
    myPassword = password;
    myRepositories = repositories;
    for (String domain : domains) myDomains.put(domain, new ConcurrentHashMap<>());
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    myServer.createContext("/", exchange -> {
      try {
        handle(exchange);
      }
      catch (RuntimeException e) {
        respond(exchange, 500, envelope(null, null, String.valueOf(e)));
      }
    });
    myServer.start();
  }

  /** The server (API URL) an account names. */
  public String getUrl() {
    return "http://127.0.0.1:" + myServer.getAddress().getPort();
  }

  public Map<String, Map<String, Object>> getKeys() {
    return myKeys;
  }

  /** The content of the SSH keys uploaded to the account. */
  public Collection<String> getKeyContents() {
    return myKeys.values().stream().map(key -> (String)key.get("content")).toList();
  }

  /** The loopback address of the gears' SSH server, where new applications live. */
  public void setGearHost(String host) {
    myGearHost = host;
  }

  /** The application as the broker keeps it (its cartridges, gear profile, scaling), or null. */
  public Map<String, Object> getApplication(String domain, String name) {
    return myDomains.get(domain).get(name);
  }

  /** The gear of the application with the id: its cartridge's folder with a logs folder; null for an unknown id. */
  public File getGear(String uuid) {
    File gear = new File(myRepositories, "gears/" + uuid);
    return gear.isDirectory() ? gear : null;
  }

  public File getRepository(String domain, String name) {
    return new File(myRepositories, domain + "/" + name + ".git");
  }

  private void handle(HttpExchange exchange) throws IOException {
    String auth = "Basic " + Base64.getEncoder().encodeToString((myLogin + ":" + myPassword).getBytes(StandardCharsets.UTF_8));
    if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      respond(exchange, 401, envelope(null, null, "Your credentials are not authorized to access this resource"));
      return;
    }
    String method = exchange.getRequestMethod();
    String[] path = exchange.getRequestURI().getPath().substring(REST.length()).split("/");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    @SuppressWarnings("unchecked") Map<String, Object> params = body.startsWith("{") ? JSON.readValue(body, Map.class) : Map.of();
    // "domain/<id>/application/<name>/cartridges" routes as "domain * application * cartridges"
    List<String> parts = new ArrayList<>(List.of(path));
    for (int i = 1; i < parts.size() && parts.get(0).equals("domain"); i += 2) parts.set(i, "*");
    String route = method + " " + String.join(" ", parts);
    Map<String, Map<String, Object>> apps = path.length > 1 && path[0].equals("domain") ? myDomains.get(path[1]) : null;
    Map<String, Object> app = apps != null && path.length > 3 ? apps.get(path[3]) : null;
    switch (route) {
      case "GET api" -> respond(exchange, 200, envelope("links", Map.of(
        "GET_USER", link("GET", "user"), "LIST_DOMAINS", link("GET", "domains"), "LIST_CARTRIDGES", link("GET", "cartridges"))));
      // consumed_gears stays 0 however many applications exist, where the broker counts the gears
      // in use.
      case "GET user" -> respond(exchange, 200, envelope("user", Map.of(
        "id", "u1", "login", myLogin, "max_gears", 16, "consumed_gears", 0,
        "links", Map.of("LIST_KEYS", link("GET", "user/keys"), "ADD_KEY", link("POST", "user/keys")))));
      case "GET user keys" -> respond(exchange, 200, envelope("keys", new ArrayList<>(myKeys.values())));
      case "POST user keys" -> {
        Map<String, Object> key = Map.of("name", params.get("name"), "type", params.get("type"), "content", params.get("content"),
                                         "links", Map.of());
        myKeys.put((String)params.get("name"), key);
        respond(exchange, 201, envelope("key", key));
      }
      case "GET cartridges" -> respond(exchange, 200, envelope("cartridges", CARTRIDGES.stream().map(OpenShiftBrokerServer::cartridge).toList()));
      // Domains come only from the constructor, and no route creates or deletes one, though the
      // broker's API does; an unknown domain leaves apps null, so listing or creating its
      // applications replies 500 rather than 404.
      case "GET domains" -> respond(exchange, 200, envelope("domains", myDomains.keySet().stream().sorted().map(this::domain).toList()));
      case "GET domain * applications" -> respond(exchange, 200, envelope("applications", new ArrayList<>(apps.values())));
      case "POST domain * applications" -> {
        String name = (String)params.get("name");
        @SuppressWarnings("unchecked") List<Map<String, Object>> cartridges = (List<Map<String, Object>>)params.get("cartridges");
        String cartridge = (String)cartridges.get(0).get("name");
        // Only the first cartridge is checked, and gear_profile not at all; the broker also
        // refuses unknown embedded cartridges and gear sizes outside the domain's list.
        if (apps.containsKey(name) || !STANDALONE.contains(cartridge)) {
          respond(exchange, 422, envelope(null, null, apps.containsKey(name) ? "Application " + name + " already exists" : "Invalid cartridge"));
          return;
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        try {
          createRepository(getRepository(path[1], name), cartridge);
          Path logs = Files.createDirectories(myRepositories.toPath().resolve("gears/" + uuid + "/" + cartridge + "/logs"));
          Files.writeString(logs.resolve("server.log"), "Started " + cartridge + "\n");
          Path bin = Files.createDirectories(logs.getParent().getParent().resolve("bin"));
          Files.writeString(bin.resolve("rhc-list-ports"), "#!/bin/sh\necho 'java -> " + myGearHost + ":8787' >&2\n");
          bin.resolve("rhc-list-ports").toFile().setExecutable(true);
        }
        catch (Exception e) {
          throw new IOException(e);
        }
        String prefix = "domain/" + path[1] + "/application/" + name;
        // Both URLs differ from the broker's: app_url is a path on the gear host rather than an
        // application-and-domain host name, and git_url is the bare repository's local file URI
        // rather than an SSH URL to the gear.
        Map<String, Object> created = new LinkedHashMap<>(Map.of(
          "name", name, "uuid", uuid, "framework", cartridge, "domain_id", path[1],
          "creation_time", java.time.Instant.now().toString(),
          "scalable", String.valueOf(Boolean.parseBoolean(String.valueOf(params.get("scale")))),
          "gear_profile", params.getOrDefault("gear_profile", GEAR_SIZES.get(0)),
          "app_url", "http://" + myGearHost + "/" + path[1] + "/" + name + "/", "git_url", getRepository(path[1], name).toURI().toString()));
        created.put("cartridges", new ArrayList<>(cartridges.stream().map(named -> cartridge((String)named.get("name"))).toList()));
        created.put("links", Map.of("DELETE", link("DELETE", prefix), "ADD_CARTRIDGE", link("POST", prefix + "/cartridges"),
                                    "LIST_CARTRIDGES", link("GET", prefix + "/cartridges")));
        apps.put(name, created);
        respond(exchange, 201, envelope("application", created));
      }
      case "DELETE domain * application *" -> {
        // Only the broker's entry goes: the bare repository and the gear folder stay on disk,
        // where deleting an application on OpenShift destroys its gear.
        if (app != null) apps.remove(path[3]);
        respond(exchange, app == null ? 404 : 200, envelope(null, null));
      }
      case "POST domain * application * cartridges" -> {
        @SuppressWarnings("unchecked") String name = (String)((Map<String, Object>)params.get("cartridge")).get("name");
        Map<String, Object> embedded = cartridge(name);
        @SuppressWarnings("unchecked") List<Object> cartridges = (List<Object>)app.get("cartridges");
        // Any name is appended, even a standalone or already present cartridge, which the broker
        // refuses; for an unknown application app is null, and the handler's 500 reply follows
        // instead of 404.
        cartridges.add(embedded);
        respond(exchange, 201, envelope("cartridge", embedded, name + " added to " + path[3]));
      }
      default -> respond(exchange, 404, envelope(null, null, "Not found: " + route));
    }
  }

  /** A new application's repository holds the cartridge's template: a README and the markers folder. */
  private static void createRepository(File repository, String cartridge) throws Exception {
    Git.init().setBare(true).setDirectory(repository).call().close();
    File template = Files.createTempDirectory("template").toFile();
    try (Git git = Git.cloneRepository().setURI(repository.toURI().toString()).setDirectory(template).call()) {
      Files.createDirectories(template.toPath().resolve(".openshift/markers"));
      Files.writeString(template.toPath().resolve(".openshift/markers/README"), "Markers of the " + cartridge + " cartridge\n");
      Files.writeString(template.toPath().resolve("README"), "Template of the " + cartridge + " cartridge\n");
      git.add().addFilepattern(".").call();
      git.commit().setMessage("Creating template").call();
      git.push().call();
    }
  }

  private Map<String, Object> domain(String id) {
    Map<String, Object> addApplication = link("POST", "domain/" + id + "/applications");
    addApplication.put("optional_params", List.of(Map.of("name", "gear_profile", "type", "string", "valid_options", GEAR_SIZES)));
    return Map.of("id", id, "suffix", "localhost", "links", Map.of(
      "LIST_APPLICATIONS", link("GET", "domain/" + id + "/applications"), "ADD_APPLICATION", addApplication));
  }

  private static Map<String, Object> cartridge(String name) {
    return Map.of("name", name, "display_name", name, "type", STANDALONE.contains(name) ? "standalone" : "embedded", "links", Map.of());
  }

  private Map<String, Object> link(String method, String path) {
    return new LinkedHashMap<>(Map.of("href", getUrl() + REST + path, "method", method, "rel", path,
                                      "required_params", List.of(), "optional_params", List.of()));
  }

  private static Map<String, Object> envelope(String type, Object data, String... messages) {
    Map<String, Object> envelope = new LinkedHashMap<>();
    envelope.put("type", type);
    // Every reply says ok, errors included, where the broker's status names the outcome, such as
    // not_found or unauthorized.
    envelope.put("status", "ok");
    envelope.put("data", data);
    envelope.put("messages", List.of(messages).stream().map(text -> Map.of("text", text, "field", "result", "severity", "result", "exit_code", 0)).toList());
    return envelope;
  }


  private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
    OpenShift3Server.respond(exchange, status, JSON.writeValueAsString(body));
  }

  @Override
  public void close() {
    myServer.stop(0);
  }
}
