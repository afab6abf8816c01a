// Stand-in for the IDE host: how strongly an inspection's problems are shown.
package com.intellij.codeHighlighting;

public final class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel("ERROR");
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel("WARNING");
  private final String myName;

  private HighlightDisplayLevel(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
