package com.intellij.javaee.oss.jboss.config;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the binding sets of a server configuration from one kind of file; null answers mean the file gives none.
 */
public interface JBossBindingProvider {
  @Nullable
  String getCurrentBindingSetName();

  @Nullable
  List<JBossBindingSet> getBindingSets();

  long getStamp();
}
