// Stand-in for the v1-era Cloud Foundry client (the AppFog-flavoured one, served by no registry): the legacy cloud
// controller API over HTTP with JSON (token login, /apps, /services, /info), through Spring's RestTemplate; an error
// status comes out as the template's RestClientException.
package org.cloudfoundry.client.lib;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.cloudfoundry.client.lib.domain.CloudService;
import org.cloudfoundry.client.lib.domain.InstancesInfo;
import org.cloudfoundry.client.lib.domain.ServiceConfiguration;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudFoundryClient {
  private static final int[] MEMORY_CHOICES = {64, 128, 256, 512, 1024, 2048};
  private final RestTemplate myTemplate = new RestTemplate();
  private final ObjectMapper myMapper = new ObjectMapper();
  private final CloudCredentials myCredentials;
  private final String myUrl;
  private String myToken;

  public CloudFoundryClient(URL cloudControllerUrl) {
    this(null, cloudControllerUrl);
  }

  public CloudFoundryClient(CloudCredentials credentials, URL cloudControllerUrl) {
    myCredentials = credentials;
    myUrl = cloudControllerUrl.toString();
  }

  /**
   * Login keeps the token for the headers of later calls and returns nothing. The library's v1
   * login also returns the token string.
   */
  public void login() {
    myToken = (String)call(HttpMethod.POST, "/users/" + myCredentials.getEmail() + "/tokens", Map.of("password", myCredentials.getPassword())).get("token");
  }

  public void logout() {
    myToken = null;
  }

  public void register(String email, String password) {
    call(HttpMethod.POST, "/users", Map.of("email", email, "password", password));
  }

  public List<CloudApplication> getApplications() {
    List<CloudApplication> result = new ArrayList<>();
    for (Object app : (List<?>)call(HttpMethod.GET, "/apps", null).get("apps")) result.add(application(app));
    return result;
  }

  public CloudApplication getApplication(String appName) {
    return application(call(HttpMethod.GET, "/apps/" + appName, null));
  }

  /** The memory (in megabytes) an application of the framework gets by default. */
  public int getDefaultApplicationMemory(String framework) {
    return framework == null || framework.equals("standalone") ? 256 : 512;
  }

  /** The memory sizes (in megabytes) up to the account's memory limit. */
  @SuppressWarnings("unchecked")
  public int[] getApplicationMemoryChoices() {
    int limit = ((Number)((Map<String, Object>)call(HttpMethod.GET, "/info", null).get("limits")).get("memory")).intValue();
    return java.util.Arrays.stream(MEMORY_CHOICES).filter(choice -> choice <= limit).toArray();
  }

  public void createApplication(String appName, String framework, int memory, List<String> uris, List<String> serviceNames, String infra) {
    Map<String, Object> app = new HashMap<>();
    app.put("name", appName);
    app.put("staging", Map.of("model", String.valueOf(framework)));
    app.put("uris", uris);
    app.put("instances", 1);
    app.put("resources", Map.of("memory", memory));
    app.put("services", serviceNames == null ? List.of() : serviceNames);
    if (infra != null) app.put("infra", Map.of("provider", infra));
    call(HttpMethod.POST, "/apps", app);
  }

  public void uploadApplication(String appName, String fileName) throws IOException {
    HttpHeaders headers = headers();
    headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
    // The file's bytes go up as one raw octet-stream body. The library sends the application
    // archive to this path as a multipart request instead.
    myTemplate.exchange(myUrl + "/apps/" + appName + "/application", HttpMethod.PUT,
                        new HttpEntity<>(Files.readAllBytes(Paths.get(fileName)), headers), String.class);
  }

  public void startApplication(String appName) {
    update(appName, "state", "STARTED");
  }

  public void debugApplication(String appName, CloudApplication.DebugMode mode) {
    Map<String, Object> app = call(HttpMethod.GET, "/apps/" + appName, null);
    app.put("state", "STARTED");
    app.put("debug", mode.name());
    call(HttpMethod.PUT, "/apps/" + appName, app);
  }

  public void stopApplication(String appName) {
    update(appName, "state", "STOPPED");
  }

  public void deleteApplication(String appName) {
    call(HttpMethod.DELETE, "/apps/" + appName, null);
  }

  public void updateApplicationMemory(String appName, int memory) {
    update(appName, "resources", Map.of("memory", memory));
  }

  public void updateApplicationInstances(String appName, int instances) {
    update(appName, "instances", instances);
  }

  public void updateApplicationServices(String appName, List<String> services) {
    update(appName, "services", services);
  }

  @SuppressWarnings("unchecked")
  public InstancesInfo getApplicationInstances(String appName) {
    return new InstancesInfo((List<Map<String, Object>>)call(HttpMethod.GET, "/apps/" + appName + "/instances", null).get("instances"));
  }

  @SuppressWarnings("unchecked")
  public List<ServiceConfiguration> getServiceConfigurations() {
    List<ServiceConfiguration> result = new ArrayList<>();
    for (Object config : (List<?>)call(HttpMethod.GET, "/info/services", null).get("services")) {
      result.add(new ServiceConfiguration((Map<String, Object>)config));
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public List<CloudService> getServices() {
    List<CloudService> result = new ArrayList<>();
    for (Object item : (List<?>)call(HttpMethod.GET, "/services", null).get("services")) {
      result.add(myMapper.convertValue(item, CloudService.class));
    }
    return result;
  }

  public void createService(CloudService service) {
    call(HttpMethod.POST, "/services", myMapper.convertValue(service, Map.class));
  }

  public void deleteService(String service) {
    call(HttpMethod.DELETE, "/services/" + service, null);
  }

  private void update(String appName, String attribute, Object value) {
    Map<String, Object> app = call(HttpMethod.GET, "/apps/" + appName, null);
    app.put(attribute, value);
    call(HttpMethod.PUT, "/apps/" + appName, app);
  }

  @SuppressWarnings("unchecked")
  private static CloudApplication application(Object attributes) {
    return new CloudApplication((Map<String, Object>)attributes);
  }

  private HttpHeaders headers() {
    HttpHeaders headers = new HttpHeaders();
    if (myToken != null) headers.set("Authorization", myToken);
    return headers;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> call(HttpMethod method, String path, Object body) {
    HttpHeaders headers = headers();
    headers.setContentType(MediaType.APPLICATION_JSON);
    try {
      String response = myTemplate.exchange(myUrl + path, method, new HttpEntity<>(body == null ? null : myMapper.writeValueAsString(body), headers),
                                            String.class).getBody();
      return response == null || response.isEmpty() ? new HashMap<>() : myMapper.readValue(response, Map.class);
    }
    catch (IOException e) {
      throw new RestClientException(e.getMessage(), e);
    }
  }
}
