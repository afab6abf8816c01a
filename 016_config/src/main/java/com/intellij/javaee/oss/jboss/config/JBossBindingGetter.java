package com.intellij.javaee.oss.jboss.config;

/**
 * Asks a binding provider for one thing; null when it does not know.
 */
public interface JBossBindingGetter<T> {
  T get(JBossBindingProvider provider);
}
