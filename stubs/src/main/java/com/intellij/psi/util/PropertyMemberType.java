// Stand-in for the IDE host: the kinds of member a bean property is read through.
package com.intellij.psi.util;

public enum PropertyMemberType {
  FIELD, GETTER, SETTER
}
