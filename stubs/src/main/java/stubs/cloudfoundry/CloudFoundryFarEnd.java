// Stand-in for a Cloud Foundry cloud (the far end of the Cloud Foundry agents), on loopback: the cloud controller of
// API v2 with its login server (what the served Java client 1.1.3 sends: info, OAuth2 password login, organizations,
// spaces, domains, routes, apps with bits upload, staging log and instances), and the legacy API v1 the v1-era client
// speaks (token login, user registration, apps, services, instances with their debug address). It answers from its own
// in-memory state: an application starts only once bits were uploaded; its instances run after a short start when the
// bits are a web archive, and flap when they are not.
package stubs.cloudfoundry;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Answers every request through handle, which runs answer while holding this object's lock, so the
 * setup methods a test calls and the requests see one state. answer joins the method and raw path
 * into one route string and tries the routes in order: first those needing no login, then, once a
 * bearer token from an earlier login is found, the v2 routes and then the v1 ones. Applications
 * created through v2 carry a space guid and v1 ones carry none, which is how the listings and
 * findApp keep the two APIs' applications apart.
 */
public class CloudFoundryFarEnd implements AutoCloseable {
  private static final long START_MILLIS = 300;
  /** The memory (megabytes) an account may give its applications. */
  private int myMemoryLimit = 2048;

  private final ObjectMapper myJson = new ObjectMapper();
  private final HttpServer myServer;
  private final Map<String, String> myPasswords = new ConcurrentHashMap<>();
  /**
   * Tokens stay valid for the life of this object; unlike UAA tokens they never expire, though the
   * OAuth2 login reports expires_in of 3600 seconds.
   */
  private final Map<String, String> myTokens = new ConcurrentHashMap<>();
  private final Map<String, Map<String, Object>> myOrganizations = new LinkedHashMap<>();
  private final Map<String, Map<String, Object>> mySpaces = new LinkedHashMap<>();
  private final Map<String, String> myDomains = new LinkedHashMap<>();
  private final Map<String, Map<String, Object>> myRoutes = new LinkedHashMap<>();
  private final Map<String, App> myApps = new LinkedHashMap<>();
  private final List<Map<String, Object>> myServiceConfigurations = new ArrayList<>();
  private final Map<String, Map<String, Object>> myServices = new LinkedHashMap<>();
  private String myDebugHost;
  private int myDebugPort;

  public CloudFoundryFarEnd() throws IOException {
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    myServer.createContext("/", this::handle);
    myServer.start();
  }

  /** The API URL. */
  public String getUrl() {
    return "http://127.0.0.1:" + myServer.getAddress().getPort();
  }

  public synchronized void addUser(String email, String password) {
    myPasswords.put(email, password);
  }

  public synchronized void setMemoryLimit(int megabytes) {
    myMemoryLimit = megabytes;
  }

  public synchronized boolean hasUser(String email) {
    return myPasswords.containsKey(email);
  }

  /** Adds a space (and its organization when it is new). */
  public synchronized void addSpace(String organization, String space) {
    Map<String, Object> org = myOrganizations.values().stream().filter(o -> organization.equals(o.get("name"))).findFirst().orElse(null);
    if (org == null) {
      org = entity("name", organization, "billing_enabled", false);
      myOrganizations.put(UUID.randomUUID().toString(), org);
    }
    String orgGuid = myOrganizations.entrySet().stream().filter(e -> organization.equals(e.getValue().get("name"))).findFirst().orElseThrow().getKey();
    mySpaces.put(UUID.randomUUID().toString(), entity("name", space, "organization", resource(orgGuid, "/v2/organizations/", org)));
  }

  public synchronized void addDomain(String domain) {
    myDomains.put(UUID.randomUUID().toString(), domain);
  }

  /** Where the debuggers of applications started for debugging listen. */
  public synchronized void setDebugAddress(String host, int port) {
    myDebugHost = host;
    myDebugPort = port;
  }

