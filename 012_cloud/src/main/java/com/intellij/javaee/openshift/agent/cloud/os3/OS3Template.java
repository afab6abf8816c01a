/*
 * A server template, known by its name and JSON descriptor.
 */
package com.intellij.javaee.openshift.agent.cloud.os3;

public interface OS3Template extends OS3Resource {
}
