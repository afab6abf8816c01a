// Stand-in for the IDE host: a test on a character.
package com.intellij.openapi.util.text;

public interface CharFilter {
  boolean accept(char ch);
}
