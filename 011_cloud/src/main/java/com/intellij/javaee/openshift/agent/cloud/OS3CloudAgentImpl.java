/*
 * Implements the OpenShift v3 agent by building JSON with Jackson and sending it through one
 * request helper. Every other call relies on connect having run first, since request reads
 * myConfig and myErrorHandler. List calls go through items, which turns a failed or unparsable
 * answer into an empty result. Project, Service, Pod and Template wrappers keep their JSON
 * descriptor and work out their own REST path from collection, so delete and log reads need no
 * further lookup.
 */
package com.intellij.javaee.openshift.agent.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3CloudAgent;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3CloudAgentConfig;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Pod;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Project;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3ProjectRequestConfig;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Resource;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Service;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Template;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * The OpenShift v3 agent over the cluster's REST API (JSON over HTTP with the account's credentials): projects
 * (/oapi/v1/projects), the services and pods of a project (/api/v1/namespaces/<project>/...), the templates of the
 * server (the "openshift" project), project requests, and resources created and deleted from their descriptors.
 * A failed call goes to the error handler given on connect.
 */
public class OS3CloudAgentImpl implements OS3CloudAgent {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String SERVER_TEMPLATES_PROJECT = "openshift";

  private OS3CloudAgentConfig myConfig;
  private CloudAgentErrorHandler myErrorHandler;

  @Override
  public void connect(OS3CloudAgentConfig config, CloudAgentErrorHandler errorHandler, CloudAgentLogger logger) {
    myConfig = config;
    myErrorHandler = errorHandler;
    // The listing serves as the credential check: a rejected call reaches the error handler, and
    // the answer itself is dropped.
    request("GET", "/oapi/v1/projects", null);
  }

  @Override
  public OS3Project[] getApplications() {
    List<OS3Project> result = new ArrayList<>();
    for (JsonNode project : items("/oapi/v1/projects")) result.add(new Project(project));
    return result.toArray(new OS3Project[0]);
  }

  @Override
  public void createProject(OS3ProjectRequestConfig config) {
    ObjectNode request = JSON.createObjectNode().put("kind", "ProjectRequest").put("apiVersion", "v1")
      .put("displayName", config.getDisplayName()).put("description", config.getDescription());
    request.putObject("metadata").put("name", config.getName());
    request("POST", "/oapi/v1/projectrequests", request.toString());
  }

  @Override
  public OS3Template[] getServerTemplates() {
    List<OS3Template> result = new ArrayList<>();
    // Server templates are read from the "openshift" project, that is GET
    // /oapi/v1/namespaces/openshift/templates.
    for (JsonNode template : items(collection("Template", SERVER_TEMPLATES_PROJECT))) result.add(new Template(template));
    return result.toArray(new OS3Template[0]);
  }

  @Override
  public void uploadDescriptor(String descriptor) {
    JsonNode resource = parse(descriptor);
    // The target project comes from the descriptor's metadata.namespace; for an unparsable
    // descriptor, parse reports the error and nothing is sent.
    if (resource != null) create(resource, resource.path("metadata").path("namespace").asText());
  }

  @Override
  public void deployTemplate(String project, String templateDescriptor) {
    JsonNode template = parse(templateDescriptor);
    if (template == null) return;
    // The namespace is stripped before posting, so only the project in the URL decides where the
    // template is processed.
    if (template.path("metadata").isObject()) ((ObjectNode)template.get("metadata")).remove("namespace");
    // The server answers with the expanded template; each entry of its objects list is then
    // created in the same project, in order.
    String processed = request("POST", "/oapi/v1/namespaces/" + project + "/processedtemplates", template.toString());
    JsonNode result = processed == null ? null : parse(processed);
    if (result == null) return;
    // If one creation fails, request reports the error and returns null, and the loop goes on with
    // the next object.
    for (JsonNode object : result.path("objects")) create(object, project);
  }

  private void create(JsonNode resource, String project) {
    // The collection follows the resource's kind: for example, a Service in project shop is posted
    // to /api/v1/namespaces/shop/services.
    request("POST", collection(resource.path("kind").asText(), project), resource.toString());
  }

  /** The path of the resources of a kind: the projects, or those of one project (OpenShift's own kinds under /oapi). */
  private static String collection(String kind, String project) {
    if (kind.equals("Project")) return "/oapi/v1/projects";
    // Only these five kinds live under /oapi; every other kind goes under /api. For example, Route
    // in shop gives /oapi/v1/namespaces/shop/routes, while Pod gives /api/v1/namespaces/shop/pods.
    boolean openShiftKind = kind.equals("Template") || kind.equals("DeploymentConfig") || kind.equals("BuildConfig") ||
                            kind.equals("Route") || kind.equals("ImageStream");
    // The plural is the lowercased kind plus "s", so DeploymentConfig becomes deploymentconfigs.
    return (openShiftKind ? "/oapi/v1" : "/api/v1") + "/namespaces/" + project + "/" + kind.toLowerCase() + "s";
  }

  private JsonNode parse(String descriptor) {
    // A parse error is reported to the handler and yields null, which every caller treats as
    // nothing to do.
    try {
      return JSON.readTree(descriptor);
    }
    catch (IOException e) {
      myErrorHandler.onError("Invalid resource descriptor: " + e.getMessage());
      return null;
    }
  }

