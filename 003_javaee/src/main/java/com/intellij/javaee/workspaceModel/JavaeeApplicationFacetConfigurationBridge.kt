/*
 * Bridges the legacy Java EE application facet configuration to a workspace-model settings entity.
 * A mutable entity builder holds the working name, module id, entity source and config files, and
 * the descriptor configuration holds the live config file list. There are two ways to prepare an
 * instance: build it from an existing entity, or use the empty constructor and then call init with
 * a module. Once module is set, update pulls changes from a diff entity and getEntity builds a
 * fresh immutable snapshot, taking its config files from the descriptor configuration rather than
 * from the builder.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.facet.ui.FacetEditorContext
import com.intellij.facet.ui.FacetEditorTab
import com.intellij.facet.ui.FacetValidatorsManager
import com.intellij.javaee.application.facet.JavaeeApplicationFacet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetConfiguration
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.javaee.facet.JavaeeFacetEditorValidator
import com.intellij.javaee.module.view.app.JavaeeApplicationFacetEditor
import com.intellij.util.descriptors.ConfigFileMetaDataProvider
import com.intellij.util.descriptors.toConfigFileItems
import com.intellij.workspaceModel.ide.impl.legacyBridge.facet.FacetConfigurationBridge
import com.intellij.workspaceModel.storage.EntitySource
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleId

class JavaeeApplicationFacetConfigurationBridge
  private constructor(private val javaeeSettingsEntity: JavaeeApplicationSettingsEntity.Builder)
  : JavaeeFacetConfigurationBridge(JavaeeApplicationFacetType.getInstance().descriptorsMetaDataProvider as ConfigFileMetaDataProvider),
    FacetConfigurationBridge<JavaeeApplicationSettingsEntity>, JavaeeApplicationFacetConfiguration {
  // Kept apart from the builder's module id, because getEntity needs the ModuleEntity itself to
  // link the new snapshot.
  private var module:ModuleEntity? = null

  // Starts with the type's presentable name, an empty module id, no config files and an anonymous
  // entity source. Calling init is required before getEntity, because module is still null.
  constructor() :this(JavaeeApplicationSettingsEntity(JavaeeApplicationFacetType.getInstance().presentableName,
                                                     ModuleId(""), emptyList(), object : EntitySource {})
                        as JavaeeApplicationSettingsEntity.Builder)
  constructor(originJavaeeApplicationSettingsEntity: JavaeeApplicationSettingsEntity) :
    this(JavaeeApplicationSettingsEntity(originJavaeeApplicationSettingsEntity.name,
                                         originJavaeeApplicationSettingsEntity.moduleId,
                                         originJavaeeApplicationSettingsEntity.configFileItems,
                                         originJavaeeApplicationSettingsEntity.entitySource){

    } as JavaeeApplicationSettingsEntity.Builder)
  {
    // Copies the origin's module and config files, so a configuration built this way can produce
    // an entity at once.
    module = originJavaeeApplicationSettingsEntity.module
    addConfigFileItems(originJavaeeApplicationSettingsEntity.configFileItems)
  }

  override fun createEditorTabs(context: FacetEditorContext, validatorsManager: FacetValidatorsManager): Array<FacetEditorTab> {
    val facet = context.facet as JavaeeApplicationFacet
    validatorsManager.registerValidator(JavaeeFacetEditorValidator(facet, context))
    val facetEditor = JavaeeApplicationFacetEditor(facet, context, validatorsManager)
    return arrayOf(facetEditor)
  }

  // Attaches a configuration made by the no-argument constructor to a real module and source,
  // replacing the empty module id.
  fun init(moduleEntity: ModuleEntity, entitySource: EntitySource) {
    this.module = moduleEntity
    javaeeSettingsEntity.moduleId = moduleEntity.symbolicId
    javaeeSettingsEntity.entitySource = entitySource
  }

  override fun update(diffEntity: JavaeeApplicationSettingsEntity) {
    javaeeSettingsEntity.entitySource = diffEntity.entitySource
    javaeeSettingsEntity.configFileItems = diffEntity.configFileItems.toMutableList()

    // getEntity reads config files from the descriptor configuration, not from the builder.
    // Without this step, the next snapshot would drop the items that came from diffEntity.
    descriptorsConfiguration.setConfigFileInfos(javaeeSettingsEntity.configFileItems)
  }

  override fun getEntity(): JavaeeApplicationSettingsEntity {
    return JavaeeApplicationSettingsEntity(javaeeSettingsEntity.name,
                                           javaeeSettingsEntity.moduleId,
                                           descriptorsConfiguration.toConfigFileItems(),
                                           javaeeSettingsEntity.entitySource){
      // Throws if module was never set by init or by the entity-based constructor.
      module = this@JavaeeApplicationFacetConfigurationBridge.module!!
    }
  }

  // Changes only the name that later snapshots carry.
  fun rename(newName: String) {
    javaeeSettingsEntity.name = newName
  }
}
