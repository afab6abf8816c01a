/*
 * Declares a workspace-model entity for Java EE Application facet settings. Alongside it are a
 * builder view, a factory function, an edit helper for a mutable storage, and a module extension
 * listing such entities among the module's children. The single implementation is mutable and
 * serves as both entity and builder. Its module link sits in a private field and is also
 * registered on the module through attachChild. That registration is what makes the entity appear
 * in javaeeApplicationSettings.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.util.descriptors.ConfigFileItem
import com.intellij.workspaceModel.storage.EntitySource
import com.intellij.workspaceModel.storage.MutableEntityStorage
import com.intellij.workspaceModel.storage.WorkspaceEntity
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleId

/**
 * The settings of a Java EE Application facet in the workspace model: the facet's name, its module and its
 * descriptor files. A child of its module.
 */
interface JavaeeApplicationSettingsEntity : WorkspaceEntity {
  /**
   * The facet's name, such as "ear" in the tests.
   */
  val name: String
  val moduleId: ModuleId
  val configFileItems: List<ConfigFileItem>
  val module: ModuleEntity

  /**
   * Redeclares each property as var, so the same object can be edited in place.
   */
  interface Builder : JavaeeApplicationSettingsEntity {
    override var name: String
    override var moduleId: ModuleId
    override var configFileItems: List<ConfigFileItem>
    override var entitySource: EntitySource
    override var module: ModuleEntity
  }
}

/** A new entity, which is its own builder; setting its module attaches it to a module that is not stored yet. */
fun JavaeeApplicationSettingsEntity(name: String,
                                    moduleId: ModuleId,
                                    configFileItems: List<ConfigFileItem>,
                                    entitySource: EntitySource,
                                    init: (JavaeeApplicationSettingsEntity.Builder.() -> Unit)? = null): JavaeeApplicationSettingsEntity =
  JavaeeApplicationSettingsEntityImpl(name, moduleId, configFileItems, entitySource).apply { init?.invoke(this) }

/**
 * Passes the Builder class to the storage's generic modifyEntity, so the modification lambda sees
 * writable properties.
 */
fun MutableEntityStorage.modifyEntity(entity: JavaeeApplicationSettingsEntity,
                                      modification: JavaeeApplicationSettingsEntity.Builder.() -> Unit): JavaeeApplicationSettingsEntity =
  modifyEntity(JavaeeApplicationSettingsEntity.Builder::class.java, entity, modification)

/**
 * Filters the module's children by type, so only entities attached through the module setter are
 * listed.
 */
val ModuleEntity.javaeeApplicationSettings: List<JavaeeApplicationSettingsEntity>
  get() = children.filterIsInstance<JavaeeApplicationSettingsEntity>()

private class JavaeeApplicationSettingsEntityImpl(override var name: String,
                                                  override var moduleId: ModuleId,
                                                  override var configFileItems: List<ConfigFileItem>,
                                                  override var entitySource: EntitySource) : JavaeeApplicationSettingsEntity.Builder {
  // Null until module is assigned; reading module before then throws IllegalStateException with
  // the entity's name.
  private var parent: ModuleEntity? = null

  override var module: ModuleEntity
    get() = parent ?: throw IllegalStateException("$name has no module")
    set(value) {
      // Both sides are linked: this field answers module, and attachChild puts the entity among
      // the module's children.
      parent = value
      value.attachChild(this)
    }
}
