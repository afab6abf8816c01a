// Stand-in for the IDE host: the kinds of text a word search looks in.
package com.intellij.psi.search;

public interface UsageSearchContext {
  short IN_FOREIGN_LANGUAGES = 0x8;
}
