/*
 * Exercises the Heroku support end to end through the host. A HerokuApiServer on loopback holds
 * the account, its keys, applications, git repositories and logs. Each test connects through the
 * registered cloud type and its connector. The tests cover key upload and the application
 * lifecycle, git deploy and redeploy of a module, a rejected API key, the Heroku.ShowLog action,
 * and the deployment name editor. Each test starts a fresh host project in its own temp folder,
 * while the server and the repositories folder are shared by the whole class.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentDeployment;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.log.DeploymentLogManagerImpl;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.javaee.openshift.cloud.CloudCalls;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.util.CloudDeploymentNameEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;
import stubs.heroku.HerokuApiServer;

import com.intellij.ui.treeStructure.Tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Heroku as the host reaches it: the cloud type registered in the descriptor connects through its connector to the
 * platform API stand-in on loopback (the client's heroku.host setting points at it).
 */
class HerokuCloudTest {
  /**
   * The key the server is started with: connect(KEY) succeeds, while connect("wrong") fails with a
   * 401.
   */
  private static final String KEY = "0123-api-key";

  /** The client reads its server setting once, so one platform stand-in serves all the tests. */
  @TempDir static File repositories;
  private static HerokuApiServer server;
  @TempDir File dir;
  private HostProject project;

  @BeforeAll
  static void startServer() throws Exception {
    server = new HerokuApiServer("dev@example.org", KEY, repositories);
    // Set in @BeforeAll, so it is in place before any test connects.
    System.setProperty("heroku.host", server.getUrl());
  }

