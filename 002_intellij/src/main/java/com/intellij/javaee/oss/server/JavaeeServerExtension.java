package com.intellij.javaee.oss.server;

/**
 * What a server instance's admin offers beyond deploying: see {@link JavaeeServerInstance#getExtension()}.
 */
public interface JavaeeServerExtension {
}
