package com.intellij.javaee.appServers.run.configuration;

/**
 * The server-specific part of an application-server run configuration, under the package newer integrations name;
 * the same contract as {@link com.intellij.javaee.run.configuration.ServerModel}, so both kinds of integrations share
 * one configuration type base.
 */
public interface ServerModel extends com.intellij.javaee.run.configuration.ServerModel {
}
