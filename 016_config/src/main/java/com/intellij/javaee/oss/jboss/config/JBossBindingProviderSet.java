package com.intellij.javaee.oss.jboss.config;

import java.util.Arrays;
import java.util.List;

/**
 * The binding providers of one server configuration, asked in turn.
 */
public class JBossBindingProviderSet {
  private final List<JBossBindingProvider> myProviders;

  public JBossBindingProviderSet(JBossConfigFileProvider fileProvider) {
    myProviders = Arrays.<JBossBindingProvider>asList(new JBossBeansBindingProvider(fileProvider.getBindingsFile()));
  }

  /**
   * Changes when any provider's file changes.
   */
  public long getStamp() {
    long result = 0;
    for (JBossBindingProvider provider : myProviders) {
      result = 31 * result + provider.getStamp();
    }
    return result;
  }

  /**
   * @return the first answer a provider knows; null when none does
   */
  public <T> T get(JBossBindingGetter<T> getter) {
    for (JBossBindingProvider provider : myProviders) {
      T result = getter.get(provider);
      if (result != null) return result;
    }
    return null;
  }
}
