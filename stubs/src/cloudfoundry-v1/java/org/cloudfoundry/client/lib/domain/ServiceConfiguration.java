// Stand-in for the v1-era Cloud Foundry client: a kind of service the cloud offers, with its tiers.
package org.cloudfoundry.client.lib.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceConfiguration {
  private final Map<String, Object> myAttributes;

  public ServiceConfiguration(Map<String, Object> attributes) {
    myAttributes = attributes;
  }

  public String getVendor() {
    return (String)myAttributes.get("vendor");
  }

  public String getType() {
    return (String)myAttributes.get("type");
  }

  public String getVersion() {
    return (String)myAttributes.get("version");
  }

  public String getDescription() {
    return (String)myAttributes.get("description");
  }

  @SuppressWarnings("unchecked")
  public List<Tier> getTiers() {
    List<Tier> result = new ArrayList<>();
    for (String tier : (List<String>)myAttributes.get("tiers")) result.add(new Tier(tier));
    return result;
  }

  public static class Tier {
    private final String myType;

    public Tier(String type) {
      myType = type;
    }

    public String getType() {
      return myType;
    }
  }
}
