package com.intellij.javaee.cloudfoundry.agent.wrappers;

import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.domain.CloudOrganization;

/**
 * An organization as the v2 client gives it, with the names of its spaces added one by one.
 */
public class CFOrganizationImpl implements CFOrganization {
  private final String myName;
  private final List<String> mySpaces = new ArrayList<String>();

  public CFOrganizationImpl(CloudOrganization organization) {
    myName = organization.getName();
  }

  public void addSpace(String space) {
    mySpaces.add(space);
  }

  public String getName() {
    return myName;
  }

  public String[] getSpaces() {
    return mySpaces.toArray(new String[0]);
  }
}
