/*
 * Holds one Java EE server run configuration and runs it. The constructor picks the integration's
 * deployment provider for local or remote use and binds the server model back to this object;
 * clone and initialize must redo that binding so each copy drives its own model. getState returns
 * a state that, for a local server, builds a command from whichever startup policy was given,
 * starts it, polls its HTTP port, then starts the server instance and deploys each deployment
 * model. readExternal and writeExternal persist the server, model settings, remote address,
 * browser URL and updating policies as child elements. ServerTab and ConfigurationEditor edit the
 * same fields through the settings-editor framework.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.AdditionalTabComponentManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.javaee.oss.server.JavaeePersistentDataEditor;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.run.configuration.view.JavaeeRunConfigurationEditorContext;
import com.intellij.javaee.run.execution.J2EEProcessHandler;
import com.intellij.javaee.run.execution.update.UpdatingPolicy;
import com.intellij.javaee.run.execution.update.UpdatingRunningApplicationUtil;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.ui.PortField;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Java EE server run configuration: the application server it runs (local) or connects to (remote), the
 * integration's server model and, when the integration deploys, what it deploys.
 */
public class CommonStrategy implements CommonModel, JDOMExternalizable {
  /**
   * Names of the persisted child elements and attributes; readExternal and writeExternal must use
   * the same ones, or saved configurations stop loading.
   */
  @NonNls private static final String SERVER_ELEMENT = "server";
  @NonNls private static final String SERVER_SETTINGS_ELEMENT = "server-settings";
  @NonNls private static final String REMOTE_ELEMENT = "remote";
  @NonNls private static final String BROWSER_ELEMENT = "browser";
  @NonNls private static final String NAME_ATTRIBUTE = "name";
  @NonNls private static final String HOST_ATTRIBUTE = "host";
  @NonNls private static final String PORT_ATTRIBUTE = "port";
  @NonNls private static final String URL_ATTRIBUTE = "url";
  @NonNls private static final String UPDATE_ELEMENT = "update";
  @NonNls private static final String ON_ACTION_ATTRIBUTE = "on-action";
  @NonNls private static final String ON_FRAME_DEACTIVATION_ATTRIBUTE = "on-frame-deactivation";
  /**
   * Host of every local run, and the host a remote configuration falls back to when its saved
   * remote element has no host attribute.
   */
  @NonNls private static final String LOCALHOST = "localhost";
  /**
   * Milliseconds awaitServer waits for a started server to answer: 120000 ms is two minutes,
   * polled every 100 ms plus up to 1000 ms per connect attempt.
   */
  private static final long SERVER_START_TIMEOUT = 120000;

  private String myName;
  private final AppServerIntegration myIntegration;
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  /**
   * Not final because clone swaps in a cloned model bound to the copy.
   */
  private ServerModel myServerModel;
  private final boolean myLocal;
  /**
   * Each public constructor sets at most one of these two policies and passes null for the other;
   * startServer tries the Java one first and fails when both are null.
   */
  private final JavaCommandLineStartupPolicy myJavaStartupPolicy;
  private final ExecutableObjectStartupPolicy myStartupPolicy;
  private final DeploymentProvider myDeploymentProvider;
  /**
   * Null exactly when myDeploymentProvider is null, which lets getState call the provider only for
   * models that these settings return.
   */
  private DeploymentSettingsImpl myDeploymentSettings;
  private ApplicationServer myApplicationServer;
  private String myUrlToOpenInBrowser;
  /**
   * myHost and myPort take effect only for remote configurations: getHost and getPort ignore them
   * when local, and writeExternal saves them only when remote.
   */
  private String myHost = LOCALHOST;
  private int myPort;
  /**
   * Ids of the chosen updating policies; null means the default that getUpdatingPolicy picks.
   */
  private String myUpdatePolicyId;
  private String myFrameDeactivationPolicyId;

  public CommonStrategy(String name, AppServerIntegration integration, Project project, ConfigurationFactory factory,
                        ServerModel serverModel, boolean local, JavaCommandLineStartupPolicy startupPolicy) {
    // The Java-command-line variant; the executable-object policy is left null.
    this(name, integration, project, factory, serverModel, local, startupPolicy, null);
  }

