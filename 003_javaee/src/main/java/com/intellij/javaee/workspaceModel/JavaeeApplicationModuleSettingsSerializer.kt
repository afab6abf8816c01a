/*
 * Converts between a facet's saved state and a JavaeeApplicationSettingsEntity. The serializer is
 * active only when the bridge flag is on, and it claims the facet type's string id. Loading
 * creates an entity named after the facet state, tied to the module's symbolic id and entity,
 * under a source computed from that state, and then fills in its config file items from the
 * facet's configuration element. Serializing writes the entity's config file items into the given
 * root element and returns that element.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.util.descriptors.ConfigFileItemSerializer
import com.intellij.workspaceModel.ide.impl.jps.serialization.CustomFacetRelatedEntitySerializer
import com.intellij.workspaceModel.storage.EntitySource
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity
import org.jdom.Element
import org.jetbrains.jps.model.serialization.facet.FacetState

/**
 * JpsModule-level serializer of {@see JavaeeApplicationFacetConfiguration}.
 */
class JavaeeApplicationModuleSettingsSerializer : CustomFacetRelatedEntitySerializer<JavaeeApplicationSettingsEntity>, ConfigFileItemSerializer {
  init {
    // Same guard as the contributor: with the flag off, construction throws so this extension is
    // left unused.
    if (!JavaeeApplicationFacetBridgeFactory.javaeeApplicationFacetBridgeEnabled) throw ExtensionNotApplicableException.create()
  }

  override fun getRootEntityType(): Class<JavaeeApplicationSettingsEntity> = JavaeeApplicationSettingsEntity::class.java

  override fun getSupportedFacetType(): String = JavaeeApplicationFacetType.getInstance().stringId

  override fun loadEntitiesFromFacetState(moduleEntity: ModuleEntity,
                                          facetState: FacetState,
                                          evaluateEntitySource: (FacetState) -> EntitySource) {
    // The caller decides the entity source from the facet state, so entities from different
    // storage locations keep their own sources.
    val entitySource = evaluateEntitySource(facetState)
    val javaeeApplicationSettingsEntity = JavaeeApplicationSettingsEntity(facetState.name,
                                                                          moduleEntity.symbolicId,
                                                                          emptyList(),
                                                                          entitySource){
      module = moduleEntity
    } as JavaeeApplicationSettingsEntity.Builder
    val configuration = facetState.configuration
    // Config files start as an empty list and are replaced here with whatever
    // deserializeConfigFiles reads from the facet's configuration element.
    javaeeApplicationSettingsEntity.configFileItems = deserializeConfigFiles(configuration)
  }

  override fun serialize(entity: JavaeeApplicationSettingsEntity, rootElement: Element): Element {
    // Only config file items are written. The name and module are not stored in this element.
    serializeConfigFiles(entity.configFileItems, rootElement)
    return rootElement
  }

}
