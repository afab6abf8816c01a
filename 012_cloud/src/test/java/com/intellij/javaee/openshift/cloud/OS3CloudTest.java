/*
 * Drives the OpenShift 3 support end to end against a local test cluster that knows user dev with
 * password secret. Each test starts a host project and a cluster seeded with project shop, a
 * service web selecting pods labelled app=web, and three pods. It then saves an account through
 * the settings page. The tests connect through the cloud type's connector, list runtimes, deploy
 * templates, and invoke the registered actions with events and tree nodes built here. Dialog and
 * file-chooser answers are set per test and cleared in stop.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.icons.AllIcons;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Project;
import com.intellij.javaee.openshift.cloud.deploymentSource.OS3LocalTemplateDeploymentSource;
import com.intellij.javaee.openshift.cloud.deploymentSource.OS3ServerTemplateDeploymentSourceType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.ui.Messages;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.util.CloudDeploymentRuntimeProvider;
import com.intellij.javaee.openshift.cloud.action.CreateProjectConfigurable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;
import stubs.openshift.OpenShift3Server;

import javax.swing.JTextField;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * OpenShift v3 as the program reaches it: an account made on the page of the v3 cloud type the descriptor registers, on the cluster stand-in
 * (project "shop" with service "web" over two pods), its runtime instance, the template deployment sources, and the
 * service-view actions.
 */
class OS3CloudTest {
  /**
   * Path of project shop's services, where tests create services and look them up by name.
   */
  private static final String SERVICES = "/api/v1/namespaces/shop/services";

  /**
   * Holds the host project folder, its template files and files kept outside the project.
   */
  @TempDir File dir;
  private HostProject project;
  private OpenShift3Server cluster;
  private RemoteServer<OSCloudConfiguration> server;

  @BeforeEach
  void start() throws Exception {
    // The host project lives in dir/project; its output lines are ignored.
    project = HostStart.start(new File(dir, "project"), line -> {});
    // The password test shows that a different password is refused with a 401.
    cluster = new OpenShift3Server("dev", "secret");
    cluster.create("/oapi/v1/projects", "{\"kind\":\"Project\",\"metadata\":{\"name\":\"shop\"}}");
    cluster.create(SERVICES, "{\"kind\":\"Service\",\"metadata\":{\"name\":\"web\",\"namespace\":\"shop\"},\"spec\":{\"selector\":{\"app\":\"web\"}}}");
    // db-1 carries label app=db, so service web does not select it; web-2 is Failed, which gives a
    // pod with an error status.
    cluster.create("/api/v1/namespaces/shop/pods", pod("web-1", "web", "Running"));
    cluster.create("/api/v1/namespaces/shop/pods", pod("web-2", "web", "Failed"));
    cluster.create("/api/v1/namespaces/shop/pods", pod("db-1", "db", "Running"));
    cluster.log("shop", "web-1", "started\nlistening on 8080\n");
    // The account is created empty and filled through its settings page, the way a user would fill
    // it, before apply saves it.
    server = RemoteServersManager.getInstance().createServer(OS3CloudType.getInstance(), "cluster");
    OS3CloudConfigurable page = page();
    page.myServerField.setText(cluster.getUrl());
    page.myUserField.setText("dev");
    page.myPasswordField.setText("secret");
    page.apply();
  }

  /** The account's settings page, as the cloud type makes it. */
  private OS3CloudConfigurable page() {
    // The cast holds because the v3 cloud type makes an OS3CloudConfigurable; reset copies the
    // saved account into the fields.
    OS3CloudConfigurable page = (OS3CloudConfigurable)server.getType().createServerConfigurable(server.getConfiguration());
    page.reset();
    return page;
  }

  @AfterEach
  void stop() {
    // These test answers are static, so they are cleared here to keep one test's dialogs from
    // answering the next test.
    FileChooserFactory.setTestAnswer(null);
    Messages.setTestDialog(null);
    ShowSettingsUtil.setTestDialog(null);
    cluster.close();
  }

