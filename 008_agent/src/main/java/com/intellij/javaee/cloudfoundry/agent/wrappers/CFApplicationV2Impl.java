/*
 * Wraps a CloudApplication from the v2 client and answers each CFApplication getter directly from
 * it; memory and instance counts pass through unchanged.
 */
package com.intellij.javaee.cloudfoundry.agent.wrappers;

import java.util.List;

import org.cloudfoundry.client.lib.domain.CloudApplication;

/**
 * An application as the v2 client gives it.
 */
public class CFApplicationV2Impl implements CFApplication {
  private final CloudApplication myApplication;

  public CFApplicationV2Impl(CloudApplication application) {
    myApplication = application;
  }

  public String getName() {
    return myApplication.getName();
  }

  public boolean isStateRunning() {
    // Only the state decides this, so a started application counts as running even when
    // getRunningInstances is 0.
    return myApplication.getState() == CloudApplication.AppState.STARTED;
  }

  public int getRunningInstances() {
    return myApplication.getRunningInstances();
  }

  public Integer getMemory() {
    return myApplication.getMemory();
  }

  public Integer getInstances() {
    return myApplication.getInstances();
  }

  public List<String> getServices() {
    return myApplication.getServices();
  }
}
