package com.intellij.javaee.oss.jboss.version;

/**
 * Behaviour that differs by server generation, registered per version handler id in a {@link JBossContributionsProvider}.
 */
public interface JBossVersionContribution {
}
