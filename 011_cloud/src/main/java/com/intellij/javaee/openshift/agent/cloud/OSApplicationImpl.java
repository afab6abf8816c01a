package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.openshift.client.IApplication;

/**
 * An OpenShift application as a git application: its name, git repository and web address.
 */
public class OSApplicationImpl implements CloudGitApplication {
  private final IApplication myApplication;

  public OSApplicationImpl(IApplication application) {
    myApplication = application;
  }

  @Override
  public String getName() {
    return myApplication.getName();
  }

  @Override
  public String getGitUrl() {
    return myApplication.getGitUrl();
  }

  @Override
  public String getWebUrl() {
    return myApplication.getApplicationUrl();
  }
}
