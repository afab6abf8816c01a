/*
 * A project of the cluster, listing the services it holds.
 */
package com.intellij.javaee.openshift.agent.cloud.os3;

public interface OS3Project extends OS3Resource {
  OS3Service[] getServices();
}
