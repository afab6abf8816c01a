/*
 * Manages one OpenShift application, chosen by deployment name, inside the provider's domain. It
 * creates, finds and deletes the application, forwards its remote debug port, and streams its log
 * files. Each operation wraps its work in an ApiTask or ApiSilentTask and runs perform at once, so
 * failures reach the error handler or debug log and the method returns null. Debug forwarding uses
 * the shared SSH session factory and remembers the forwarding it started in myDebugPort for
 * stopDebugPortForwarding. Log streaming lists the remote log files once and then gives the log
 * manager a provider that tails each file over a JGit remote session.
 */
package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.intellij.remoteServer.agent.util.CloudLoggingHandler;
import com.intellij.remoteServer.agent.util.ILogger;
import com.intellij.remoteServer.agent.util.log.LogAgentManager;
import com.intellij.remoteServer.agent.util.log.LogListener;
import com.intellij.remoteServer.agent.util.log.LogPipe;
import com.intellij.remoteServer.agent.util.log.LogPipeProvider;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.openshift.client.ApplicationScale;
import com.openshift.client.IApplication;
import com.openshift.client.IApplicationPortForwarding;
import com.openshift.client.IDomain;
import com.openshift.client.OpenShiftException;
import com.openshift.client.OpenShiftSSHOperationException;
import com.openshift.client.cartridge.IEmbeddableCartridge;
import com.openshift.client.cartridge.IEmbeddedCartridge;
import com.openshift.client.cartridge.IStandaloneCartridge;
import com.openshift.internal.client.GearProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RemoteSession;
import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.util.FS;

public class OSCloudAgentDeploymentImpl implements OSCloudAgentDeployment {
  private final OSApiTaskProvider myTaskProvider;
  private final String myDeploymentName;
  private final CloudLoggingHandler myLoggingHandler;
  private final LogAgentManager myLogManager;
  private final CloudAgentLogger myLogger;
  private final OSAppSSHSessionFactory mySessionFactory;
  /**
   * Set only when startDebugPortForwarding actually starts a forwarding. doStopDebugPortForwarding
   * reads it and does nothing while it is null.
   */
  private IApplicationPortForwarding myDebugPort;

  public OSCloudAgentDeploymentImpl(OSApiTaskProvider taskProvider, String deploymentName,
                                    CloudLoggingHandler loggingHandler, LogAgentManager logManager,
                                    CloudAgentLogger logger, OSAppSSHSessionFactory sessionFactory) {
    myTaskProvider = taskProvider;
    myDeploymentName = deploymentName;
    myLoggingHandler = loggingHandler;
    myLogManager = logManager;
    myLogger = logger;
    mySessionFactory = sessionFactory;
  }

  @Override
  public CloudGitApplication createApplication() {
    return myTaskProvider.new ApiTask<CloudGitApplication>() {
      @Override
      protected CloudGitApplication doPerform(IDomain domain) throws OpenShiftException {
        IStandaloneCartridge cartridge = OSCloudAgentImpl.getDefaultStandaloneCartridge(domain.getUser());

        IApplication application = domain.createApplication(myDeploymentName, cartridge);

        return new OSApplicationImpl(application);
      }
    }.perform();
  }

  @Override
  public CloudGitApplication createApplication(final OSApplicationConfiguration appConfiguration) {
    return myTaskProvider.new ApiTask<CloudGitApplication>() {
      @Override
      protected CloudGitApplication doPerform(IDomain domain) throws OpenShiftException {
        List<IStandaloneCartridge> cartridges = domain.getUser().getConnection().getStandaloneCartridges();

        IStandaloneCartridge standaloneCartridge = null;
        // The loop does not stop at a match, so the last cartridge with the configured name wins.
        // If none matches, null is passed to createApplication.
        for (IStandaloneCartridge cartridge : cartridges) {
          if (cartridge.getName().equals(appConfiguration.getStandaloneCartridge())) {
            standaloneCartridge = cartridge;
          }
        }

        ApplicationScale scale = appConfiguration.isScaling() ? ApplicationScale.SCALE : ApplicationScale.NO_SCALE;
        GearProfile gearProfile = new GearProfile(appConfiguration.getGearSize());
        IApplication application = domain.createApplication(myDeploymentName, standaloneCartridge, scale, gearProfile);

        // Embedded cartridges are added after the application exists, looked up by name one at a
        // time. A name with no match is skipped without an error.
        for (String embCartridge : appConfiguration.getEmbeddableCartridges()) {
          addEmbeddableCartridge(domain, embCartridge, application);
        }

        return new OSApplicationImpl(application);
      }
    }.perform();
  }

