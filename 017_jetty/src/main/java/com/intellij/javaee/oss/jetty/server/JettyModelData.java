package com.intellij.javaee.oss.jetty.server;

/**
 * The persisted settings of a Jetty run configuration's server model.
 */
public interface JettyModelData {
}