  private static String pod(String name, String app, String phase) {
    // Example: pod("web-1", "web", "Running") gives pod web-1 in shop, with label app=web and
    // phase Running.
    return "{\"kind\":\"Pod\",\"metadata\":{\"name\":\"" + name + "\",\"namespace\":\"shop\",\"labels\":{\"app\":\"" + app + "\"}}," +
           "\"status\":{\"phase\":\"" + phase + "\"}}";
  }

  private OS3ServerRuntimeInstance connect() throws Exception {
    // Each call builds a new connector and task executor, so every call makes a fresh connection
    // with the account's current settings.
    return CloudCalls.connect(server.getType().createConnector(server, new ServerTaskExecutor()));
  }

  /** The settings of a deployment of the source, made and edited on its editor once it has the server's templates. */
  private OSDeploymentConfiguration settings(DeploymentSource source, int templates) throws Exception {
    DeploymentConfigurator<OSDeploymentConfiguration, OSCloudConfiguration> configurator = OS3CloudType.getInstance().createDeploymentConfigurator(project);
    OSDeploymentConfiguration configuration = configurator.createDefaultConfiguration(source);
    OS3DeploymentEditor editor = (OS3DeploymentEditor)configurator.createEditor(source, server);
    // Waits for the editor's background template load before the reset; a local file source loads
    // none, so callers pass 0, while the server source waits for the cluster's templates.
    await(() -> editor.myTemplateComboBox.getItemCount() == templates);
    // The reset picks the file's name, or keeps the first loaded template when there is no name
    // yet; apply then stores the combo's selection as the template name.
    editor.resetFrom(configuration);
    editor.applyTo(configuration);
    return configuration;
  }

  /** An event of the services view with the item selected. */
  private AnActionEvent event(Object selected) {
    // The keys are data key names, so the event's data context answers the selection and project
    // lookups from this map.
    Map<String, Object> data = Map.of(ServiceViewActionUtils.SELECTED_ITEMS, new Object[]{selected}, CommonDataKeys.PROJECT.getName(), project);
    return new AnActionEvent(data::get);
  }

  private static Object node(Class<?> type, Object model) {
    // A proxy node that returns the given server or deployment model from its getters, reports
    // itself connected, and returns null for every other call.
    return Proxy.newProxyInstance(OS3CloudTest.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> switch (method.getName()) {
      case "getServer", "getDeploymentModel" -> model;
      case "isConnected" -> true;
      default -> null;
    });
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 50 ms for up to 30 seconds; the final assert makes a timeout fail the test
    // instead of passing silently.
    long deadline = System.currentTimeMillis() + 30_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  @Test
  void browsesProjectsServicesAndPodsWithTheirStatusesAndShowsAPodLog() throws Exception {
    Map<String, DeploymentRuntime> deployments = CloudCalls.deployments(connect());
    // Keys are the slash paths of application names; db-1 is absent because service web does not
    // select it.
    assertEquals(List.of("openshift", "shop/web", "shop/web/web-1", "shop/web/web-2", "shop"), new ArrayList<>(deployments.keySet()));
    OS3ApplicationRuntime<?> failed = (OS3ApplicationRuntime<?>)deployments.get("shop/web/web-2");
    assertEquals("Failed", failed.getStatus().getPresentableText());
    // The Failed pod shows an error icon, and the Running pod shows a different icon.
    assertSame(AllIcons.General.BalloonError, failed.getStatus().getIcon());
    assertSame(AllIcons.Actions.GroupByModule, ((OS3ApplicationRuntime<?>)deployments.get("shop/web/web-1")).getStatus().getIcon());

    // An array so the lambda can set it; checking it right after showLog means the callback ran
    // before showLog returned.
    boolean[] done = {false};
    ((OS3ApplicationRuntime<?>)deployments.get("shop/web/web-1")).showLog(project, () -> done[0] = true);
    assertTrue(done[0]);
    // The log pane holds exactly the text the cluster was given for web-1.
    assertEquals("started\nlistening on 8080\n", DeploymentLogManagerImpl.getInstance(project, "shop/web/web-1").getText("Log"));
  }

  @Test
  void anAccountEditedToAWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
    OS3CloudConfigurable page = page();
    // A freshly reset page is unmodified; editing only the password makes it modified, and apply
    // saves the change.
    assertFalse(page.isModified());
    page.myPasswordField.setText("wrong");
    assertTrue(page.isModified());
    page.apply();
    Exception e = assertThrows(Exception.class, this::connect);
    // The cause carries the server's 401 status together with its JSON body.
    assertTrue(e.getCause().getMessage().contains("401 {\"kind\":\"Status\",\"message\":\"Unauthorized\"}"), e.getCause().getMessage());
  }