  @Override
  public void startDebugPortForwarding(final Integer localDebugPort) {
    myTaskProvider.new ApiTask() {
      @Override
      protected Object doPerform(IDomain domain)
        throws IOException, JSchException, URISyntaxException, OpenShiftSSHOperationException {
        final IApplication application = domain.getApplicationByName(myDeploymentName);
        if (application == null) {
          onError("Application not found");
          return null;
        }

        // A new session is requested only when the application has none. The check afterwards
        // reports whether one is attached now.
        if (!createSSHSession(application)) {
          onError("Unable to create SSH session");
          return null;
        }

        final IApplicationPortForwarding debugPortForwarding = findDebugPortForwarding(application);
        if (debugPortForwarding == null) {
          onError("Debug port forwarding not found");
          return null;
        }

        Session sshSession = application.getSSHSession();

        // Binding to the loopback address keeps the forwarded debug port reachable only from this
        // machine.
        debugPortForwarding.setLocalAddress("127.0.0.1");

        // With no local port given, the remote port is reused. For example, a null argument with
        // the forwarding found for 8787 listens locally on 8787.
        int localPort = localDebugPort != null ? localDebugPort : debugPortForwarding.getRemotePort();
        debugPortForwarding.setLocalPort(localPort);

        // If the forwarding is already running, myDebugPort is left as it was.
        if (!debugPortForwarding.isStarted(sshSession)) {
          debugPortForwarding.start(sshSession);
          myDebugPort = debugPortForwarding;
        }

        return null;
      }
    }.perform();
  }

  @Override
  public void stopDebugPortForwarding() {
    myTaskProvider.new ApiTask() {
      @Override
      protected Object doPerform(IDomain domain) throws OpenShiftException, IOException, JSchException, URISyntaxException {
        doStopDebugPortForwarding(domain);
        return null;
      }
    }.perform();
  }

  /**
   * This runs outside any ApiTask, so a caller that uses it directly gets any exceptions itself.
   * It returns quietly unless the application exists, reports started forwarding, has an SSH
   * session, and this object started a forwarding. It then stops that forwarding and disconnects
   * the session, so the factory opens a fresh connection next time.
   */
  public void doStopDebugPortForwarding(IDomain domain) {
    IApplication application = domain.getApplicationByName(myDeploymentName);
    if (application == null || !application.isPortFowardingStarted() || myDebugPort == null || !application.hasSSHSession()) {
      return;
    }
    Session sshSession = application.getSSHSession();
    myDebugPort.stop(sshSession);
    sshSession.disconnect();
  }

  private boolean createSSHSession(IApplication application) throws OpenShiftSSHOperationException,
                                                                    JSchException, MalformedURLException, URISyntaxException {
    if (!application.hasSSHSession()) {
      mySessionFactory.createSession(application);
    }

    return application.hasSSHSession();
  }

  private static IApplicationPortForwarding findDebugPortForwarding(IApplication application) {
    // The forwardable ports are refreshed from the server on each call, and the first one whose
    // remote port is 8787 is returned.
    for (IApplicationPortForwarding port : application.refreshForwardablePorts()) {
      if (port.getRemotePort() == REMOTE_DEBUG_PORT) {
        return port;
      }
    }
    return null;
  }

  @Override
  public CloudGitApplication findApplication() {
    return myTaskProvider.new ApiTask<CloudGitApplication>() {
      @Override
      protected CloudGitApplication doPerform(IDomain domain) throws OpenShiftException {
        // Names are compared with equals, so the match is exact and case-sensitive, and the first
        // match is returned.
        for (IApplication app : domain.getApplications()) {
          if (app.getName().equals(myDeploymentName)) {
            return new OSApplicationImpl(app);
          }
        }
        return null;
      }
    }.perform();
  }

  @Override
  public void deleteApplication() {
    myTaskProvider.new ApiTask() {
      @Override
      protected Object doPerform(IDomain domain) throws OpenShiftException {
        IApplication app = domain.getApplicationByName(myDeploymentName);
        if (app == null) {
          onError("Application not found");
          return null;
        }
        app.destroy();
        return null;
      }
    }.perform();
  }

  @Override
  public CloudGitApplication findApplication4Repository(final String[] repositoryUrls) {
    return myTaskProvider.new ApiTask<CloudGitApplication>() {
      @Override
      protected CloudGitApplication doPerform(IDomain domain) throws OpenShiftException {
        // An application matches only when its git URL equals one of the given strings exactly.
        // Duplicate input URLs collapse in the set.
        Set<String> urlsSet = new HashSet<String>(Arrays.asList(repositoryUrls));
        for (IApplication app : domain.getApplications()) {
          if (urlsSet.contains(app.getGitUrl())) {
            return new OSApplicationImpl(app);
          }
        }
        return null;
      }
    }.perform();
  }

  @Override
  public void startListeningLog() {
    // A silent task, so an OpenShiftException, including the ones wrapped from IO errors by
    // getRemoteSession and executeRemoteCommand, only goes to the debug log. Log listening then
    // simply does not start.
    final List<String> logFiles = myTaskProvider.new ApiSilentTask<List<String>>() {
      @Override
      protected List<String> doPerform(IDomain domain) throws IOException {
        final RemoteSession remoteSession = getRemoteSession(domain);
        // Standard output only, one path per line. The paths are relative to the directory the
        // remote command starts in, for files named *.log under any top-level logs folder.
        final InputStream inputStream = executeRemoteCommand(remoteSession, "find */logs/* -name \"*.log\"");
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
          List<String> result = new ArrayList<String>();

          String line;
          while ((line = bufferedReader.readLine()) != null) {
            result.add(line);
          }

          // Disconnected only after the whole listing is read, because the command's output stream
          // depends on the session.
          remoteSession.disconnect();
          return result;
        } finally {
          try {
            bufferedReader.close();
          }
          catch (IOException e) {
          }
        }
      }
    }.perform();

