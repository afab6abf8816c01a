// Replacement for the CloudBees API (the far end of the CloudBees agents): an HTTP server on loopback that answers the
// calls of cloudbees-api-client 1.5.7 from its own in-memory accounts, applications (with their server and error logs)
// and databases. A log tail streams the log's lines, then the lines logged after, until the application is deleted.
package stubs.cloudbees;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudBeesApiServer implements AutoCloseable {
  private final HttpServer myServer;
  private final ExecutorService myExecutor = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "CloudBees API");
    thread.setDaemon(true);
    return thread;
  });
  private final Map<String, Account> myAccounts = new HashMap<>();
  private final Map<String, Account> myAccountsByKey = new HashMap<>();
  private volatile boolean myClosed;

  private static final class Account {
    final String myName;
    final String myEmail;
    final String myPassword;
    final Map<String, Application> myApplications = new LinkedHashMap<>();
    final Map<String, String[]> myDatabases = new LinkedHashMap<>();

    Account(String name, String email, String password) {
      myName = name;
      myEmail = email;
      myPassword = password;
    }
  }

  private static final class Application {
    String myStatus;
    final Map<String, String> myParameters = new HashMap<>();
    final Map<String, List<String>> myLogs = new HashMap<>();
    boolean myDeleted;
  }

  public CloudBeesApiServer() throws IOException {
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    myServer.setExecutor(myExecutor);
    myServer.createContext("/api", exchange -> {
      try {
        handle(exchange);
      }
      catch (Exception e) {
        reply(exchange, 500, "<error><errorCode>InternalError</errorCode><message>" + escape(String.valueOf(e)) + "</message></error>");
      }
      finally {
        exchange.close();
      }
    });
    myServer.start();
  }

  /** The API's URL, for the agents' setting. */
  public String getUrl() {
    return "http://" + myServer.getAddress().getHostString() + ":" + myServer.getAddress().getPort() + "/api";
  }

  public synchronized void addAccount(String name, String email, String password) {
    myAccounts.put(name, new Account(name, email, password));
  }

  /** The application's status, deploy parameters ("containerType", "archive_type", ...) and archive size; null when there is none. */
  public synchronized Map<String, String> getApplication(String id) {
    Application application = findApplication(id);
    if (application == null) return null;
    Map<String, String> result = new HashMap<>(application.myParameters);
    result.put("status", application.myStatus);
    return result;
  }

  public synchronized List<String> getDatabaseNames(String accountName) {
    return new ArrayList<>(myAccounts.get(accountName).myDatabases.keySet());
  }

  /** Logs a line of the application's log of the kind ("server", "error"). */
  public synchronized void log(String applicationId, String kind, String line) {
    findApplication(applicationId).myLogs.computeIfAbsent(kind, k -> new ArrayList<>()).add(line);
    notifyAll();
  }

  @Override
  public void close() {
    synchronized (this) {
      myClosed = true;
      notifyAll();
    }
    myServer.stop(0);
    myExecutor.shutdownNow();
  }

  private Application findApplication(String id) {
    Account account = myAccounts.get(id.substring(0, Math.max(0, id.indexOf('/'))));
    return account == null ? null : account.myApplications.get(id);
  }

  private void handle(HttpExchange exchange) throws IOException, InterruptedException {
    Map<String, Object> params = new HashMap<>();
    parseQuery(exchange.getRequestURI().getRawQuery(), params);
    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
    byte[] body = exchange.getRequestBody().readAllBytes();
    if (contentType != null && contentType.startsWith("multipart/form-data")) {
      parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), params);
    }
    String path = exchange.getRequestURI().getPath();
    String action = path.equals("/api/tail") ? "tail" : path.startsWith("/api/") ? path.substring("/api/".length()) : (String)params.get("action");
    if ("account.keys".equals(action)) {
      String key = accountKeys(String.valueOf(params.get("domain")), String.valueOf(params.get("user")), String.valueOf(params.get("password")));
      if (key == null) {
        reply(exchange, 401, "<error><errorCode>AuthFailure</errorCode><message>Invalid user name or password</message></error>");
      }
      else {
        reply(exchange, 200, "<AccountKeysResponse>" + element("key", key) + element("secret", "secret-" + key) + "</AccountKeysResponse>");
      }
      return;
    }
    Account account;
    synchronized (this) {
      // Only the api_key parameter is looked up: the request's signature is not checked in this
      // stub, while the real API checks it against the account's secret.
      account = myAccountsByKey.get(String.valueOf(params.get("api_key")));
    }
    if (account == null) {
      reply(exchange, 401, "<error><errorCode>AuthFailure</errorCode><message>Unknown API key</message></error>");
    }
    else if ("tail".equals(action)) {
      tail(exchange, String.valueOf(params.get("app_id")), String.valueOf(params.get("log_name")));
    }
    else {
      String answer = answer(account, action, params);
      reply(exchange, answer.startsWith("<error>") ? 500 : 200, answer);
    }
  }

  private synchronized String accountKeys(String domain, String user, String password) {
    Account account = myAccounts.get(domain);
    if (account == null || !account.myEmail.equals(user) || !account.myPassword.equals(password)) return null;
    String key = UUID.randomUUID().toString();
    myAccountsByKey.put(key, account);
    return key;
  }

  private synchronized String answer(Account account, String action, Map<String, Object> params) {
    String id = String.valueOf(params.get("app_id"));
    Application application = account.myApplications.get(id);
    switch (action) {
      case "account.list":
        return "<AccountListResponse><accounts><AccountInfo>" + element("name", account.myName) + "</AccountInfo></accounts></AccountListResponse>";
      case "say.hello":
        return "<SayHelloResponse>" + element("message", String.valueOf(params.get("message"))) + "</SayHelloResponse>";
      case "application.checkSums":
        return "<ApplicationCheckSumsResponse><checkSums/></ApplicationCheckSumsResponse>";
      case "application.jarHashes":
        return "<ApplicationJarHashesResponse><jarHash/></ApplicationJarHashesResponse>";
      case "application.deployArchive": {
        if (!id.startsWith(account.myName + "/")) return error("NoSuchAccount", "No account for " + id);
        if (application == null) {
          application = new Application();
          account.myApplications.put(id, application);
        }
        String parameters = String.valueOf(params.get("parameters"));
        for (String pair : parameters.replaceAll("[{}\"]", "").split(",")) {
          if (pair.contains(":")) application.myParameters.put(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        application.myParameters.put("archive_type", String.valueOf(params.get("archive_type")));
        application.myParameters.put("archive_size", String.valueOf(((byte[])params.get("archive")).length));
        application.myStatus = "active";
        application.myLogs.computeIfAbsent("server", k -> new ArrayList<>()).add("Deployed " + id);
        notifyAll();
        return "<ApplicationDeployArchiveResponse>" + element("id", id) + element("url", "http://" + id.substring(id.indexOf('/') + 1) + "." +
                                                                                            account.myName + ".cloudbees.net") + "</ApplicationDeployArchiveResponse>";
      }
      case "application.start":
      case "application.stop": {
        if (application == null) return error("NoSuchApplication", "No application " + id);
        application.myStatus = action.equals("application.start") ? "active" : "stopped";
        return "<ApplicationStatusResponse>" + element("status", application.myStatus) + "</ApplicationStatusResponse>";
      }
      case "application.delete": {
        if (application == null) return error("NoSuchApplication", "No application " + id);
        account.myApplications.remove(id);
        application.myDeleted = true;
        notifyAll();
        return "<ApplicationDeleteResponse><deleted>true</deleted></ApplicationDeleteResponse>";
      }
      case "application.list": {
        StringBuilder result = new StringBuilder("<ApplicationListResponse><applications>");
        // Each application gets the same fixed created time here, while the real API reports when
        // each one was created.
        account.myApplications.forEach((appId, app) -> result.append("<ApplicationInfo>").append(element("id", appId))
          .append(element("title", appId.substring(appId.indexOf('/') + 1))).append(element("created", "2014-01-01T00:00:00+00:00"))
          .append(element("status", app.myStatus)).append("</ApplicationInfo>"));
        return result.append("</applications></ApplicationListResponse>").toString();
      }
      case "database.list": {
        StringBuilder result = new StringBuilder("<DatabaseListResponse><databases>");
        account.myDatabases.forEach((name, database) -> result.append("<DatabaseInfo>").append(element("name", name))
          .append(element("owner", account.myName)).append(element("username", database[0])).append(element("password", database[1]))
          .append(element("created", "2014-01-01T00:00:00+00:00")).append(element("status", "active")).append(element("port", "3306"))
          .append("</DatabaseInfo>"));
        return result.append("</databases></DatabaseListResponse>").toString();
      }
      case "database.create": {
        String name = String.valueOf(params.get("database_id"));
        if (!account.myName.equals(params.get("domain"))) return error("NoSuchAccount", "No account " + params.get("domain"));
        if (account.myDatabases.containsKey(name)) return error("DatabaseExists", "Database " + name + " exists");
        account.myDatabases.put(name, new String[]{String.valueOf(params.get("database_username")), String.valueOf(params.get("database_password"))});
        return "<DatabaseCreateResponse>" + element("databaseId", name) + "</DatabaseCreateResponse>";
      }
      case "database.delete": {
        String name = String.valueOf(params.get("database_id"));
        if (account.myDatabases.remove(name) == null) return error("NoSuchDatabase", "No database " + name);
        return "<DatabaseDeleteResponse><deleted>true</deleted></DatabaseDeleteResponse>";
      }
      default:
        return error("UnknownAction", "Unknown action " + action);
    }
  }

  /** Streams the log's lines; waits for the application while there is none, and for new lines until it is deleted. */
  private void tail(HttpExchange exchange, String applicationId, String kind) throws IOException, InterruptedException {
    exchange.sendResponseHeaders(200, 0);
    OutputStream out = exchange.getResponseBody();
    int sent = 0;
    while (true) {
      List<String> lines;
      synchronized (this) {
        Application application = findApplication(applicationId);
        while (!myClosed && (application == null || !application.myDeleted && application.myLogs.getOrDefault(kind, List.of()).size() == sent)) {
          wait();
          if (application == null) application = findApplication(applicationId);
        }
        if (myClosed || application.myDeleted) return;
        List<String> log = application.myLogs.get(kind);
        lines = new ArrayList<>(log.subList(sent, log.size()));
        sent = log.size();
      }
      for (String line : lines) {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
      }
      out.flush();
    }
  }

  private static String error(String code, String message) {
    return "<error>" + element("errorCode", code) + element("message", message) + "</error>";
  }

  private static String element(String name, String value) {
    return "<" + name + ">" + escape(value) + "</" + name + ">";
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
    byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/xml");
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
  }

  private static void parseQuery(String query, Map<String, Object> params) {
    if (query == null) return;
    for (String pair : query.split("&")) {
      int equals = pair.indexOf('=');
      if (equals > 0) {
        params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
      }
    }
  }

  /** Text parts become strings, file parts (with a file name) byte arrays. */
  private static void parseMultipart(byte[] body, String boundary, Map<String, Object> params) {
    String text = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : text.split("--" + boundary)) {
      int headersEnd = part.indexOf("\r\n\r\n");
      int nameStart = part.indexOf("name=\"");
      if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) continue;
      String name = part.substring(nameStart + "name=\"".length(), part.indexOf('"', nameStart + "name=\"".length()));
      String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
      byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
      params.put(name, part.substring(0, headersEnd).contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
    }
  }
}
