package com.intellij.javaee.workspaceModel

/**
 * Whether Java EE Application facets keep their settings in the workspace model (JavaeeApplicationSettingsEntity,
 * with the facet and configuration bridges) rather than in the facet alone.
 */
object JavaeeApplicationFacetBridgeFactory {
  val javaeeApplicationFacetBridgeEnabled: Boolean = true
}
