/*
 * Mutable project request that the new-project dialog fills in and the agent reads back.
 */
package com.intellij.javaee.openshift.agent.cloud.os3;

public class OS3ProjectRequestConfigImpl implements OS3ProjectRequestConfig {
  /**
   * All three fields start empty, so a dialog over a fresh request shows no change until something
   * is typed.
   */
  private String myName = "";
  private String myDisplayName = "";
  private String myDescription = "";

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  public void setDisplayName(String displayName) {
    myDisplayName = displayName;
  }

  @Override
  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }
}
