/*
 * Adds access to the spaces domain on top of the base extension.
 */
package com.intellij.javaee.cloudfoundry.agent.extension;

import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;

public interface CFAgentExtensionV2 extends CFAgentExtension {
  CFSpacesDomain getSpacesDomain();
}
