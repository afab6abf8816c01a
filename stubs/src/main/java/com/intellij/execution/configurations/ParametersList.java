// Stand-in for the IDE host: the arguments of a command line, in order.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  /** Adds -Dname=value (-Dname when the value is empty). */
  public void defineProperty(String name, String value) {
    myParameters.add("-D" + name + (value == null || value.isEmpty() ? "" : "=" + value));
  }

  public List<String> getList() {
    return new ArrayList<>(myParameters);
  }
}
