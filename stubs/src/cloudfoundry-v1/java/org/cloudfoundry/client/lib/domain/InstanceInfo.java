// Stand-in for the v1-era Cloud Foundry client: one instance of an application, with where its debugger listens.
package org.cloudfoundry.client.lib.domain;

import java.util.Map;

public class InstanceInfo {
  private final Map<String, Object> myAttributes;

  public InstanceInfo(Map<String, Object> attributes) {
    myAttributes = attributes;
  }

  public String getState() {
    return (String)myAttributes.get("state");
  }

  public String getDebugIp() {
    return (String)myAttributes.get("debug_ip");
  }

  public int getDebugPort() {
    Object port = myAttributes.get("debug_port");
    return port == null ? 0 : ((Number)port).intValue();
  }
}
