// Stand-in for the IDE host: the Java language levels.
package com.intellij.pom.java;

public enum LanguageLevel {
  JDK_1_8, HIGHEST
}
