/*
 * Lets the workspace model build Java EE application facets from stored settings entities. For a
 * module entity it lists the module's javaeeApplicationSettings. Each entity becomes a facet,
 * created through the facet type with a configuration bridge copied from that entity and no
 * underlying facet, and each entity names its owning module as parent.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.javaee.application.facet.JavaeeApplicationFacet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.module.Module
import com.intellij.workspaceModel.ide.legacyBridge.WorkspaceFacetContributor
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity

internal class JavaeeApplicationFacetContributor : WorkspaceFacetContributor<JavaeeApplicationSettingsEntity> {
  init {
    // If the bridge flag is off, construction throws, which tells the extension system to skip
    // this contributor.
    if (!JavaeeApplicationFacetBridgeFactory.javaeeApplicationFacetBridgeEnabled) throw ExtensionNotApplicableException.create()
  }

  override fun getRootEntityType(): Class<JavaeeApplicationSettingsEntity> = JavaeeApplicationSettingsEntity::class.java

  override fun getRootEntitiesByModuleEntity(moduleEntity: ModuleEntity): List<JavaeeApplicationSettingsEntity> {
    return moduleEntity.javaeeApplicationSettings
  }

  override fun createFacetFromEntity(entity: JavaeeApplicationSettingsEntity, module: Module): JavaeeApplicationFacet {
    val facetType = JavaeeApplicationFacetType.getInstance()
    val facetConfigurationBridge = JavaeeApplicationFacetConfigurationBridge(entity)
    // Passing null means the facet is created with no underlying facet.
    return facetType.createFacet(module, entity.name, facetConfigurationBridge, null)
  }

  override fun getParentModuleEntity(entity: JavaeeApplicationSettingsEntity): ModuleEntity = entity.module
}
