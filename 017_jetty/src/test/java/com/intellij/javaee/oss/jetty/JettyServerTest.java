/*
 * Runs the Jetty integration inside a started host against small homes laid out by
 * JettyHome.create, without starting Jetty; one test opens a JettyJmxServer on the configured JMX
 * port. Before each test, start() gives a fresh temporary folder, project and home. Most tests
 * build a Jetty Server run configuration from the registered type, with an application server over
 * that home. The checks cover the version read from start.jar, the startup command line, where the
 * HTTP port is read from, deployment status over JMX, and how local and server settings persist.
 * They also cover the editors that list and toggle config files and rewrite start.ini.
 */
package com.intellij.javaee.oss.jetty;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigurationType;
import com.intellij.javaee.oss.jetty.server.JettyDeployTarget;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.javaee.oss.jetty.server.JettyIntegration;
import com.intellij.javaee.oss.jetty.server.JettyLocalModel;
import com.intellij.javaee.oss.jetty.server.JettyPersistentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.ApplicationServerSelectionListener;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;
import stubs.jetty.JettyJmxServer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Jetty integration as the host reaches it: registered in the descriptor, with a server whose home the test lays
 * out, and a Jetty Server run configuration of that server.
 */
class JettyServerTest {
  @TempDir File dir;
  private File home;
  private HostProject project;
  private JettyIntegration integration;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
    integration = JettyIntegration.getInstance();
    // The home's start.ini runs server and http, and later tests rely on it: http becomes a
    // duplicate in the run editor and shows as active in the server editor.
    home = JettyHome.create(new File(dir, "jetty"), "--module=server\n--module=http\n");
  }

  @Test
  void integrationReadsVersionFromStartJar() throws Exception {
    assertEquals("Jetty", integration.getPresentableName());
    assertEquals(JettyHome.VERSION, integration.getServerVersion(home.getPath()));
    // The temporary folder itself has no start.jar, so reading a version from it must fail.
    assertThrows(Exception.class, () -> integration.getServerVersion(dir.getPath()));
  }

  @Test
  void startupPolicyLaunchesStartJarWithJmxAndModules() throws Exception {
    CommonStrategy configuration = configuration();
    JettyLocalModel model = (JettyLocalModel)configuration.getServerModel();
    // The model's server port is the JMX port, as the -Dcom.sun.management.jmxremote.port=1234
    // parameter below shows.
    model.setServerPort(1234);

    JavaParameters parameters = configuration.getJavaCommandLineStartupPolicy().createCommandLine(configuration);

    // Jetty starts in its home, and the class-path entry start.jar is relative, so it resolves
    // against that working directory.
    assertEquals(home.getPath(), parameters.getWorkingDirectory());
    assertEquals("org.eclipse.jetty.start.Main", parameters.getMainClass());
    assertEquals(List.of("start.jar"), parameters.getClassPath().getPathList());
    assertTrue(parameters.getVMParametersList().getList().containsAll(
      List.of("-DSTOP.PORT=0", "-Dcom.sun.management.jmxremote.port=1234", "-Dcom.sun.management.jmxremote.authenticate=false", "-DOPTIONS=jmx")));
    List<String> arguments = parameters.getProgramParametersList().getList();
    // Every argument but the last must be exactly --module=jmx; server and http from start.ini do
    // not appear on the command line.
    assertEquals(List.of("--module=jmx"), arguments.subList(0, arguments.size() - 1));
    // the last argument is a Jetty config adding the session's deploy folder to the deployment manager
    String config = Files.readString(new File(arguments.get(arguments.size() - 1)).toPath());
    assertTrue(config.contains("<Ref refid=\"DeploymentManager\">"), config);
    assertTrue(config.contains(model.getSessionTemporalContextsFolder().getAbsolutePath()), config);
  }

  @Test
  void httpPortFromStartIniThenStartDThenXmlThenDefault() throws Exception {
    CommonStrategy configuration = configuration();
    // JettyHome.write moves each file's time to at least 2 seconds after its previous time, so
    // each rewrite is seen even by a reader that caches by file time. jetty.port in start.ini
    // (8181) wins over start.d/http.ini (8282). Without it, start.d is used. With no property
    // anywhere, the default of the jetty.port Property in etc/jetty-http.xml (8383) applies.
    JettyHome.write(home, "start.ini", "--module=http\njetty.port=8181\n");
    JettyHome.write(home, "start.d/http.ini", "jetty.port=8282\n");
    assertEquals(8181, configuration.getPort());
    JettyHome.write(home, "start.ini", "--module=http\n");
    assertEquals(8282, configuration.getPort());
    JettyHome.write(home, "start.d/http.ini", "# no port\n");
    assertEquals(8383, configuration.getPort());
    JettyHome.write(home, "etc/jetty-http.xml", "<Configure/>");
    // Once the XML has no connector either, 8080 is returned, a value taken from no file of the
    // home.
    assertEquals(8080, configuration.getPort());
  }

  /** A web application Jetty failed to start; Jetty 9.4 keeps such an application started (unavailable), so the stand-in. */
  @Test
  void failedApplicationReportedFailedAndNothingCopiedWithoutWebapps() throws Exception {
    CommonStrategy configuration = configuration();
    JettyLocalModel model = (JettyLocalModel)configuration.getServerModel();
    model.setServerPort(JettyHome.freePort());
    // Passing false writes only index.html with no WEB-INF/web.xml, and this deployment is
    // expected to end FAILED.
    File broken = war("broken.war", false);
    // The JMX server lives only inside this block on the model's port; the instance connects to it
    // with start and is shut down before the block closes it.
    try (JettyJmxServer ignored = new JettyJmxServer(home, model.getServerPort())) {
      JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
      instance.start();
      DeploymentModel brokenDeployment = deployment(configuration, broken);
      configuration.getDeploymentProvider().doDeploy(project, instance, brokenDeployment);
      // awaitStatus stops at the first status other than NOT_DEPLOYED, so FAILED is seen as soon
      // as it is reported.
      assertEquals(DeploymentStatus.FAILED, awaitStatus(instance, brokenDeployment));
      instance.shutdown();
    }
    // no webapps folder: nothing is copied
    Files.delete(new File(home, "webapps/broken.war").toPath());
    Files.delete(new File(home, "webapps").toPath());
    assertFalse(model.transferFile(broken, JettyDeployTarget.WEBAPPS));
  }

  @Test
  void localSettingsPersistAndEditorChecksConfigFiles() throws Exception {
    CommonStrategy configuration = configuration();
    JettyLocalModel model = (JettyLocalModel)configuration.getServerModel();
    // writeExternal stores the JMX port 1099 and a list of the JMX module entry plus http marked
    // active.
    model.setServerPort(1099);
    JettyConfigFile http = new JettyConfigFile("modules/http.mod");
    http.setActive(true);
    model.setConfigFiles(new ArrayList<>(List.of(JettyLocalModel.createJmxConfigFile(), http)));
    Element element = new Element("server-settings");
    model.writeExternal(element);
    JettyLocalModel read = new JettyLocalModel();
    read.readExternal(element);
    assertEquals(1099, read.getServerPort());
    // Both active flags survive the round trip through the server-settings element.
    assertEquals(Set.of("modules/jmx.mod", "modules/http.mod"), JettyConfigFile.getActivePaths(read.getConfigFiles()));

    // Casting through SettingsEditor<?> lets this editor take the run configuration as its
    // argument.
    @SuppressWarnings("unchecked") SettingsEditor<Object> editor = (SettingsEditor<Object>)(SettingsEditor<?>)model.getEditor();
    editor.resetFrom(configuration);
    // start.ini already runs http: listed active too, it is a duplicate; the quick fix makes it inactive
    RuntimeConfigurationError duplicate = assertThrows(RuntimeConfigurationError.class, () -> editor.applyTo(configuration));
    // The quick fix changes the editor's rows, so the second applyTo passes and leaves jmx as the
    // only active entry.
    duplicate.getQuickFix().run();
    editor.applyTo(configuration);
    assertEquals(Set.of("modules/jmx.mod"), JettyConfigFile.getActivePaths(model.getConfigFiles()));

    // no JMX module anywhere: a warning whose quick fix makes it active
    JTable table = find(editor.getComponent(), JTable.class);
    // Column 0 holds the active checkbox. Clearing it on every row leaves JMX active nowhere,
    // because this home's start.ini does not name jmx either.
    for (int row = 0; row < table.getRowCount(); row++) table.getModel().setValueAt(false, row, 0);
    RuntimeConfigurationWarning warning = assertThrows(RuntimeConfigurationWarning.class, () -> editor.applyTo(configuration));
    // The quick fix reactivates the JMX row, and applying again stores jmx as the only active
    // entry.
    warning.getQuickFix().run();
    editor.applyTo(configuration);
    assertEquals(Set.of("modules/jmx.mod"), JettyConfigFile.getActivePaths(model.getConfigFiles()));

    // another server selected: the list shows that home's modules, none active (so JMX is missing again)
    File otherHome = JettyHome.create(new File(dir, "other"), "");
    // The other home keeps only the server, http and jmx modules and has an empty start.ini, so
    // the table shows three rows with none active.
    new File(otherHome, "modules/deploy.mod").delete();
    ((ApplicationServerSelectionListener)editor).serverSelected(server(otherHome));
    assertEquals(3, table.getRowCount());
    // The warning comes back, yet the model already holds the three inactive entries, as the next
    // two checks show.
    assertThrows(RuntimeConfigurationWarning.class, () -> editor.applyTo(configuration));
    assertEquals(3, model.getConfigFiles().size());
    assertTrue(JettyConfigFile.getActivePaths(model.getConfigFiles()).isEmpty());
  }

  @Test
  void choosingAnotherServerInTheEditorRefreshesJettysConfigFiles() throws Exception {
    // Made as the host's add action makes it, through the registered type's local factory, unlike
    // configuration(), which uses a template configuration.
    JettyConfigurationType type = (JettyConfigurationType)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(JettyConfigurationType.class::isInstance).findFirst().orElseThrow();
    CommonStrategy configuration = (CommonStrategy)J2EEConfigurationFactory.getInstance()
      .addAppServerConfiguration(project, type.getLocalFactory(), server(home)).getConfiguration();
    File otherHome = JettyHome.create(new File(dir, "other"), "--module=jmx\n");
    new File(otherHome, "modules/deploy.mod").delete();
    ApplicationServer other = server(otherHome);
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    editor.resetFrom(configuration);
    JComboBox<?> servers = find(editor.getComponent(), JComboBox.class);
    JTable configFiles = find(editor.getComponent(), JTable.class);
    // Rows are written as path=active, and each module of the home has one row.
    assertEquals(Set.of("modules/server.mod=false", "modules/http.mod=false", "modules/deploy.mod=false", "modules/jmx.mod=true"),
                 rows(configFiles), "the configuration's list over its server's modules");

    // Choosing another server in the combo box refills the table from that home's modules before
    // any apply; deploy.mod is missing because it was deleted there.
    servers.setSelectedItem(other);
    assertEquals(Set.of("modules/server.mod=false", "modules/http.mod=false", "modules/jmx.mod=false"), rows(configFiles));
    editor.applyTo(configuration);
    assertSame(other, configuration.getApplicationServer());
    // No config file is active even though the other home's start.ini names jmx, matching the
    // table after the switch.
    assertTrue(JettyConfigFile.getActivePaths(((JettyLocalModel)configuration.getServerModel()).getConfigFiles()).isEmpty());
  }

  @Test
  void appServerSettingsPersistAndEditorRewritesStartIni() throws Exception {
    // The server's persistent data holds the home path and a list of extra config file paths; both
    // must come back after writeExternal and readExternal.
    JettyPersistentData data = (JettyPersistentData)integration.getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.HOME = home.getPath();
    data.setConfigFilePaths(List.of("etc/extra.xml"));
    Element element = new Element("data");
    data.writeExternal(element);
    JettyPersistentData read = new JettyPersistentData();
    read.readExternal(element);
    assertEquals(home.getPath(), read.HOME);
    assertEquals(List.of("etc/extra.xml"), read.getConfigFilePaths());
    // settings of before the state element: the home is an option
    JettyPersistentData legacy = new JettyPersistentData();
    // The older format stores HOME as an option element with name and value attributes, and
    // readExternal still reads it.
    legacy.readExternal(new Element("data").addContent(new Element("option").setAttribute("name", "HOME").setAttribute("value", "/old")));
    assertEquals("/old", legacy.HOME);

    @SuppressWarnings("unchecked") SettingsEditor<Object> editor =
      (SettingsEditor<Object>)(SettingsEditor<?>)integration.getApplicationServerHelper().createConfigurable();
    // The server editor lists the home's modules with their start.ini state (server and http
    // active) plus the extra path, inactive. Paths come from column 1 and active flags from column
    // 0.
    editor.resetFrom(read);
    JTable table = find(editor.getComponent(), JTable.class);
    List<String> listed = new ArrayList<>();
    for (int row = 0; row < table.getRowCount(); row++) listed.add(table.getValueAt(row, 1) + "=" + table.getValueAt(row, 0));
    assertEquals(Set.of("modules/server.mod=true", "modules/http.mod=true", "modules/deploy.mod=false", "modules/jmx.mod=false",
                        "etc/extra.xml=false"), Set.copyOf(listed));
    int jmxRow = listed.indexOf("modules/jmx.mod=false");
    // Toggling a row rewrites start.ini at once, without applyTo. Setting jmx active appends
    // --module=jmx, and clearing it comments that line out rather than removing it. The rewritten
    // file has no trailing newline.
    table.getModel().setValueAt(true, jmxRow, 0);
    assertEquals("--module=server\n--module=http\n--module=jmx", Files.readString(new File(home, "start.ini").toPath()));
    table.getModel().setValueAt(false, jmxRow, 0);
    assertEquals("--module=server\n--module=http\n#--module=jmx", Files.readString(new File(home, "start.ini").toPath()));
    JettyPersistentData applied = new JettyPersistentData();
    editor.applyTo(applied);
    // applyTo fills HOME, and VERSION read from start.jar, and keeps both jmx and the extra path
    // in the list of config files.
    assertEquals(home.getPath(), applied.HOME);
    assertEquals(JettyHome.VERSION, applied.VERSION);
    assertTrue(applied.getConfigFilePaths().containsAll(List.of("modules/jmx.mod", "etc/extra.xml")));
    // Typing a folder that does not exist into the path field empties the table; find returns the
    // first text field met depth-first.
    find(editor.getComponent(), JTextField.class).setText(new File(dir, "nothing").getPath());
    assertEquals(0, table.getRowCount(), "a folder that is no Jetty home lists no config files");
  }

  private CommonStrategy configuration() throws Exception {
    JettyConfigurationType type = null;
    // Scans the whole extension list and keeps the last JettyConfigurationType found; the assert
    // fails if none was registered.
    for (ConfigurationType candidate : ExtensionPointName.<ConfigurationType>create("com.intellij.configurationType").getExtensionList()) {
      if (candidate instanceof JettyConfigurationType) type = (JettyConfigurationType)candidate;
    }
    assertNotNull(type, "Jetty configuration type registered");
    // A template configuration from the local factory, not added through the host's add action,
    // with the server set afterwards.
    CommonStrategy configuration = (CommonStrategy)type.getLocalFactory().createTemplateConfiguration(project);
    configuration.setApplicationServer(server(home));
    return configuration;
  }

  private ApplicationServer server(File home) throws Exception {
    JettyPersistentData data = (JettyPersistentData)integration.getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.HOME = home.getPath();
    // getServerVersion reads start.jar and throws for a folder that is no Jetty home; the returned
    // ApplicationServer wraps this data.
    data.VERSION = integration.getServerVersion(home.getPath());
    return ApplicationServersManager.getInstance().createServer(integration, data);
  }

  private static DeploymentModel deployment(CommonStrategy configuration, File file) {
    DeploymentModel model = configuration.getDeploymentProvider()
      .createNewDeploymentModel(configuration, JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(file));
    assertInstanceOf(JettyDeploymentModel.class, model);
    return model;
  }

  private static DeploymentStatus awaitStatus(JavaeeServerInstance instance, DeploymentModel deployment) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      instance.updateDeploymentStatus(deployment);
      // Unlike the awaitStatus of JettyRunningServerTest, this stops at any status other than
      // NOT_DEPLOYED, checking up to 100 times, 50 ms apart.
      if (instance.getDeploymentStatus(deployment) != DeploymentStatus.NOT_DEPLOYED) break;
      Thread.sleep(50);
    }
    return instance.getDeploymentStatus(deployment);
  }

  private File war(String name, boolean webApp) throws Exception {
    File war = new File(dir, name);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
      // With webApp false the only entry is index.html, so the archive has no WEB-INF/web.xml;
      // both variants write the same "<web-app/>" bytes.
      out.putNextEntry(new ZipEntry(webApp ? "WEB-INF/web.xml" : "index.html"));
      out.write("<web-app/>".getBytes());
    }
    return war;
  }

  private static Set<String> rows(JTable table) {
    // Each row becomes "path=active" from columns 1 and 0, collected into a set so row order does
    // not matter.
    return IntStream.range(0, table.getRowCount()).mapToObj(row -> table.getValueAt(row, 1) + "=" + table.getValueAt(row, 0))
      .collect(Collectors.toSet());
  }

  /**
   * Searches the Swing component tree depth-first and returns the first component of the type, or
   * null if none, in which case the caller's next call fails with a NullPointerException.
   */
  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
