package com.intellij.javaee.oss.geronimo.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgentBase;
import com.intellij.javaee.util.AgentDeployStateChecker;
import com.intellij.javaee.util.AgentServerInstancePoller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressObject;

/**
 * The Geronimo agent: deploys and undeploys through the server's JSR-88 deployment manager. Each command is a
 * {@link DeploymentJob} that hands a checker of its steps to the poller; the poller drives the steps and the checker
 * reports the outcome through the deployment callback.
 */
public class GeronimoAgentBase extends VendorSpecificAgentBase {
  /**
   * Init parameter: the class name of the server's JSR-88 deployment factory, loaded with the agent's class loader.
   */
  public static final String DEPLOYMENT_FACTORY_PARAMETER = "deployment.factory";

  private static final ModuleType[] MODULE_TYPES = {ModuleType.EAR, ModuleType.EJB, ModuleType.CAR, ModuleType.RAR, ModuleType.WAR};

  volatile DeploymentManager myDeploymentManager;
  AgentServerInstancePoller myPoller;
  private String myDeployerUri;

  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    super.init(host, port, username, password, initParameters, callback);
    myDeployerUri = "deployer:geronimo:jmx://" + host + ":" + port;
    myPoller = new AgentServerInstancePoller(getLog());
    myPoller.onInstanceStart();
  }

  /**
   * Opens the server's deployment manager on first use and keeps it until the agent is destroyed.
   */
  private void openDeploymentManager() throws Exception {
    if (myDeploymentManager == null) {
      DeploymentFactory factory = (DeploymentFactory)Class.forName(getInitParameters().get(DEPLOYMENT_FACTORY_PARAMETER), true,
                                                                  getClass().getClassLoader()).getDeclaredConstructor().newInstance();
      myDeploymentManager = factory.getDeploymentManager(myDeployerUri, getUsername(), getPassword());
    }
  }

  public void destroy() {
    // Null when init was never called.
    if (myPoller != null) {
      myPoller.onInstanceShutdown();
    }
    if (myDeploymentManager != null) {
      myDeploymentManager.release();
      myDeploymentManager = null;
    }
  }

  public void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback) {
    new DeployJob(this, deploymentName, callback, source, deploymentName).execute();
  }

  public void startUndeploy(String deploymentName, AgentDeploymentCallback callback) {
    // A deploy still being checked is dropped, so it cannot report on a module that is being removed.
    myPoller.removeDeployStateChecker(deploymentName);
    new UndeployJob(this, deploymentName, callback, deploymentName).execute();
  }

  public void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback) {
    new DeploymentJob(deploymentName, callback) {
      protected void doJob(String moduleName, ModuleType moduleType) {
        try {
          TargetModuleID[] running =
            getTargetModuleIDs(myDeploymentManager.getRunningModules(moduleType, myDeploymentManager.getTargets()), moduleName);
          setDeploymentStatus(running.length > 0 ? DeploymentStatusWrapper.STATUS_DEPLOYED : DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
        }
        catch (TargetException e) {
          onException(e);
        }
      }

      protected void onException(Exception e) {
        setDeploymentStatus(DeploymentStatusWrapper.STATUS_UNKNOWN, e);
      }
    }.execute();
  }

  /**
   * The IDs whose module is the named one: the module ID is the name itself, or a Geronimo
   * {@code group/artifact/version/type} ID whose artifact is the name. A manager may give null for no modules.
   */
  TargetModuleID[] getTargetModuleIDs(TargetModuleID[] ids, String moduleName) {
    List<TargetModuleID> result = new ArrayList<TargetModuleID>();
    if (ids != null) {
      for (TargetModuleID id : ids) {
        String[] parts = id.getModuleID().split("/");
        if (id.getModuleID().equals(moduleName) || parts.length == 4 && parts[1].equals(moduleName)) {
          result.add(id);
        }
      }
    }
    return result.toArray(new TargetModuleID[result.size()]);
  }

  /**
   * A deploy command on one deployment. The deployment goes by its archive's name ("app.war"); the module's name and
   * type are worked out from it. Statuses go to the callback under the deployment's name.
   */
  public abstract class DeploymentJob {
    private final String myDeploymentName;
    private final AgentDeploymentCallback myCallback;

    public DeploymentJob(String deploymentName, AgentDeploymentCallback callback) {
      myDeploymentName = deploymentName;
      myCallback = callback;
    }

    public void execute() {
      try {
        openDeploymentManager();
        int dot = myDeploymentName.lastIndexOf('.');
        String extension = dot < 0 ? "" : myDeploymentName.substring(dot);
        for (ModuleType type : MODULE_TYPES) {
          // .jar is both EJB and client module; the EJB module comes first.
          if (type.getModuleExtension().equals(extension)) {
            doJob(myDeploymentName.substring(0, dot), type);
            return;
          }
        }
        throw new IllegalArgumentException("Not a Java EE archive: " + myDeploymentName);
      }
      catch (Exception e) {
        onException(e);
      }
    }

    protected abstract void doJob(String moduleName, ModuleType moduleType);

    protected void onException(Exception e) {
      setDeploymentStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
    }

    protected void setDeploymentStatus(DeploymentStatusWrapper status) {
      myCallback.setDeploymentStatus(myDeploymentName, status.getName());
    }

    protected void setDeploymentStatus(DeploymentStatusWrapper status, Exception e) {
      myCallback.setDeploymentStatusWithError(myDeploymentName, status.getName(), e);
    }
  }

  /**
   * One step of a {@link SteppedDeployStateChecker}.
   */
  public interface CheckerStep {
    /**
     * @return true when the step is done
     */
    boolean check() throws TargetException;
  }

  /**
   * A step that issues one deployment-manager command and is done when the command completes; a failed command
   * fails the step.
   */
  public abstract class ProgressCheckerStep implements CheckerStep {
    private ProgressObject myProgress;

    protected abstract ProgressObject createProgress() throws TargetException;

    public boolean check() throws TargetException {
      if (myProgress == null) {
        myProgress = createProgress();
      }
      DeploymentStatus status = myProgress.getDeploymentStatus();
      if (status.isFailed()) {
        throw new TargetException(status.getMessage());
      }
      return status.isCompleted();
    }
  }

  /**
   * A deploy-state checker for the poller that runs its steps in order, each as far as it gets at a poll, and is
   * finished when the last step is done or a step fails.
   */
  public abstract class SteppedDeployStateChecker extends AgentDeployStateChecker {
    private final CheckerStep[] mySteps;
    private int myCurrentStep;

    public SteppedDeployStateChecker(CheckerStep... steps) {
      mySteps = steps;
    }

    public boolean check() {
      try {
        while (myCurrentStep < mySteps.length) {
          if (!mySteps[myCurrentStep].check()) {
            return false;
          }
          myCurrentStep++;
        }
        onSuccess();
      }
      catch (Exception e) {
        onFail(e);
      }
      return true;
    }

    protected abstract void onSuccess();

    protected abstract void onFail(Exception e);
  }
}