  public synchronized void addServiceConfiguration(String vendor, String type, String version, String description, String... tiers) {
    myServiceConfigurations.add(entity("vendor", vendor, "type", type, "version", version, "description", description, "tiers", List.of(tiers)));
  }

  /** The applications' names, with their state (STARTED, STOPPED), memory and instances, URIs and bound services. */
  public synchronized Map<String, String> describeApps() {
    Map<String, String> result = new LinkedHashMap<>();
    for (App app : myApps.values()) {
      result.put(app.name, app.state + " " + app.memory + "M x" + app.instances + " " + app.uris(this) + " " + app.services);
    }
    return result;
  }

  public synchronized List<String> getServiceNames() {
    return new ArrayList<>(myServices.keySet());
  }

  public void close() {
    myServer.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    Response response;
    try {
      synchronized (this) {
        response = answer(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), query(exchange.getRequestURI().getRawQuery()),
                          exchange.getRequestHeaders().getFirst("Authorization"), exchange.getRequestBody().readAllBytes(),
                          exchange.getRequestHeaders().getFirst("Content-Type"));
      }
    }
    catch (RuntimeException e) {
      response = new Response(500, Map.of("description", String.valueOf(e)));
    }
    for (Map.Entry<String, String> header : response.headers.entrySet()) exchange.getResponseHeaders().add(header.getKey(), header.getValue());
    boolean text = response.body instanceof String;
    byte[] body = response.body == null ? new byte[0] : text ? ((String)response.body).getBytes(StandardCharsets.UTF_8) : myJson.writeValueAsBytes(response.body);
    if (body.length > 0) exchange.getResponseHeaders().add("Content-Type", text ? "text/plain" : "application/json");
    exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }

  @SuppressWarnings("unchecked")
  private Response answer(String method, String path, Map<String, String> query, String authorization, byte[] body, String contentType)
    throws IOException {
    String route = method + " " + path;
    Matcher m;
    // login server and what needs no login
    if (route.equals("GET /info")) {
      return ok(entity("authorization_endpoint", getUrl() + "/uaa", "limits", Map.of("memory", myMemoryLimit), "allow_debug", myDebugHost != null));
    }
    if (route.equals("GET /v2/info")) return ok(entity("name", "far end", "version", 2, "authorization_endpoint", getUrl() + "/uaa"));
    if (route.equals("POST /uaa/oauth/token")) {
      Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
      return login(form.get("username"), form.get("password"), true);
    }
    if ((m = match("POST /users/([^/]+)/tokens", route)) != null) {
      return login(decode(m.group(1)), (String)json(body).get("password"), false);
    }
    if (route.equals("POST /users")) {
      Map<String, Object> user = json(body);
      if (myPasswords.containsKey((String)user.get("email"))) return error(400, "user exists");
      myPasswords.put((String)user.get("email"), (String)user.get("password"));
      return ok(Map.of());
    }
    if ((m = match("GET /staging/([^/]+)", route)) != null) {
      App app = myApps.get(m.group(1));
      int offset = Integer.parseInt(query.getOrDefault("tail_offset", "0"));
      if (app == null || offset >= app.stagingLog.length()) return new Response(404, null);
      return new Response(200, app.stagingLog.substring(offset));
    }
    String user = authorization == null ? null : myTokens.get(authorization.replaceFirst("(?i)^bearer ", ""));
    if (user == null) return error(401, "not logged in");

    // API v2
    if (route.equals("GET /v2/organizations")) return page(myOrganizations);
    if (route.equals("GET /v2/spaces")) return page(mySpaces);
    if ((m = match("GET /v2/spaces/([^/]+)/domains", route)) != null) {
      Map<String, Map<String, Object>> domains = new LinkedHashMap<>();
      // The space guid in the path is ignored: every domain is listed for any space, even an
      // unknown one, for which the cloud controller answers 404.
      myDomains.forEach((guid, name) -> domains.put(guid, entity("name", name)));
      return page(domains);
    }
    if ((m = match("GET /v2(?:/spaces/([^/]+))?/apps", route)) != null) {
      String space = m.group(1);
      String name = query.containsKey("q") ? query.get("q").replaceFirst("^name:", "") : null;
      Map<String, Map<String, Object>> apps = new LinkedHashMap<>();
      for (App app : myApps.values()) {
        if (app.space != null && (space == null || space.equals(app.space)) && (name == null || name.equals(app.name))) apps.put(app.guid, app.v2(this));
      }
      return page(apps);
    }
    if (route.equals("POST /v2/apps")) {
      Map<String, Object> request = json(body);
      // Names must be unique across all v2 applications, whereas the cloud controller only
      // requires a name to be unique within its space.
      if (findApp((String)request.get("name"), true) != null) return error(400, "The app name is taken: " + request.get("name"));
      App app = new App((String)request.get("name"), (String)request.get("space_guid"));
      app.memory = ((Number)request.get("memory")).intValue();
      app.instances = ((Number)request.getOrDefault("instances", 1)).intValue();
      myApps.put(app.guid, app);
      return new Response(201, resource(app.guid, "/v2/apps/", app.v2(this)));
    }
    if ((m = match("GET /v2/apps/([^/]+)/routes", route)) != null) {
      App app = myApps.get(m.group(1));
      if (app == null) return error(404, "app not found");
      Map<String, Map<String, Object>> routes = new LinkedHashMap<>();
      for (String guid : app.routes) {
        Map<String, Object> r = myRoutes.get(guid);
        routes.put(guid, entity("host", r.get("host"), "domain", resource((String)r.get("domain_guid"), "/v2/domains/",
                                                                            entity("name", myDomains.get((String)r.get("domain_guid"))))));
      }
      return page(routes);
    }
    if ((m = match("(GET|PUT|DELETE) /v2/apps/([^/]+)", route)) != null) {
      App app = myApps.get(m.group(2));
      if (app == null) return error(404, "app not found");
      if (m.group(1).equals("GET")) return ok(resource(app.guid, "/v2/apps/", app.v2(this)));
      if (m.group(1).equals("DELETE")) {
        myApps.remove(app.guid);
        return new Response(204, null);
      }
      Map<String, Object> request = json(body);
      if (request.containsKey("memory")) app.memory = ((Number)request.get("memory")).intValue();
      if (request.containsKey("instances")) app.instances = ((Number)request.get("instances")).intValue();
      Response response = ok(resource(app.guid, "/v2/apps/", app.v2(this)));
      if ("STARTED".equals(request.get("state"))) {
        if (app.bits == null) return error(400, "The app has no bits to stage");
        app.start();
        response.headers.put("x-app-staging-log", URLEncoder.encode(getUrl() + "/staging/" + app.guid + "?log", StandardCharsets.UTF_8));
      }
      else if ("STOPPED".equals(request.get("state"))) {
        app.state = "STOPPED";
      }
      return response;
    }
    if ((m = match("PUT /v2/apps/([^/]+)/bits", route)) != null) {
      App app = myApps.get(m.group(1));
      if (app == null) return error(404, "app not found");
      app.bits = multipartPart(body, contentType, "application");
      // The upload job is reported finished at once, and the jobs route reports any guid as
      // finished, even one never issued; the cloud controller's jobs can still be queued or
      // running when first polled.
      return new Response(201, resource(UUID.randomUUID().toString(), "/v2/jobs/", entity("status", "finished")));
    }
    if ((m = match("GET /v2/jobs/([^/]+)", route)) != null) {
      return ok(resource(m.group(1), "/v2/jobs/", entity("status", "finished")));
    }
    // An empty match tells the client that none of its files are cached, so it uploads all of
    // them; the cloud controller answers with the resources it already holds.
    if (route.equals("PUT /v2/resource_match")) return ok(List.of());
    if ((m = match("GET /v2/apps/([^/]+)/(instances|stats)", route)) != null) {
      App app = myApps.get(m.group(1));
      if (app == null) return error(404, "app not found");
      if (!"STARTED".equals(app.state)) return error(400, "The app is stopped");
      Map<String, Object> instances = new LinkedHashMap<>();
      for (int i = 0; i < app.instances; i++) instances.put(String.valueOf(i), app.instance());
      return ok(instances);
    }
    if (route.equals("GET /v2/routes")) {
      String host = query.getOrDefault("q", "").replaceFirst("^host:", "");
      Map<String, Map<String, Object>> routes = new LinkedHashMap<>();
      myRoutes.forEach((guid, r) -> {
        if (host.equals(r.get("host"))) routes.put(guid, r);
      });
      return page(routes);
    }
    if (route.equals("POST /v2/routes")) {
      Map<String, Object> request = json(body);
      String guid = UUID.randomUUID().toString();
      myRoutes.put(guid, entity("host", request.get("host"), "domain_guid", request.get("domain_guid"), "space_guid", request.get("space_guid")));
      return new Response(201, resource(guid, "/v2/routes/", myRoutes.get(guid)));
    }
    if ((m = match("PUT /v2/apps/([^/]+)/routes/([^/]+)", route)) != null) {
      App app = myApps.get(m.group(1));
      if (app == null || !myRoutes.containsKey(m.group(2))) return error(404, "app or route not found");
      app.routes.add(m.group(2));
      return new Response(201, resource(app.guid, "/v2/apps/", app.v2(this)));
    }

    // API v1
    if (route.equals("GET /info/services")) return ok(Map.of("services", myServiceConfigurations));
    if (route.equals("GET /apps")) {
      List<Object> apps = new ArrayList<>();
      for (App app : myApps.values()) if (app.space == null) apps.add(app.v1());
      return ok(Map.of("apps", apps));
    }
    if (route.equals("POST /apps")) {
      Map<String, Object> request = json(body);
      if (findApp((String)request.get("name"), false) != null) return error(400, "The app name is taken: " + request.get("name"));
      App app = new App((String)request.get("name"), null);
      app.update(request);
      myApps.put(app.guid, app);
      return ok(app.v1());
    }
    if ((m = match("PUT /apps/([^/]+)/application", route)) != null) {
      App app = findApp(m.group(1), false);
      if (app == null) return error(404, "app not found");
      app.bits = body;
      return ok(Map.of());
    }
    if ((m = match("GET /apps/([^/]+)/instances", route)) != null) {
      App app = findApp(m.group(1), false);
      if (app == null) return error(404, "app not found");
      List<Object> instances = new ArrayList<>();
      for (int i = 0; "STARTED".equals(app.state) && i < app.instances; i++) {
        Map<String, Object> instance = new HashMap<>(app.instance());
        instance.put("index", i);
        if (app.debug != null && "RUNNING".equals(instance.get("state")) && myDebugHost != null) {
          instance.put("debug_ip", myDebugHost);
          instance.put("debug_port", myDebugPort);
        }
        instances.add(instance);
      }
      return ok(Map.of("instances", instances));
    }
    if ((m = match("(GET|PUT|DELETE) /apps/([^/]+)", route)) != null) {
      App app = findApp(m.group(2), false);
      if (app == null) return error(404, "app not found");
      if (m.group(1).equals("GET")) return ok(app.v1());
      if (m.group(1).equals("DELETE")) {
        myApps.remove(app.guid);
        return ok(Map.of());
      }
      Map<String, Object> request = json(body);
      for (Object service : (List<Object>)request.getOrDefault("services", List.of())) {
        if (!myServices.containsKey(service)) return error(400, "no service " + service);
      }
      boolean starting = "STARTED".equals(request.get("state")) && !"STARTED".equals(app.state);
      if (starting && app.bits == null) return error(400, "The app has no bits");
      app.update(request);
      if (starting) app.start();
      return ok(app.v1());
    }
    if (route.equals("GET /services")) return ok(Map.of("services", new ArrayList<>(myServices.values())));
    if (route.equals("POST /services")) {
      Map<String, Object> service = json(body);
      if (myServices.containsKey((String)service.get("name"))) return error(400, "service exists");
      myServices.put((String)service.get("name"), service);
      return ok(Map.of());
    }
    if ((m = match("DELETE /services/([^/]+)", route)) != null) {
      String service = decode(m.group(1));
      if (myServices.remove(service) == null) return error(404, "service not found");
      myApps.values().forEach(app -> app.services.remove(service));
      return ok(Map.of());
    }
    return error(404, "unknown resource " + route);
  }

  private Response login(String email, String password, boolean oauth) {
    if (email == null || password == null || !password.equals(myPasswords.get(email))) {
      return oauth ? new Response(401, Map.of("error", "unauthorized", "error_description", "Bad credentials")) : error(403, "login failed");
    }
    String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(("{\"user_name\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
    // The token has the three dot-separated parts of a JWT, but the first is fixed and the last is
    // a random UUID rather than a signature, unlike UAA, which signs its tokens.
    String token = "e30." + claims + "." + UUID.randomUUID();
    myTokens.put(token, email);
    return oauth ? ok(entity("access_token", token, "token_type", "bearer", "refresh_token", UUID.randomUUID().toString(), "expires_in", 3600,
                             "scope", "cloud_controller.read cloud_controller.write", "jti", UUID.randomUUID().toString()))
                 : ok(Map.of("token", token));
  }

  private App findApp(String name, boolean v2) {
    for (App app : myApps.values()) {
      if (app.name.equals(decode(name)) && (app.space != null) == v2) return app;
    }
    return null;
  }

  /** The uploaded archive: the part of the multipart body of that name. */
  private static byte[] multipartPart(byte[] body, String contentType, String name) {
    String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
    String text = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : text.split(Pattern.quote(boundary))) {
      int headersEnd = part.indexOf("\r\n\r\n");
      if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
        return part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
      }
    }
    return new byte[0];
  }

  private Response page(Map<String, Map<String, Object>> entities) {
    List<Object> resources = new ArrayList<>();
    entities.forEach((guid, entity) -> resources.add(resource(guid, "/v2/", entity)));
    // Results always come back as a single page with no next_url, whereas the cloud controller
    // splits long listings into pages.
    return ok(entity("total_results", resources.size(), "total_pages", 1, "next_url", null, "resources", resources));
  }

  private static Map<String, Object> resource(String guid, String path, Object entity) {
    // Every resource reports the same fixed created_at instead of the moment it was made.
    return entity("metadata", entity("guid", guid, "url", path + guid, "created_at", "2014-01-01T00:00:00+00:00"), "entity", entity);
  }

  private static Map<String, Object> entity(Object... keysAndValues) {
    Map<String, Object> result = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) result.put((String)keysAndValues[i], keysAndValues[i + 1]);
    return result;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> json(byte[] body) throws IOException {
    return body.length == 0 ? new HashMap<>() : myJson.readValue(body, Map.class);
  }

  private static Matcher match(String pattern, String route) {
    Matcher matcher = Pattern.compile(pattern).matcher(route);
    return matcher.matches() ? matcher : null;
  }

  private static Map<String, String> query(String query) {
    Map<String, String> result = new HashMap<>();
    if (query == null) return result;
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return result;
  }

  private static String decode(String text) {
    return URLDecoder.decode(text, StandardCharsets.UTF_8);
  }

  private static Response ok(Object body) {
    return new Response(200, body);
  }

  private static Response error(int status, String description) {
    return new Response(status, Map.of("code", status, "description", description));
  }

  private static final class Response {
    final int status;
    final Object body;
    final Map<String, String> headers = new HashMap<>();

    Response(int status, Object body) {
      this.status = status;
      this.body = body;
    }
  }

  /** An application: its settings, bits, state and the staging log of its last start. */
  private static final class App {
    final String guid = UUID.randomUUID().toString();
    final String name;
    final String space;
    final List<String> routes = new ArrayList<>();
    List<String> uris = new ArrayList<>();
    List<String> services = new ArrayList<>();
    String state = "STOPPED";
    String debug;
    String framework;
    int memory = 256;
    int instances = 1;
    byte[] bits;
    long startedAt;
    boolean crashes;
    String stagingLog = "";

    App(String name, String space) {
      this.name = name;
      this.space = space;
    }

    @SuppressWarnings("unchecked")
    void update(Map<String, Object> request) {
      if (request.containsKey("uris")) uris = new ArrayList<>((List<String>)request.get("uris"));
      if (request.containsKey("services")) services = new ArrayList<>((List<String>)request.get("services"));
      if (request.containsKey("instances")) instances = ((Number)request.get("instances")).intValue();
      if (request.containsKey("resources")) memory = ((Number)((Map<String, Object>)request.get("resources")).get("memory")).intValue();
      if (request.containsKey("staging")) framework = (String)((Map<String, Object>)request.get("staging")).get("model");
      if (request.containsKey("state")) state = (String)request.get("state");
      debug = (String)request.get("debug");
    }

    /** Stages the bits: a web archive (with WEB-INF/) runs; anything else makes the instances flap. */
    void start() {
      int entries = 0;
      boolean webApplication = false;
      try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bits))) {
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
          entries++;
          webApplication |= entry.getName().startsWith("WEB-INF/");
        }
      }
      catch (IOException e) {
        webApplication = false;
      }
      crashes = !webApplication;
      stagingLog = "-----> Downloaded app package (" + (bits.length + 1023) / 1024 + "K, " + entries + " entries)\n" +
                   (crashes ? "-----> No web application found in the package\n" : "-----> Uploading droplet\n");
      state = "STARTED";
      startedAt = System.currentTimeMillis();
    }

    Map<String, Object> instance() {
      String instanceState = crashes ? "FLAPPING" : System.currentTimeMillis() - startedAt < START_MILLIS ? "STARTING" : "RUNNING";
      return entity("state", instanceState, "since", startedAt / 1000, "stats", entity("mem_quota", memory * 1024L * 1024L));
    }

    int runningInstances() {
      return "STARTED".equals(state) && "RUNNING".equals(instance().get("state")) ? instances : 0;
    }

    List<String> uris(CloudFoundryFarEnd farEnd) {
      if (space == null) return uris;
      List<String> result = new ArrayList<>();
      for (String route : routes) {
        Map<String, Object> r = farEnd.myRoutes.get(route);
        String host = (String)r.get("host");
        result.add((host.isEmpty() ? "" : host + ".") + farEnd.myDomains.get((String)r.get("domain_guid")));
      }
      return result;
    }

    Map<String, Object> v1() {
      return entity("name", name, "state", state, "instances", instances, "runningInstances", runningInstances(), "resources",
                    entity("memory", memory), "uris", uris, "services", services, "staging", entity("model", framework), "debug", debug);
    }

    Map<String, Object> v2(CloudFoundryFarEnd farEnd) {
      Map<String, Object> spaceEntity = farEnd.mySpaces.get(space);
      // The stack is a fixed entity, and service_bindings is always empty, whatever the request
      // asked for.
      return entity("name", name, "space_guid", space, "memory", memory, "instances", instances, "state", state, "disk_quota", 1024,
                    "environment_json", Map.of(), "service_bindings", List.of(),
                    "stack", resource("stack", "/v2/stacks/", entity("name", "lucid64", "description", "Ubuntu")),
                    "space", resource(space, "/v2/spaces/", spaceEntity));
    }
  }
}
