/*
 * A service of a project, listing the pods behind it.
 */
package com.intellij.javaee.openshift.agent.cloud.os3;

public interface OS3Service extends OS3Resource {
  OS3Pod[] getPods();
}
