/*
 * Maps the fixed set of status names an agent sends to DeploymentStatus values. The five constants
 * are the only instances, since the constructor is private, and fromName resolves a received name
 * to one of them.
 */
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentStatus;

/**
 * A deployment status that crosses to and from an agent by its name.
 */
public final class DeploymentStatusWrapper {
  public static final DeploymentStatusWrapper STATUS_DEPLOYED = new DeploymentStatusWrapper("DEPLOYED", DeploymentStatus.DEPLOYED);
  public static final DeploymentStatusWrapper STATUS_PREPARED = new DeploymentStatusWrapper("PREPARED", DeploymentStatus.PREPARED);
  public static final DeploymentStatusWrapper STATUS_NOT_DEPLOYED = new DeploymentStatusWrapper("NOT_DEPLOYED", DeploymentStatus.NOT_DEPLOYED);
  public static final DeploymentStatusWrapper STATUS_FAILED = new DeploymentStatusWrapper("FAILED", DeploymentStatus.FAILED);
  public static final DeploymentStatusWrapper STATUS_UNKNOWN = new DeploymentStatusWrapper("UNKNOWN", DeploymentStatus.UNKNOWN);

  /**
   * Lookup table for fromName; a new constant must be added here too, or its name will resolve to
   * UNKNOWN.
   */
  private static final DeploymentStatusWrapper[] ALL = {STATUS_DEPLOYED, STATUS_PREPARED, STATUS_NOT_DEPLOYED, STATUS_FAILED, STATUS_UNKNOWN};

  private final String myName;
  private final DeploymentStatus myStatus;

  private DeploymentStatusWrapper(String name, DeploymentStatus status) {
    myName = name;
    myStatus = status;
  }

  public String getName() {
    return myName;
  }

  public DeploymentStatus getStatus() {
    return myStatus;
  }

  /**
   * @return the status of that name; an unknown name gives {@link #STATUS_UNKNOWN}
   */
  public static DeploymentStatusWrapper fromName(String name) {
    for (DeploymentStatusWrapper status : ALL) {
      // The match is exact and case-sensitive. A null name matches nothing, since equals is called
      // on the constant's name, so it ends at UNKNOWN.
      if (status.myName.equals(name)) return status;
    }
    return STATUS_UNKNOWN;
  }
}