    // Null means the listing failed. An empty list still registers a provider that creates no
    // pipes.
    if (logFiles == null) {
      return;
    }

    myLogManager.startListeningLog(myDeploymentName, new LogPipeProvider() {
      @Override
      public List<? extends LogPipe> createLogPipes(String deploymentName) {
        List<OSLogPipe> result = new ArrayList<OSLogPipe>();
        // Built from the listing taken once above, so log files created later are not picked up by
        // this provider.
        for (String logFile : logFiles) {
          result.add(new OSLogPipe(deploymentName, logFile));
        }
        return result;
      }
    });
  }

  @Override
  public void stopListeningLog() {
    myLogManager.stopListeningLog(myDeploymentName);
  }

  private void addEmbeddableCartridge(IDomain domain, String cartridgeName, IApplication application) {
    List<IEmbeddableCartridge> embeddableCartridges = domain.getUser().getConnection().getEmbeddableCartridges();
    // Every cartridge with the given name is added. Its creation log goes both to the debug log
    // and to the user-visible logging handler.
    for (IEmbeddableCartridge cartridge : embeddableCartridges) {
      if (cartridge.getName().equals(cartridgeName)) {
        IEmbeddedCartridge embeddedCartridge = application.addEmbeddableCartridge(cartridge);
        myLogger.debug(embeddedCartridge.getCreationLog());
        myLoggingHandler.println(embeddedCartridge.getCreationLog());
      }
    }
  }

  /**
   * Uses JGit's global SshSessionFactory rather than mySessionFactory, so log sessions are
   * separate from the cached debug sessions. An IOException is rethrown as OpenShiftException
   * carrying its cause and message.
   */
  private RemoteSession getRemoteSession(IDomain domain) {
    try {
      IApplication application = domain.getApplicationByName(myDeploymentName);
      SshSessionFactory sshSessionFactory = SshSessionFactory.getInstance();
      URIish urish = new URIish().
        setHost(new URL(application.getApplicationUrl()).getHost()).
        setUser(application.getUUID());
      return sshSessionFactory.getSession(urish, CredentialsProvider.getDefault(), FS.DETECTED, 0);
    }
    catch (IOException e) {
      throw new OpenShiftException(e.getCause(), e.getMessage(), new Object[0]);
    }
  }

  private static InputStream executeRemoteCommand(RemoteSession session, String command) {
    try {
      final int DEFAULT_TIMEOUT = 0;
      Process process = session.exec(command, DEFAULT_TIMEOUT);
      // Only the process's standard output is returned. The session stays open for as long as the
      // stream is read.
      return process.getInputStream();
    }
    catch (IOException e) {
      throw new OpenShiftException(e.getCause(), e.getMessage(), new Object[0]);
    }
  }

  /**
   * One pipe per remote log file. Each pipe opens its own remote session when its input stream is
   * created.
   */
  private class OSLogPipe extends LogPipe {
    private final String myLogFilePath;

    public OSLogPipe(String deploymentName, String logFilePath) {
      super(deploymentName, "", new LoggerImpl());
      myLogFilePath = logFilePath;
    }

    @Override
    protected InputStream createInputStream(String deploymentName) {
      return myTaskProvider.new ApiSilentTask<InputStream>() {
        @Override
        protected InputStream doPerform(IDomain domain) throws OpenShiftException {
          RemoteSession remoteSession = getRemoteSession(domain);
          // "-c +1" starts output at the first byte, so the whole existing file is sent before
          // "-f" follows appended data. A failed silent task returns null here.
          return executeRemoteCommand(remoteSession, "tail -c +1 -f " + myLogFilePath);
        }
      }.perform();
    }

    @Override
    protected LogListener getLogListener() {
      // Listeners are keyed by file path, so each log file gets its own listener.
      return myLoggingHandler.getOrCreateLogListener(myLogFilePath);
    }
  }

  /**
   * Bridges pipe logging to two outputs: debug messages go to the agent logger, and errors and
   * info go to the user-visible logging handler, with errors prefixed by "Error: ".
   */
  private class LoggerImpl implements ILogger {

    @Override
    public void debugEx(Exception e) {
      myLogger.debugEx(e);
    }

    @Override
    public void errorEx(Exception e) {
      myLoggingHandler.println(e.toString());
    }

    @Override
    public void debug(String message) {
      myLogger.debug(message);
    }

    @Override
    public void error(String message) {
      myLoggingHandler.println("Error: " + message);
    }

    @Override
    public void info(String message) {
      myLoggingHandler.println(message);
    }
  }

  /**
   * The remote port findDebugPortForwarding matches. It is also the local default when no debug
   * port is given.
   */
  private static final int REMOTE_DEBUG_PORT = 8787;
}
