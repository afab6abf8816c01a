// Stand-in for the v1-era Cloud Foundry client: the instances of an application.
package org.cloudfoundry.client.lib.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstancesInfo {
  private final List<InstanceInfo> myInstances = new ArrayList<>();

  public InstancesInfo(List<Map<String, Object>> instances) {
    for (Map<String, Object> instance : instances) myInstances.add(new InstanceInfo(instance));
  }

  public List<InstanceInfo> getInstances() {
    return myInstances;
  }
}
