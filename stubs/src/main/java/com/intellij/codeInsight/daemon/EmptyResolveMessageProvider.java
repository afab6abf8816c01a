// Stand-in for the IDE host: a reference that says why it does not resolve (a pattern taking the reference's text).
package com.intellij.codeInsight.daemon;

public interface EmptyResolveMessageProvider {
  String getUnresolvedMessagePattern();
}
