// Stand-in for the IDE host: a method's name and parameter types; two signatures with the same are equal.
package com.intellij.psi.util;

import java.util.List;

public final class MethodSignature {
  private final String myName;
  private final List<String> myParameterTypes;

  public MethodSignature(String name, String... parameterTypes) {
    myName = name;
    myParameterTypes = List.of(parameterTypes);
  }

  public String getName() {
    return myName;
  }

  public String[] getParameterTypes() {
    return myParameterTypes.toArray(new String[0]);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MethodSignature && myName.equals(((MethodSignature)o).myName) && myParameterTypes.equals(((MethodSignature)o).myParameterTypes);
  }

  @Override
  public int hashCode() {
    return myName.hashCode() * 31 + myParameterTypes.hashCode();
  }
}
