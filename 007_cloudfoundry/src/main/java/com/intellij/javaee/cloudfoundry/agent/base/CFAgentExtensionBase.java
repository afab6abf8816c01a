/*
 * Implements the extension's operations on top of abstract do* primitives that subclasses supply.
 * The public operations run inside AgentJob, which catches RestClientException, logs it through
 * myLog and returns null. isStarted, isDeployed and doUndeploy are not wrapped, so callers such as
 * CFAgentBase receive REST errors directly. StartChecker holds the running test and can be
 * overridden to tighten it. setLog must have been called before any job hits a REST error.
 */
package com.intellij.javaee.cloudfoundry.agent.base;

import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtension;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.agent.DeploymentDataImpl;
import com.intellij.javaee.util.ILogger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestClientException;

public abstract class CFAgentExtensionBase implements CFAgentExtension {
  /**
   * Used only by AgentJob on REST failures; assigned only through setLog.
   */
  private ILogger myLog;

  /**
   * Failures are logged and swallowed, unlike doUndeploy, which lets them propagate.
   */
  public void undeploy(final String deployment) {
    new AgentJob<Object>() {
      @Override
      protected Object doJob() {
        doUndeploy(deployment);
        return null;
      }
    }.perform();
  }

  public void start(final String deploymentName) {
    new AgentJob<Object>() {
      @Override
      protected Object doJob() {
        doStart(deploymentName);
        return null;
      }
    }.perform();
  }

  public void stop(final String deploymentName) {
    new AgentJob<Object>() {
      @Override
      protected Object doJob() {
        doStop(deploymentName);
        return null;
      }
    }.perform();
  }

  public DeploymentData[] getDeployments() {
    // On a REST failure this returns null rather than an empty array, through the default
    // getFailResult.
    return new AgentJob<DeploymentData[]>() {
      @Override
      protected DeploymentData[] doJob() {
        List<DeploymentData> result = new ArrayList<DeploymentData>();
        for (CFApplication application : doGetApplications()) {
          String deploymentName = application.getName();
          // Running here means the running state only; instance counts are not checked.
          result.add(new DeploymentDataImpl(deploymentName, new StartChecker().isStarted(application)));
        }

        return result.toArray(new DeploymentData[result.size()]);
      }
    }.perform();
  }

  @Override
  public void setAppSettings(final String deploymentName, final CFAppSettings settings) {
    // Runs stop, then apply, then start. If stop or the settings update throws, the start step is
    // skipped and the error is logged.
    new AgentJob<Object>() {
      @Override
      protected Object doJob() {
        doStop(deploymentName);
        doSetAppSettings(deploymentName, settings);
        doStart(deploymentName);
        return null;
      }
    }.perform();
  }

  @Override
  public CFAppSettings getAppSettings(final String deploymentName) {
    return new AgentJob<CFAppSettings>() {
      @Override
      protected CFAppSettings doJob() {
        // Only memory and instance count are copied. A REST failure yields null.
        CFAppSettingsImpl result = new CFAppSettingsImpl();
        CFApplication application = doGetApplication(deploymentName);
        result.setMemory(application.getMemory());
        result.setInstances(application.getInstances());
        return result;
      }
    }.perform();
  }

  @Override
  public CFAppSettingsRange getAppSettingsRange() {
    return new AgentJob<CFAppSettingsRange>() {
      @Override
      protected CFAppSettingsRange doJob() {
        // The range is built from the memory choices alone.
        return new CFAppSettingsRangeImpl(doGetApplicationMemoryChoices());
      }
    }.perform();
  }

  /**
   * Not wrapped in AgentJob, so REST exceptions reach the caller.
   */
  public boolean isStarted(String deploymentName) {
    return new StartChecker().isStarted(deploymentName);
  }

  public boolean isDeployed(String deploymentName) {
    // A linear scan by exact name over a freshly fetched list.
    for (CFApplication application : doGetApplications()) {
      if (deploymentName.equals(application.getName())) return true;
    }
    return false;
  }

  public void doUndeploy(String deploymentName) {
    // Stops the app only when it is running, then deletes it. Both calls can throw
    // RestClientException to the caller.
    if (isStarted(deploymentName)) {
      doStop(deploymentName);
    }
    doDeleteApp(deploymentName);
  }

  protected abstract void doDeleteApp(String deploymentName);
  protected abstract void doStart(String deploymentName);
  protected abstract void doStop(String deploymentName);
  protected abstract void doSetAppSettings(String deploymentName, CFAppSettings settings);
  protected abstract int[] doGetApplicationMemoryChoices();
  protected abstract List<CFApplication> doGetApplications();
  protected abstract CFApplication doGetApplication(String deploymentName);

  protected void setLog(ILogger log) {
    myLog = log;
  }

  /**
   * Catches only RestClientException; other runtime exceptions propagate. Subclasses can override
   * getFailResult to return something other than null.
   */
  protected abstract class AgentJob<T> {
    public T perform() {
      try {
        return doJob();
      }
      catch (RestClientException e) {
        myLog.errorEx(e);
        return getFailResult();
      }
    }

    protected abstract T doJob();

    protected T getFailResult() {
      return null;
    }
  }

  /**
   * Non-static, so it reads applications through the enclosing extension. Overriding
   * isStarted(CFApplication) also changes the result of the name-based check.
   */
  public class StartChecker {
    public boolean isStarted(String deploymentName) {
      for (CFApplication application : doGetApplications()) {
        // Names must match exactly. If several apps share a name, any one of them running is
        // enough.
        if (deploymentName.equals(application.getName()) && isStarted(application)) {
          return true;
        }
      }

      return false;
    }

    public boolean isStarted(CFApplication application) {
      return application.isStateRunning();
    }
  }
}
