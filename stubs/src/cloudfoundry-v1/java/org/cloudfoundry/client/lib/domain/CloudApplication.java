// Stand-in for the v1-era Cloud Foundry client: an application as the cloud controller describes it.
package org.cloudfoundry.client.lib.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudApplication {
  public enum AppState {UPDATING, STARTED, STOPPED}

  public enum DebugMode {run, suspend}

  private final Map<String, Object> myAttributes;

  public CloudApplication(Map<String, Object> attributes) {
    myAttributes = attributes;
  }

  public String getName() {
    return (String)myAttributes.get("name");
  }

  public AppState getState() {
    return AppState.valueOf((String)myAttributes.get("state"));
  }

  public int getInstances() {
    return ((Number)myAttributes.get("instances")).intValue();
  }

  public int getRunningInstances() {
    return ((Number)myAttributes.get("runningInstances")).intValue();
  }

  @SuppressWarnings("unchecked")
  public int getMemory() {
    return ((Number)((Map<String, Object>)myAttributes.get("resources")).get("memory")).intValue();
  }

  @SuppressWarnings("unchecked")
  public List<String> getServices() {
    return new ArrayList<>((List<String>)myAttributes.get("services"));
  }
}
