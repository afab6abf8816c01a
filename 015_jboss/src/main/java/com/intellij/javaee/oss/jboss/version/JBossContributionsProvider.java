package com.intellij.javaee.oss.jboss.version;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Contributions of one kind by version handler id, with a default for a home no handler recognises.
 */
public class JBossContributionsProvider<T extends JBossVersionContribution> {
  private final Class<T> myContributionClass;
  private final Map<String, T> myContributions = new HashMap<String, T>();
  private T myDefault;

  public JBossContributionsProvider(Class<T> contributionClass) {
    myContributionClass = contributionClass;
  }

  public void add(String handlerId, T contribution) {
    myContributions.put(handlerId, myContributionClass.cast(contribution));
  }

  public void addDefault(T contribution) {
    myDefault = myContributionClass.cast(contribution);
  }

  /**
   * @return the contribution of that handler; the default for a null id or one without a contribution
   */
  public T get(@Nullable String handlerId) {
    T result = handlerId == null ? null : myContributions.get(handlerId);
    return result == null ? myDefault : result;
  }
}