  public CommonStrategy(String name, AppServerIntegration integration, Project project, ConfigurationFactory factory,
                        ServerModel serverModel, boolean local, ExecutableObjectStartupPolicy startupPolicy) {
    // The executable-object variant; the Java startup policy is left null.
    this(name, integration, project, factory, serverModel, local, null, startupPolicy);
  }

  private CommonStrategy(String name, AppServerIntegration integration, Project project, ConfigurationFactory factory,
                         ServerModel serverModel, boolean local, JavaCommandLineStartupPolicy javaStartupPolicy,
                         ExecutableObjectStartupPolicy startupPolicy) {
    myName = name;
    myIntegration = integration;
    myProject = project;
    myFactory = factory;
    myServerModel = serverModel;
    myLocal = local;
    myJavaStartupPolicy = javaStartupPolicy;
    myStartupPolicy = startupPolicy;
    // The provider may differ between local and remote use, and may be null.
    myDeploymentProvider = integration.getDeploymentProvider(local);
    if (myDeploymentProvider != null) {
      myDeploymentSettings = new DeploymentSettingsImpl(project, this, myDeploymentProvider);
    }
    // Binds the model to this configuration; the port starts at the model's default, though
    // getPort asks the model instead when local.
    serverModel.setCommonModel(this);
    myPort = serverModel.getDefaultPort();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  /**
   * The icon of the configuration's type.
   */
  public javax.swing.Icon getIcon() {
    return myFactory.getIcon();
  }

  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @NotNull
  @Override
  public AppServerIntegration getIntegration() {
    return myIntegration;
  }

  @Override
  public ServerModel getServerModel() {
    return myServerModel;
  }

  @Override
  public boolean isLocal() {
    return myLocal;
  }

  /**
   * A local server runs on this machine; a remote one where the configuration says.
   */
  @Override
  public String getHost() {
    // Local runs always target localhost, whatever a stored remote host says.
    return myLocal ? LOCALHOST : myHost;
  }

  @Override
  public int getPort() {
    // The local port comes from the server model, so editing the remote port field has no effect
    // on a local run.
    return myLocal ? myServerModel.getLocalPort() : myPort;
  }

  @Nullable
  @Override
  public ApplicationServer getApplicationServer() {
    return myApplicationServer;
  }

  public void setApplicationServer(@Nullable ApplicationServer applicationServer) {
    myApplicationServer = applicationServer;
  }

  @Nullable
  public String getUrlToOpenInBrowser() {
    return myUrlToOpenInBrowser;
  }

  public void setUrlToOpenInBrowser(@Nullable String url) {
    myUrlToOpenInBrowser = url;
  }

  /**
   * The policy chosen to update the running server on the host's Update action (by default the first one offered) or on
   * frame deactivation (none by default).
   */
  @Nullable
  public UpdatingPolicy getUpdatingPolicy(boolean onFrameDeactivation) {
    // Frame deactivation has no fallback: whatever findPolicy returns for the stored id, null id
    // included, is the answer.
    if (onFrameDeactivation) return UpdatingRunningApplicationUtil.findPolicy(myFrameDeactivationPolicyId);
    UpdatingPolicy policy = UpdatingRunningApplicationUtil.findPolicy(myUpdatePolicyId);
    // When the stored action id yields no policy, the first policy getAvailablePolicies offers for
    // this configuration is used, or null when it offers none.
    return policy != null ? policy : UpdatingRunningApplicationUtil.getAvailablePolicies(null, this, false).stream().findFirst().orElse(null);
  }

  @Nullable
  public JavaCommandLineStartupPolicy getJavaCommandLineStartupPolicy() {
    return myJavaStartupPolicy;
  }

  @Nullable
  public ExecutableObjectStartupPolicy getStartupPolicy() {
    return myStartupPolicy;
  }

  /**
   * The integration's provider for this kind of configuration; null when the server deploys nothing.
   */
  @Nullable
  public DeploymentProvider getDeploymentProvider() {
    return myDeploymentProvider;
  }

  @Nullable
  @Override
  public DeploymentSettingsImpl getDeploymentSettings() {
    return myDeploymentSettings;
  }

  @NotNull
  @Override
  public List<DeploymentModel> getDeploymentModels() {
    // An empty list rather than null, so getState and other callers can loop without checking
    // whether the server deploys.
    return myDeploymentSettings != null ? myDeploymentSettings.getDeploymentModels() : Collections.<DeploymentModel>emptyList();
  }

  @Nullable
  @Override
  public DeploymentModel getDeploymentModel(Artifact artifact) {
    return myDeploymentSettings != null ? myDeploymentSettings.getModel(artifact) : null;
  }

  @NotNull
  @Override
  public List<Artifact> getDeployedArtifacts() {
    return myDeploymentSettings != null ? myDeploymentSettings.getDeployedArtifacts() : Collections.<Artifact>emptyList();
  }

  /**
   * Binds the server model to this configuration; a copy made from the template gets its own model this way.
   */
  @Override
  public void initialize() {
    myServerModel.setCommonModel(this);
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    // A missing server is reported as an error before the server model gets to check its own
    // settings.
    if (myApplicationServer == null) {
      throw new RuntimeConfigurationError("Application server not specified");
    }
    myServerModel.checkConfiguration();
  }

  /**
   * A run: a local server is started with the command line of its startup policy (its console goes to a log file) and
   * awaited until it answers at its HTTP port; then the server instance connects to the server and the configuration's
   * deployments are deployed. A remote server is connected to at once. The run's process handler is its J2EEProcess; a run
   * that fails, in its deployments too, ends the server it started.
   */
  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    // Nothing starts until the returned state is executed; each execution starts a fresh process
    // and instance.
    return (stateExecutor, runner) -> {
      // Only a local run gets a console log file and a process; a remote run leaves both null and
      // skips awaiting.
      final File console = myLocal ? createTempFile() : null;
      final Process process = myLocal ? startServer(console) : null;
      final J2EEServerInstance instance = myServerModel.createServerInstance();
      // The handler is built before the try so the catch block can end the started process when
      // connecting or deploying fails.
      final J2EEProcessHandler handler = new J2EEProcessHandler(this, instance, process);
      try {
        if (process != null) {
          awaitServer(process, console);
        }
        instance.start();
        // Loops only when deployment settings exist, which the constructor creates only with a
        // provider, so myDeploymentProvider is non-null here.
        for (DeploymentModel model : getDeploymentModels()) {
          myDeploymentProvider.doDeploy(myProject, instance, model);
        }
      }
      catch (Exception e) {
        handler.destroyProcess();
        // Checked causes other than ExecutionException, such as the InterruptedException of
        // awaitServer, are wrapped with their message kept.
        throw e instanceof ExecutionException ? (ExecutionException)e : new ExecutionException(e.getMessage(), e);
      }
      // The execution result exposes only the handler built above.
      return () -> handler;
    };
  }