  @Test
  void offersTheProjectsTemplatesAndDeploysOne() throws Exception {
    File templates = new File(dir, "project/templates");
    Files.createDirectories(templates.toPath());
    File template = new File(templates, "blog.json");
    // blog.json is a Template whose namespace, shop, decides the project it deploys into.
    Files.writeString(template.toPath(), "{\"kind\":\"Template\",\"apiVersion\":\"v1\",\"metadata\":{\"name\":\"blog\",\"namespace\":\"shop\"}," +
                                         "\"objects\":[{\"kind\":\"Service\",\"metadata\":{\"name\":\"blog\"},\"spec\":{\"selector\":{\"app\":\"blog\"}}}]}");
    // package.json is JSON without a kind, and the expected source list leaves it out.
    Files.writeString(new File(templates, "package.json").toPath(), "{\"name\":\"blog\",\"version\":\"1.0.0\"}");
    CloudDeploymentRuntimeProvider provider = CloudDeploymentRuntimeProvider.EP_NAME.findExtension(OS3TemplateRuntimeProvider.class);
    assertSame(server.getType(), provider.getServerType());
    List<DeploymentSource> sources = new ArrayList<>(provider.getDeploymentSources(project));
    // The local template comes first, then the single server-template source; the local source
    // compares equal by its file.
    assertEquals(List.of(new OS3LocalTemplateDeploymentSource(project, template), OS3ServerTemplateDeploymentSourceType.getInstance().getDeploymentSource()),
                 sources);

    OS3ServerRuntimeInstance runtime = connect();
    // A local source loads no server templates, so the editor is ready with 0; the deployment name
    // is the file name without its extension.
    OSDeploymentConfiguration configuration = settings(sources.get(0), 0);
    assertEquals("blog", runtime.getDeploymentName(sources.get(0), configuration));
    CloudCalls.deploy(runtime, sources.get(0), configuration, DeploymentLogManagerImpl.getInstance(project, "blog"));
    // The template's service landed in shop with its selector intact.
    assertEquals("blog", cluster.get(SERVICES, "blog").path("spec").path("selector").path("app").asText());
    // This template sits outside the project folder and names its service through parameter APP,
    // whose value is shop.
    File withParameters = new File(dir, "shop.json");
    Files.writeString(withParameters.toPath(), "{\"kind\":\"Template\",\"metadata\":{\"name\":\"shop\",\"namespace\":\"shop\"},\"parameters\":[{\"name\":\"APP\",\"value\":\"shop\"}]," +
                                               "\"objects\":[{\"kind\":\"Service\",\"metadata\":{\"name\":\"${APP}\"}}]}");
    DeploymentSource shop = new OS3LocalTemplateDeploymentSource(project, withParameters);
    CloudCalls.deploy(runtime, shop, settings(shop, 0), DeploymentLogManagerImpl.getInstance(project, "shop"));
    assertNotNull(cluster.get(SERVICES, "shop"), "the template's parameters are put in");

    // A server template added after connecting, in project openshift.
    cluster.create("/oapi/v1/namespaces/openshift/templates", "{\"kind\":\"Template\",\"metadata\":{\"name\":\"cache\",\"namespace\":\"openshift\"}," +
                   "\"objects\":[{\"kind\":\"Service\",\"metadata\":{\"name\":\"cache\"}}]}");
    // Waits for the one server template; with no name yet, the editor keeps it selected, which
    // gives template name cache.
    configuration = settings(sources.get(1), 1);
    assertEquals("cache", runtime.getDeploymentName(sources.get(1), configuration));
    CloudCalls.deploy(runtime, sources.get(1), configuration, DeploymentLogManagerImpl.getInstance(project, "cache"));
    // The template's own namespace, openshift, receives the service, not shop.
    assertNotNull(cluster.get("/api/v1/namespaces/openshift/services", "cache"));
    // The project list holds openshift and shop; deploying the templates added no projects.
    assertEquals(List.of("openshift", "shop"), runtime.getProjects().stream().map(OS3Project::getName).toList());
  }

