/*
 * Makes a Java EE application facet whose settings live in a workspace-model entity held by its
 * configuration bridge. When it is created, the facet pushes its own name into that configuration,
 * and it reads its descriptors from the configuration's descriptor setup. To sync with storage, it
 * asks the configuration for a fresh entity snapshot and copies the name, config file items and
 * module id onto the stored entity.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.facet.Facet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetConfiguration
import com.intellij.javaee.application.facet.JavaeeApplicationFacetImpl
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.module.Module
import com.intellij.util.descriptors.ConfigFileContainer
import com.intellij.workspaceModel.ide.impl.legacyBridge.facet.FacetBridge
import com.intellij.workspaceModel.storage.MutableEntityStorage

class JavaeeApplicationFacetBridge(
  facetType: JavaeeApplicationFacetType,
  module: Module,
  name: String,
  configuration: JavaeeApplicationFacetConfiguration,
  underlyingFacet: Facet<*>?
) : JavaeeApplicationFacetImpl(facetType, module, name, configuration, underlyingFacet), FacetBridge<JavaeeApplicationSettingsEntity> {
  init {
    // The configuration may still carry another name, such as the type's presentable name from the
    // no-argument constructor, so this makes getEntity report the facet's real name.
    config.rename(name)
  }

  override val config: JavaeeApplicationFacetConfigurationBridge
    get() = configuration as JavaeeApplicationFacetConfigurationBridge

  // The facet's descriptors are those its configuration keeps, so its application.xml is read from them.
  private val descriptors = ConfigFileContainer(config.descriptorsConfiguration)

  override fun getDescriptorsContainer(): ConfigFileContainer = descriptors

  override fun updateExistingEntityInStorage(existingFacetEntity: JavaeeApplicationSettingsEntity, mutableStorage: MutableEntityStorage) {
    val javaeeSettingsEntity = config.getEntity()
    mutableStorage.modifyEntity(existingFacetEntity) {
      name = javaeeSettingsEntity.name
      configFileItems = javaeeSettingsEntity.configFileItems.toMutableList()
      moduleId = javaeeSettingsEntity.moduleId
      // The module reference must be resolved against this mutable storage. If the module id does
      // not resolve there, the non-null assertion throws.
      module = mutableStorage.resolve(javaeeSettingsEntity.moduleId)!!
    }
  }
}
