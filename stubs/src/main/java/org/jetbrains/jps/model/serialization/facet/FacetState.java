// Stand-in for the IDE host: a facet as written in a module's .iml: its name and configuration element.
package org.jetbrains.jps.model.serialization.facet;

import org.jdom.Element;

public class FacetState {
  private final String myName;
  private final Element myConfiguration;

  public FacetState(String name, Element configuration) {
    myName = name;
    myConfiguration = configuration;
  }

  public String getName() {
    return myName;
  }

  public Element getConfiguration() {
    return myConfiguration;
  }
}
