/*
 * Connects to an OpenShift server and exposes domain-level operations to the IDE: creating
 * per-application deployment objects, listing applications and domains, uploading an SSH key,
 * stopping debug port forwarding, and reading the gear sizes and cartridges on offer. connect must
 * run first, because it sets the connection, SSH session factory and task provider that every
 * other method uses. The remote calls run inside ApiTask subclasses from that provider, whose
 * doPerform receives an IDomain. Deployments created here share this agent's log manager, logger
 * and session factory, and are kept in a list so that disconnect can stop log listening and debug
 * forwarding for all of them.
 */
package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudLoggingHandler;
import com.intellij.remoteServer.agent.util.DeploymentData;
import com.intellij.remoteServer.agent.util.DeploymentDataImpl;
import com.intellij.remoteServer.agent.util.log.LogAgentManager;
import com.openshift.client.IApplication;
import com.openshift.client.IDomain;
import com.openshift.client.IGearProfile;
import com.openshift.client.IOpenShiftConnection;
import com.openshift.client.IUser;
import com.openshift.client.OpenShiftConnectionFactory;
import com.openshift.client.OpenShiftException;
import com.openshift.client.SSHPublicKey;
import com.openshift.client.cartridge.ICartridge;
import com.openshift.client.cartridge.IEmbeddableCartridge;
import com.openshift.client.cartridge.IStandaloneCartridge;
import com.openshift.client.cartridge.query.LatestVersionOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OSCloudAgentImpl implements OSCloudAgent {

  /**
   * Passed as the client id when the connection is opened.
   */
  private static final String CLIENT_ID = "IDEA-OpenShift-integration";
  /**
   * Shared by every deployment created here, so disconnect can stop all their log listeners in one
   * call.
   */
  private LogAgentManager myLogManager = new LogAgentManager();
  private OSApiTaskProvider myTaskProvider;
  private CloudAgentLogger myLogger;
  private IOpenShiftConnection myConnection;
  private OSAppSSHSessionFactory mySessionFactory;
  /**
   * Every deployment from createDeployment is appended and none is removed here, so
   * stopAllDebugPortForwarding walks them all.
   */
  private List<OSCloudAgentDeploymentImpl> myCloudAgentDeployments = new ArrayList<OSCloudAgentDeploymentImpl>();

  public void connect(final OSCloudAgentConfig config, final CloudAgentErrorHandler errorHandler, CloudAgentLogger logger) {

    try {
      this.myLogger = logger;

      // The connection is opened only once, so on later calls the credentials and server in the
      // new config are ignored.
      if (myConnection == null) {
        String username = config.getEmail();
        String password = config.getPassword();
        String libraServer = config.getLibraServer();
        myConnection = new OpenShiftConnectionFactory().getConnection(CLIENT_ID, username, password, libraServer);
      }

      // Rebuilt on every call from the config given, unlike the connection.
      mySessionFactory = new OSAppSSHSessionFactory(config);
      final String domainName = config.getDomain();

      // A missing domain is raised here only so that the catch below reports it through the error
      // handler. This method never throws it to the caller. An empty domain (the settings page
      // loading the domain list) connects to no domain.
      boolean checkDomain = myConnection.getUser().hasDomain(domainName);
      if (!checkDomain && !"".equals(domainName)) {
        throw new OpenShiftException("Domain " + domainName + " not found");
      }

      // The domain is null when an empty name was given, so tasks then get no domain.
      IDomain domain = checkDomain ? myConnection.getUser().getDomain(domainName) : null;
      myTaskProvider = new OSApiTaskProvider(domain, errorHandler, logger);
    }
    catch (OpenShiftException e) {
      // Failures reach only the error handler, and myTaskProvider keeps its previous value, or
      // null if no earlier connect succeeded.
      errorHandler.onError(e.toString());
    }
  }


  public OSCloudAgentDeployment createDeployment(String deploymentName, CloudLoggingHandler loggingHandler) {
    // Binds the deployment to the provider and session factory current at this moment, so a later
    // connect does not rebind it.
    OSCloudAgentDeploymentImpl agentDeployment = new OSCloudAgentDeploymentImpl(myTaskProvider, deploymentName, loggingHandler,
        myLogManager, myLogger, mySessionFactory);
    myCloudAgentDeployments.add(agentDeployment);


    return agentDeployment;
  }

  /**
   * The OpenShift connection stays open and is reused by the next connect.
   */
  public void disconnect() {
    myLogManager.stopListeningAllLogs();

    stopAllDebugPortForwarding();
  }

  public void stopAllDebugPortForwarding() {
    myTaskProvider.new ApiTask() {
      @Override
      protected Object doPerform(IDomain domain) throws OpenShiftException {
        // All deployments are stopped inside a single task, each given that task's domain.
        for (OSCloudAgentDeploymentImpl agentDeployment : myCloudAgentDeployments) {
          agentDeployment.doStopDebugPortForwarding(domain);
        }
        return null;
      }
    }.perform();
  }

  @Override
  public DeploymentData[] getDeployments() {
    return myTaskProvider.new ApiTask<DeploymentData[]>() {
      @Override
      protected DeploymentData[] doPerform(IDomain domain) throws OpenShiftException {
        List<DeploymentData> result = new ArrayList<DeploymentData>();
        List<IApplication> applications = domain.getApplications();
        for (IApplication app : applications) {
          String name = app.getName();
          // Every application in the domain is reported with true as the second argument, whatever
          // its state.
          result.add(new DeploymentDataImpl(name, true));
        }
        return result.toArray(new DeploymentData[result.size()]);
      }
    }.perform();
  }

  @Override
  public void addSshKeyFile(final File sshKeyFile) {
    myTaskProvider.new ApiTask() {
      // The key is read from the file, so a read failure raises IOException inside the task, and
      // it is uploaded under the file's name.
      protected Object doPerform(IDomain domain) throws OpenShiftException, IOException {
        IUser user = myConnection.getUser();
        SSHPublicKey sshPublicKey = new SSHPublicKey(sshKeyFile);
        user.putSSHKey(sshKeyFile.getName(), sshPublicKey);
        return null;
      }
    }.perform();
  }

  @Override
  public String[] getAvailableDomains() {
    return myTaskProvider.new ApiTask<String[]>() {
      @Override
      protected String[] doPerform(IDomain domain) throws OpenShiftException {
        List<String> result = new ArrayList<String>();
        // Lists every domain of the user, not just the connected one, so the domain argument is
        // unused here.
        for (IDomain userDomain : myConnection.getUser().getDomains()) {
          result.add(userDomain.getId());
        }
        return result.toArray(new String[result.size()]);
      }
    }.perform();
  }

  public OSDomainConfiguration getConfigurationDomain() {
    // Each call builds a new instance, which queries the server again.
    return new OSDomainConfigurationImpl();
  }

  private class OSDomainConfigurationImpl implements OSDomainConfiguration {

    /**
     * These hold only names, copied once in the constructor and not refreshed.
     */
    private List<String> myGearSizes = new ArrayList<String>();
    private List<String> myEmbeddableCartridges = new ArrayList<String>();

    private List<String> myStandaloneCartridges = new ArrayList<String>();

    public OSDomainConfigurationImpl() {
      List<IEmbeddableCartridge> embeddableCartridges = myConnection.getEmbeddableCartridges();
      List<IStandaloneCartridge> standaloneCartridges = sort(myConnection.getStandaloneCartridges());
      // Gear sizes come from the user's default domain, not the domain named in the config.
      List<IGearProfile> gearProfiles = myConnection.getUser().getDefaultDomain().getAvailableGearProfiles();

      for (IGearProfile gear : gearProfiles) {
        myGearSizes.add(gear.getName());
      }

      for (IEmbeddableCartridge cartridge: embeddableCartridges) {
        myEmbeddableCartridges.add(cartridge.getName());
      }

      for (ICartridge cartridge: standaloneCartridges) {
        myStandaloneCartridges.add(cartridge.getName());
      }
    }

    @Override
    public String[] getGearSizes() {
      return myGearSizes.toArray(new String[myGearSizes.size()]);
    }

    @Override
    public String[] getStandaloneCartridges() {
      return myStandaloneCartridges.toArray(new String[myStandaloneCartridges.size()]);
    }

    @Override
    public String[] getEmbeddableCartridges() {
      return myEmbeddableCartridges.toArray(new String[myEmbeddableCartridges.size()]);
    }
  }

  /**
   * Resolves the latest JBoss AS cartridge version available to the user.
   */
  public static IStandaloneCartridge getDefaultStandaloneCartridge(IUser user) {
    return LatestVersionOf.jbossAs().get(user);
  }

  // Default cartridge first, then the other JBoss cartridges, then the rest
  private List<IStandaloneCartridge> sort(List<IStandaloneCartridge> cartridges) {
    // Works on a copy so that the caller's list is left unchanged.
    List<IStandaloneCartridge> cartridges0 = new ArrayList<IStandaloneCartridge>(cartridges);

    List<IStandaloneCartridge> result = new ArrayList<IStandaloneCartridge>();

    IStandaloneCartridge defaultCartridge = getDefaultStandaloneCartridge(myConnection.getUser());
    cartridges0.remove(defaultCartridge);
    // The default is put first even when it is not in the input list.
    result.add(defaultCartridge);

    Iterator<IStandaloneCartridge> cartridge = cartridges0.iterator();
    while (cartridge.hasNext()) {
      IStandaloneCartridge currentCartridge = cartridge.next();
      // Case-sensitive substring match, so, for example, [a, jboss-x, b, default] becomes
      // [default, jboss-x, a, b].
      if (currentCartridge.getName().contains("jboss")) {
        result.add(currentCartridge);
        cartridge.remove();
      }
    }

    // The remaining cartridges keep their original relative order.
    result.addAll(cartridges0);
    return result;
  }
}
