/*
 * Settable memory and instance count, both null until they are set.
 */
package com.intellij.javaee.cloudfoundry.agent.settings;

public class CFAppSettingsImpl implements CFAppSettings {
  private Integer myMemory;
  private Integer myInstances;

  public CFAppSettingsImpl() {
  }

  /**
   * Copies both values as they are, so a null, which leaves that value unchanged on the cloud,
   * stays null.
   */
  public CFAppSettingsImpl(CFAppSettings settings) {
    myMemory = settings.getMemory();
    myInstances = settings.getInstances();
  }

  public Integer getMemory() {
    return myMemory;
  }

  public void setMemory(Integer memory) {
    myMemory = memory;
  }

  public Integer getInstances() {
    return myInstances;
  }

  public void setInstances(Integer instances) {
    myInstances = instances;
  }
}
