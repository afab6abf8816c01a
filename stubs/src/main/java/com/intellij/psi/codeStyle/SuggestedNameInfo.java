// Stand-in for the IDE host: names suggested for a variable, the best first.
package com.intellij.psi.codeStyle;

public class SuggestedNameInfo {
  public final String[] names;

  public SuggestedNameInfo(String[] names) {
    this.names = names;
  }
}