  private Iterable<JsonNode> items(String path) {
    String list = request("GET", path, null);
    JsonNode items = list == null ? null : parse(list);
    // A missing items field gives Jackson's missing node, which iterates as empty, just like a
    // failed request.
    return items == null ? List.of() : items.path("items");
  }

  /** The answer's text, or null when the call failed (and the error handler was told). */
  private String request(String method, String path, String body) {
    try {
      HttpURLConnection connection = (HttpURLConnection)new URL(myConfig.getLibraServer() + path).openConnection();
      connection.setRequestMethod(method);
      String credentials = myConfig.getEmail() + ":" + myConfig.getPassword();
      // Basic authentication built from the email and password, UTF-8 and then Base64, and sent on
      // every request; for example, user a with password b sends "Basic YTpi".
      connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
      connection.setRequestProperty("Accept", "application/json");
      // Only calls with a body switch to output mode and declare JSON; GET and DELETE pass null.
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      int status = connection.getResponseCode();
      // Statuses below 400 are read from the input stream and the rest from the error stream; a
      // null error stream reads as no text.
      try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
        String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (status < 400) return answer;
        // An HTTP error is reported with the method, path, status and body, and the method then
        // falls through to return null.
        myErrorHandler.onError(method + " " + path + " failed: " + status + " " + answer);
      }
    }
    catch (IOException e) {
      // Connection and I/O failures are reported the same way, as the exception's text.
      myErrorHandler.onError(e.toString());
    }
    return null;
  }

  /**
   * Base of the wrappers: it keeps the JSON descriptor and fixes its REST path as the collection
   * plus the name when it is built.
   */
  private abstract class Resource implements OS3Resource {
    protected final JsonNode myDescriptor;
    private final String myPath;

    Resource(JsonNode descriptor, String collection) {
      myDescriptor = descriptor;
      // getName reads only myDescriptor, which was assigned on the line above, so calling it from
      // the constructor is in order even though subclass fields are not yet set.
      myPath = collection + "/" + getName();
    }

    @Override
    public String getName() {
      return myDescriptor.path("metadata").path("name").asText();
    }

    @Override
    public String getDescriptor() {
      try {
        // Pretty-printed JSON; a write failure is rethrown unchecked.
        return JSON.writerWithDefaultPrettyPrinter().writeValueAsString(myDescriptor);
      }
      catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public void delete() {
      // Deletes by the path fixed at construction; a failure goes to the error handler, not to the
      // caller.
      request("DELETE", myPath, null);
    }
  }

  private class Project extends Resource implements OS3Project {
    Project(JsonNode descriptor) {
      super(descriptor, "/oapi/v1/projects");
    }

    @Override
    public OS3Service[] getServices() {
      List<OS3Service> result = new ArrayList<>();
      // Services are listed from this project's namespace, and each wrapper remembers the project
      // for its pod lookups.
      for (JsonNode service : items(collection("Service", getName()))) result.add(new Service(service, getName()));
      return result.toArray(new OS3Service[0]);
    }
  }

  private class Service extends Resource implements OS3Service {
    private final String myProject;

    Service(JsonNode descriptor, String project) {
      super(descriptor, collection("Service", project));
      myProject = project;
    }

    /** The pods the service selects by their labels. */
    @Override
    public OS3Pod[] getPods() {
      // Turns spec.selector into a label selector: for example, {app: shop, tier: web} becomes
      // app=shop,tier=web, which is then URL-encoded into the query.
      StringJoiner selector = new StringJoiner(",");
      for (Iterator<Map.Entry<String, JsonNode>> it = myDescriptor.path("spec").path("selector").fields(); it.hasNext(); ) {
        Map.Entry<String, JsonNode> label = it.next();
        selector.add(label.getKey() + "=" + label.getValue().asText());
      }
      List<OS3Pod> result = new ArrayList<>();
      String path = collection("Pod", myProject) + "?labelSelector=" + URLEncoder.encode(selector.toString(), StandardCharsets.UTF_8);
      for (JsonNode pod : items(path)) result.add(new Pod(pod, myProject));
      return result.toArray(new OS3Pod[0]);
    }
  }

  private class Pod extends Resource implements OS3Pod {
    private final String myLogPath;

    Pod(JsonNode descriptor, String project) {
      super(descriptor, collection("Pod", project));
      // The log is read from the pod's own path plus /log.
      myLogPath = collection("Pod", project) + "/" + getName() + "/log";
    }

    @Override
    public String getStatus() {
      JsonNode phase = myDescriptor.path("status").path("phase");
      // Returns null when the pod has no status.phase, rather than empty text.
      return phase.isMissingNode() ? null : phase.asText();
    }

    @Override
    public void showLog(CloudAgentLoggingHandler loggingHandler) {
      String log = request("GET", myLogPath, null);
      if (log == null) return;
      // Each line of the log is printed separately; a failed read prints nothing.
      for (String line : log.split("\n")) loggingHandler.println(line);
    }
  }

  private class Template extends Resource implements OS3Template {
    Template(JsonNode descriptor) {
      // Every Template is wrapped with the "openshift" project's path, so its delete goes to that
      // project.
      super(descriptor, collection("Template", SERVER_TEMPLATES_PROJECT));
    }
  }
}