  @Test
  void createProjectActionSendsTheDialogsProjectRequest() throws Exception {
    Object serverNode = node(ServersTreeStructure.RemoteServerNode.class, server);
    AnActionEvent update = event(serverNode);
    // update on a server node enables the action before it is run.
    ActionManager.getInstance().getAction("OpenShift3.CreateProject").update(update);
    assertTrue(update.getPresentation().isEnabled());
    // The test dialog types a name and a display name into the page and confirms it by returning
    // true; the description stays empty.
    ShowSettingsUtil.setTestDialog(configurable -> {
      ((JTextField)OS3TestUtil.field(configurable, "myNameField")).setText("blog");
      ((JTextField)OS3TestUtil.field(configurable, "myDisplayNameField")).setText("The Blog");
      return true;
    });
    ActionManager.getInstance().getAction("OpenShift3.CreateProject").actionPerformed(event(serverNode));
    // The request is sent in the background, so the test waits for project blog to appear.
    await(() -> cluster.get("/oapi/v1/projects", "blog") != null);
    assertEquals("The Blog", cluster.get("/oapi/v1/projects", "blog").path("displayName").asText());
  }

  @Test
  void uploadsDownloadsAndDeletesResourceDescriptors() throws Exception {
    File upload = new File(dir, "cache.json");
    Files.writeString(upload.toPath(), "{\"kind\":\"Service\",\"metadata\":{\"name\":\"cache\",\"namespace\":\"shop\"},\"spec\":{}}");
    // The chooser answers a null name with the file to upload, and a suggested name with that name
    // inside the project folder.
    FileChooserFactory.setTestAnswer(name -> name == null ? upload : new File(dir, "project/" + name));
    ActionManager.getInstance().getAction("OpenShift3.UploadResource").actionPerformed(event(node(ServersTreeStructure.RemoteServerNode.class, server)));
    // The upload runs in the background; the service appears in shop, the namespace its descriptor
    // names.
    await(() -> cluster.get(SERVICES, "cache") != null);

    OS3ApplicationRuntime<?> web = (OS3ApplicationRuntime<?>)CloudCalls.deployments(connect()).get("shop/web");
    // Downloading service web writes project/web.json, records its absolute path with
    // DownloadedResourceManager and opens it in an editor.
    ActionManager.getInstance().getAction("OpenShift3.DownloadResource").actionPerformed(event(node(DeploymentNode.class, web)));
    File downloaded = new File(dir, "project/web.json");
    assertEquals("web", new com.fasterxml.jackson.databind.ObjectMapper().readTree(downloaded).path("metadata").path("name").asText());
    assertEquals(List.of(downloaded.getAbsolutePath()), DownloadedResourceManager.getInstance(project).getPaths());
    assertEquals(downloaded.getAbsolutePath(), FileEditorManager.getInstance(project).getOpenFiles().get(0).getPath());

    List<String> asked = new ArrayList<>();
    // Records each confirmation question and answers yes, so the delete goes ahead.
    Messages.setTestDialog(message -> {
      asked.add(message);
      return Messages.YES;
    });
    ActionManager.getInstance().getAction("OpenShift3.DeleteResource").actionPerformed(event(node(DeploymentNode.class, web)));
    // Exactly one question is asked, and it names the resource by its slash path.
    assertEquals(List.of("Delete resource 'shop/web'?"), asked);
    // Deletion happens in the background, so the test waits for service web to disappear.
    await(() -> cluster.get(SERVICES, "web") == null);
  }
}