  private Process startServer(File console) throws ExecutionException {
    final List<String> command = new ArrayList<String>();
    String directory = null;
    // The Java executable is the server model's JRE when it has a home path, else the IDE's own
    // java.home; e.g. a JRE home of /opt/jdk gives /opt/jdk/bin/java, followed by VM options, -cp
    // with the class path, the main class and program arguments.
    if (myJavaStartupPolicy != null) {
      final JavaParameters parameters = myJavaStartupPolicy.createCommandLine(this);
      final Sdk modelJre = myServerModel instanceof JavaeeServerModel ? ((JavaeeServerModel)myServerModel).getJre() : null;
      command.add(new File(modelJre != null && modelJre.getHomePath() != null ? modelJre.getHomePath() : System.getProperty("java.home"), "bin/java").getPath());
      command.addAll(parameters.getVMParametersList().getList());
      command.addAll(Arrays.asList("-cp", parameters.getClassPath().getPathsString(), parameters.getMainClass()));
      command.addAll(parameters.getProgramParametersList().getList());
      directory = parameters.getWorkingDirectory();
    }
    else if (myStartupPolicy != null) {
      // An executable-object policy supplies the whole command itself.
      command.addAll(myStartupPolicy.createStartupCommand(this));
    }
    else {
      throw new ExecutionException(myIntegration.getPresentableName() + " has no startup policy");
    }
    // A null working directory makes the process inherit the IDE's; stderr is merged into stdout
    // and both go to the console file awaitServer names on failure.
    final ProcessBuilder builder = new ProcessBuilder(command).directory(directory == null ? null : new File(directory))
      .redirectErrorStream(true).redirectOutput(console);
    final Sdk jre = myServerModel instanceof JavaeeServerModel ? ((JavaeeServerModel)myServerModel).getJre() : null;
    if (jre != null) {
      // Only a JavaeeServerModel with a JRE sets JAVA_HOME; otherwise the process inherits the
      // IDE's environment as is.
      builder.environment().put("JAVA_HOME", jre.getHomePath());
    }
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  /**
   * Waits until the started server answers at its HTTP port.
   */
  private void awaitServer(Process process, File console) throws ExecutionException, InterruptedException {
    // The deadline is taken once, so time spent in slow connect attempts counts against the same
    // two minutes.
    final long deadline = System.currentTimeMillis() + SERVER_START_TIMEOUT;
    // Polls the same host and port getHost and getPort report, i.e. localhost and the model's
    // local port for a local run.
    while (!answers(getHost(), getPort())) {
      // A process that has exited fails at once instead of waiting out the deadline.
      if (!process.isAlive() || System.currentTimeMillis() > deadline) {
        throw new ExecutionException("The server did not start; its console: " + console);
      }
      Thread.sleep(100);
    }
  }

  private static File createTempFile() throws ExecutionException {
    try {
      // The log file outlives the run for inspection and is deleted only when the IDE's JVM exits.
      final File file = File.createTempFile("server", ".log");
      file.deleteOnExit();
      return file;
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  private static boolean answers(String host, int port) {
    try (Socket socket = new Socket()) {
      // Each probe waits at most 1000 ms; a refused or timed-out connection counts as not
      // answering.
      socket.connect(new InetSocketAddress(host, port), 1000);
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * The server model's own tabs, when it has some.
   */
  @Override
  public void createAdditionalTabComponents(AdditionalTabComponentManager manager, ProcessHandler startedProcess) {
    // Models that don't implement AdditionalTabsProvider add no tabs.
    if (myServerModel instanceof AdditionalTabsProvider) {
      ((AdditionalTabsProvider)myServerModel).createAdditionalTabs(manager, startedProcess);
    }
  }

  /**
   * The Server tab, with the integration's editor when it has one, and, when the server deploys, the Deployment tab.
   */
  @Override
  public SettingsEditor<CommonStrategy> getConfigurationEditor() {
    final ConfigurationEditor editor = new ConfigurationEditor();
    // The Server tab always comes first; the server model's editor may be null and ServerTab then
    // shows only its own rows.
    editor.addEditor("Server", new ServerTab(myIntegration, myServerModel.getEditor(), myLocal));
    if (myDeploymentProvider != null) {
      // The deployment panel gets the group editor so its list edits can notify through
      // fireDeploymentSettingsChanged.
      editor.addEditor("Deployment", new DeploymentSettingsPanel(this, myDeploymentProvider, editor));
    }
    return editor;
  }

  /**
   * A copy with its own server model and its own deployment models (made by writing the deployment settings and
   * reading them back into the copy).
   */
  @Override
  public CommonStrategy clone() {
    try {
      // super.clone copies fields shallowly, so name, server, host, port, URL and policy ids are
      // copied by value or shared references.
      final CommonStrategy clone = (CommonStrategy)super.clone();
      clone.myServerModel = (ServerModel)myServerModel.clone();
      // Rebinding is required; otherwise the cloned model would still point at the original
      // configuration.
      clone.myServerModel.setCommonModel(clone);
      if (myDeploymentSettings != null) {
        // The copy needs its own settings object; sharing the original's would let edits to one
        // configuration change the other.
        clone.myDeploymentSettings = new DeploymentSettingsImpl(myProject, clone, myDeploymentProvider);
        final Element copy = new Element("copy");
        myDeploymentSettings.writeTo(copy);
        // Writing to a scratch element and reading it back gives the copy separate deployment
        // models.
        clone.myDeploymentSettings.readFrom(copy);
      }
      return clone;
    }
    catch (CloneNotSupportedException | InvalidDataException e) {
      // Read errors here and clone failures both surface as unchecked exceptions, since clone
      // declares none.
      throw new IllegalStateException(e);
    }
  }

  /**
   * The server is found again by name among the integration's servers; an unknown name leaves none set.
   */
  @Override
  public void readExternal(Element element) throws InvalidDataException {
    final Element server = element.getChild(SERVER_ELEMENT);
    // A missing server element, or a name the manager can't find for this integration, leaves the
    // server null, which checkConfiguration then reports.
    myApplicationServer = server == null ? null
                          : ApplicationServersManager.getInstance().findByName(server.getAttributeValue(NAME_ATTRIBUTE), myIntegration);
    final Element serverSettings = element.getChild(SERVER_SETTINGS_ELEMENT);
    if (serverSettings != null) {
      // The model reads only its own child element; without it the model keeps its current
      // settings.
      myServerModel.readExternal(serverSettings);
    }
    final Element remote = element.getChild(REMOTE_ELEMENT);
    if (remote != null) {
      myHost = remote.getAttributeValue(HOST_ATTRIBUTE, LOCALHOST);
      try {
        // A missing port attribute also lands in the catch, since parseInt of null throws
        // NumberFormatException; port "8080" gives 8080, port "abc" gives "Bad port: abc".
        myPort = Integer.parseInt(remote.getAttributeValue(PORT_ATTRIBUTE));
      }
      catch (NumberFormatException e) {
        throw new InvalidDataException("Bad port: " + remote.getAttributeValue(PORT_ATTRIBUTE));
      }
    }
    final Element browser = element.getChild(BROWSER_ELEMENT);
    myUrlToOpenInBrowser = browser == null ? null : browser.getAttributeValue(URL_ATTRIBUTE);
    final Element update = element.getChild(UPDATE_ELEMENT);
    // An absent update element clears both ids, so both policies fall back to their defaults.
    myUpdatePolicyId = update == null ? null : update.getAttributeValue(ON_ACTION_ATTRIBUTE);
    myFrameDeactivationPolicyId = update == null ? null : update.getAttributeValue(ON_FRAME_DEACTIVATION_ATTRIBUTE);
    if (myDeploymentSettings != null) {
      // Deployment settings read from the configuration's element itself, not from a child of it.
      myDeploymentSettings.readFrom(element);
    }
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    if (myApplicationServer != null) {
      // Only the server's name is stored; readExternal looks it up again among the integration's
      // servers.
      element.addContent(new Element(SERVER_ELEMENT).setAttribute(NAME_ATTRIBUTE, myApplicationServer.getName()));
    }
    final Element serverSettings = new Element(SERVER_SETTINGS_ELEMENT);
    myServerModel.writeExternal(serverSettings);
    element.addContent(serverSettings);
    if (!myLocal) {
      // Host and port are saved only for remote configurations, matching readExternal's optional
      // remote element.
      element.addContent(new Element(REMOTE_ELEMENT).setAttribute(HOST_ATTRIBUTE, myHost).setAttribute(PORT_ATTRIBUTE, String.valueOf(myPort)));
    }
    if (myUrlToOpenInBrowser != null) {
      element.addContent(new Element(BROWSER_ELEMENT).setAttribute(URL_ATTRIBUTE, myUrlToOpenInBrowser));
    }
    final Element update = new Element(UPDATE_ELEMENT);
    if (myUpdatePolicyId != null) update.setAttribute(ON_ACTION_ATTRIBUTE, myUpdatePolicyId);
    if (myFrameDeactivationPolicyId != null) update.setAttribute(ON_FRAME_DEACTIVATION_ATTRIBUTE, myFrameDeactivationPolicyId);
    // The update element is always written, even with neither attribute set.
    element.addContent(update);
    if (myDeploymentSettings != null) {
      myDeploymentSettings.writeTo(element);
    }
  }

  @Override
  public String toString() {
    return myName;
  }

  /**
   * The Server tab: the application server chosen among the integration's servers, a remote server's host and port, the
   * updating policies of the Update action and of frame deactivation, above the server model's editor, which hears of
   * each server chosen when it listens.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static class ServerTab extends SettingsEditor<CommonStrategy> {
    private final JComboBox<ApplicationServer> myServers = new JComboBox<ApplicationServer>();
    private final JTextField myHost = new JTextField(20);
    private final PortField myPort = new PortField();
    private final JComboBox myOnUpdate = new JComboBox();
    private final JComboBox myOnFrameDeactivation = new JComboBox();
    // Null when the server model has no editor; every use checks for that.
    @Nullable private final SettingsEditor myServerEditor;
    private final boolean myLocal;

    ServerTab(AppServerIntegration integration, @Nullable final SettingsEditor serverEditor, boolean local) {
      myServerEditor = serverEditor;
      myLocal = local;
      // Items are added before the listener is attached, so filling the list notifies no one.
      for (ApplicationServer server : ApplicationServersManager.getInstance().getApplicationServers(integration)) {
        myServers.addItem(server);
      }
      if (serverEditor instanceof ApplicationServerSelectionListener) {
        myServers.addItemListener(e -> {
          // Only selections are forwarded; the matching deselection event is ignored.
          if (e.getStateChange() == ItemEvent.SELECTED) {
            ((ApplicationServerSelectionListener)serverEditor).serverSelected((ApplicationServer)e.getItem());
          }
        });
      }
    }

    @Override
    protected void resetEditorFrom(CommonStrategy s) {
      // Selecting the stored server fires the selection listener when the selection changes, so
      // the model's editor learns it during reset too.
      myServers.setSelectedItem(s.getApplicationServer());
      // Reads the raw fields rather than getHost and getPort, so a remote configuration shows what
      // it stores.
      myHost.setText(s.myHost);
      myPort.setNumber(s.myPort);
      // Each policy combo is filled before its selection is set; otherwise there would be no item
      // to select.
      UpdatingRunningApplicationUtil.setupPolicyCombobox(myOnUpdate, s, false);
      myOnUpdate.setSelectedItem(s.getUpdatingPolicy(false));
      UpdatingRunningApplicationUtil.setupPolicyCombobox(myOnFrameDeactivation, s, true);
      myOnFrameDeactivation.setSelectedItem(s.getUpdatingPolicy(true));
      if (myServerEditor != null) myServerEditor.resetFrom(s);
    }

    @Override
    protected void applyEditorTo(CommonStrategy s) throws ConfigurationException {
      s.setApplicationServer((ApplicationServer)myServers.getSelectedItem());
      if (!myLocal) {
        // The host is trimmed; for a local configuration host and port are left untouched since
        // their fields are not shown.
        s.myHost = myHost.getText().trim();
        s.myPort = myPort.getNumber();
      }
      // An empty selection stores null, which getUpdatingPolicy turns into the default.
      s.myUpdatePolicyId = getId(myOnUpdate);
      s.myFrameDeactivationPolicyId = getId(myOnFrameDeactivation);
      if (myServerEditor != null) myServerEditor.applyTo(s);
    }

    @Nullable
    private static String getId(JComboBox policies) {
      // The combos are raw, so their items are cast to UpdatingPolicy here.
      final UpdatingPolicy policy = (UpdatingPolicy)policies.getSelectedItem();
      return policy == null ? null : policy.getId();
    }

    @Override
    protected JComponent createEditor() {
      final JPanel rows = new JPanel(new GridBagLayout());
      JavaeePersistentDataEditor.addRow(rows, 0, new JLabel("Server:"), myServers);
      // Host and port rows are added only for remote configurations; rows 3 and 4 keep their
      // indexes either way.
      if (!myLocal) {
        JavaeePersistentDataEditor.addRow(rows, 1, new JLabel("Host:"), myHost);
        JavaeePersistentDataEditor.addRow(rows, 2, new JLabel("Port:"), myPort);
      }
      JavaeePersistentDataEditor.addRow(rows, 3, new JLabel("On 'Update' action:"), myOnUpdate);
      JavaeePersistentDataEditor.addRow(rows, 4, new JLabel("On frame deactivation:"), myOnFrameDeactivation);
      final JPanel panel = new JPanel(new BorderLayout());
      panel.add(rows, BorderLayout.NORTH);
      // The model's editor takes the remaining space below the fixed rows.
      if (myServerEditor != null) panel.add(myServerEditor.getComponent(), BorderLayout.CENTER);
      return panel;
    }
  }

  /**
   * The tabs of the configuration's editor; an edit of the deployment list counts as an edit of the configuration.
   */
  private static class ConfigurationEditor extends SettingsEditorGroup<CommonStrategy> implements JavaeeRunConfigurationEditorContext {
    @Override
    public void fireDeploymentSettingsChanged() {
      // Turns a deployment list change into a state change of the whole editor group.
      fireEditorStateChanged();
    }
  }
}
