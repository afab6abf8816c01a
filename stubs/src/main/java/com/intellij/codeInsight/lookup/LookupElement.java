// Stand-in for the IDE host: an item of a completion list, over the object it offers.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract Object getObject();
}