  @AfterAll
  static void stopServer() {
    server.close();
  }

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
  }

  private HerokuServerRuntimeInstance connect(String apiKey) throws Exception {
    // Follows the host's own path: find the registered type, fill a default configuration with the
    // email and the API key, and connect through the type's connector on a new ServerTaskExecutor.
    // A rejected key shows up as an ExecutionException from CloudCalls.connect.
    HerokuCloudType type = (HerokuCloudType)ServerType.EP_NAME.findExtension(HerokuCloudType.class);
    HerokuCloudConfiguration configuration = type.createDefaultConfiguration();
    configuration.setEmail("dev@example.org");
    configuration.setPassword(apiKey);
    return CloudCalls.connect(type.createConnector(configuration, new ServerTaskExecutor()));
  }

  @Test
  void addsTheKeyFileToTheAccountAndCreatesFindsAndDeletesApplications() throws Exception {
    HerokuServerRuntimeInstance runtime = connect(KEY);
    File key = new File(dir, "id_rsa.pub");
    Files.writeString(key.toPath(), "ssh-rsa AAAAB3Nza dev@example.org\n");
    // Sends the file's exact text, newline included, to the account.
    runtime.addSshKey(key);
    assertEquals("ssh-rsa AAAAB3Nza dev@example.org\n", server.getKeys().get(0));

    HerokuCloudAgentDeployment deployment = runtime.getAgent().createDeployment("shop", null);
    assertNull(deployment.findApplication());
    CloudGitApplication created = deployment.createApplication();
    assertEquals("shop", created.getName());
    assertTrue(server.getRepository("shop").isDirectory());
    assertEquals(created.getGitUrl(), deployment.findApplication().getGitUrl());
    // A lookup by repository URL finds the app whose git URL matches, and returns null for an
    // unknown URL.
    assertEquals("shop", deployment.findApplication4Repository(new String[]{created.getGitUrl()}).getName());
    assertNull(deployment.findApplication4Repository(new String[]{"file:/elsewhere.git"}));
    deployment.deleteApplication();
    assertFalse(server.hasApp("shop"));
  }

  @Test
  void deploysTheModuleByGitRedeploysTheChangeAndUndeploys() throws Exception {
    HerokuServerRuntimeInstance runtime = connect(KEY);
    File moduleDir = new File(dir, "cart");
    Files.createDirectories(moduleDir.toPath());
    Files.writeString(new File(moduleDir, "index.html").toPath(), "<h1>Cart</h1>");
    // The .iml lives in the cart folder, so that folder is what gets pushed, and the default
    // deployment name gives an application called cart, which the checks below rely on.
    Module module = ModuleManager.getInstance(project).newModule(new File(moduleDir, "cart.iml").getPath(), "JAVA_MODULE");
    ModuleDeploymentSource source = new ModuleDeploymentSource(module);
    DeploymentLogManagerImpl logs = DeploymentLogManagerImpl.getInstance(project, "cart");

    // The first deploy creates cart and pushes index.html; the second deploy, after the file
    // changes, must push the new content to the same repository.
    CloudCalls.deploy(runtime, source, new HerokuDeploymentConfiguration(), logs);
    assertEquals("<h1>Cart</h1>", pushed("cart", "index.html"));
    Files.writeString(new File(moduleDir, "index.html").toPath(), "<h1>Cart 2</h1>");
    DeploymentRuntime deployment = CloudCalls.deploy(runtime, source, new HerokuDeploymentConfiguration(), logs);
    assertEquals("<h1>Cart 2</h1>", pushed("cart", "index.html"));
    assertTrue(CloudCalls.deployments(runtime).containsKey("cart"));

    // Undeploying the runtime returned by the second deploy deletes the application on the server.
    CloudCalls.undeploy(deployment);
    assertFalse(server.hasApp("cart"));
  }

  /** The text of the file on the master branch of the application's repository. */
  private String pushed(String app, String path) throws Exception {
    // Resolves master to a commit, walks its tree to the path and decodes the blob as UTF-8;
    // try-with-resources closes both the repository and the walk.
    try (Repository repository = Git.open(server.getRepository(app)).getRepository();
         TreeWalk walk = TreeWalk.forPath(repository, path, repository.parseCommit(repository.resolve("master")).getTree())) {
      return new String(repository.open(walk.getObjectId(0)).getBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  void wrongApiKeyFailsTheConnection() {
    // The failure arrives as an ExecutionException whose cause's message names the 401 status.
    ExecutionException e = assertThrows(ExecutionException.class, () -> connect("wrong"));
    assertTrue(e.getCause().getMessage().contains("401"), e.getCause().getMessage());
  }

  @Test
  void showLogActionPrintsTheApplicationLogAndSelectsItsTab() throws Exception {
    HerokuServerRuntimeInstance runtime = connect(KEY);
    // Creates the app directly through the agent, then gives the server two log lines for it.
    runtime.getAgent().createDeployment("blog", null).createApplication();
    server.log("blog", "app[web.1]: started");
    server.log("blog", "app[web.1]: GET / 200");
    Map<String, DeploymentRuntime> deployments = CloudCalls.deployments(runtime);
    // getDeploymentModel answers with the blog runtime from the listed deployments; any other call
    // on the proxy answers "blog".
    DeploymentNode node = (DeploymentNode)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DeploymentNode.class},
                                                                 (proxy, method, args) -> method.getName().equals("getDeploymentModel") ? deployments.get("blog") : "blog");
    // A one-row tree with that node selected, so the tool window content sees it as the selection.
    Tree tree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode(node)));
    tree.setSelectionRow(0);
    ServersToolWindowContent content = new ServersToolWindowContent(project, tree);
    // The action reads the tool window content and the project from this map through the event's
    // data context.
    Map<String, Object> data = Map.of(ServersToolWindowContent.KEY, content, CommonDataKeys.PROJECT.getName(), project);

    ActionManager.getInstance().getAction("Heroku.ShowLog").actionPerformed(new AnActionEvent(data::get));

    // Each server log line is printed with a trailing newline to the "Log" console of the blog
    // deployment.
    assertEquals("app[web.1]: started\napp[web.1]: GET / 200\n", DeploymentLogManagerImpl.getInstance(project, "blog").getText("Log"));
    assertEquals("Log", content.getSelectedLog());
  }

  @Test
  void deploymentEditorEditsTheCustomApplicationName() throws Exception {
    HerokuCloudType type = HerokuCloudType.getInstance();
    // A null source is fine here, because the configurator uses neither the source nor the server.
    SettingsEditor<HerokuDeploymentConfiguration> editor =
      type.createDeploymentConfigurator(project).createEditor(null, new RemoteServer<>("heroku", type, type.createDefaultConfiguration()));
    HerokuDeploymentConfiguration configuration = new HerokuDeploymentConfiguration();
    editor.resetFrom(configuration);
    CloudDeploymentNameEditor<?> nameEditor = (CloudDeploymentNameEditor<?>)editor;
    assertEquals("Use custom application name:", nameEditor.getCustomNameCheckBox().getText());
    // After resetFrom on a default configuration the checkbox is off and the name field is
    // disabled; clicking the box enables the field.
    assertFalse(nameEditor.getNameField().isEnabled());
    nameEditor.getCustomNameCheckBox().doClick();
    nameEditor.getNameField().setText("shop-eu");
    editor.applyTo(configuration);
    // Applying a custom name clears the default-name flag.
    assertFalse(configuration.isDefaultDeploymentName());
    assertEquals("shop-eu", configuration.getDeploymentName());
  }
}
