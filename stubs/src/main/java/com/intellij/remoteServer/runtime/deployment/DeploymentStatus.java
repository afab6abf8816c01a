// Stand-in for the IDE host: the status of a deployment on a remote server: its icon and text, and whether it is in
// progress.
package com.intellij.remoteServer.runtime.deployment;

import javax.swing.Icon;

public class DeploymentStatus {
  public static final DeploymentStatus DEPLOYED = new DeploymentStatus(null, "DEPLOYED", false);
  public static final DeploymentStatus NOT_DEPLOYED = new DeploymentStatus(null, "NOT_DEPLOYED", false);

  private final Icon myIcon;
  private final String myPresentableText;
  private final boolean myTransition;

  public DeploymentStatus(Icon icon, String presentableText, boolean transition) {
    myIcon = icon;
    myPresentableText = presentableText;
    myTransition = transition;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public String getPresentableText() {
    return myPresentableText;
  }

  public boolean isTransition() {
    return myTransition;
  }

  @Override
  public String toString() {
    return myPresentableText;
  }
}
