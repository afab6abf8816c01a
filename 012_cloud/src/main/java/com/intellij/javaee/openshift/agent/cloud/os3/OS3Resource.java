package com.intellij.javaee.openshift.agent.cloud.os3;

/**
 * A resource of the cluster: its name and its JSON descriptor; it can be deleted.
 */
public interface OS3Resource {
  String getName();

  String getDescriptor();

  void delete();
}
