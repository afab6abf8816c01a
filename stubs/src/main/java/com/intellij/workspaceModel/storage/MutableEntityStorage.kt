// Stand-in for the IDE host: the workspace model's entities, in memory; a module is stored with its children.
package com.intellij.workspaceModel.storage

import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleId

class MutableEntityStorage {
  private val entities = ArrayList<WorkspaceEntity>()

  fun addEntity(entity: ModuleEntity): ModuleEntity {
    entity.storage = this
    entities += entity
    entities += entity.children
    return entity
  }

  fun resolve(id: ModuleId): ModuleEntity? = entities.filterIsInstance<ModuleEntity>().firstOrNull { it.symbolicId == id }

  /** Changes a stored entity through its builder. */
  fun <B : WorkspaceEntity> modifyEntity(builderClass: Class<B>, entity: WorkspaceEntity, change: B.() -> Unit): B {
    require(entity in entities) { "$entity is not in this storage" }
    return builderClass.cast(entity).apply(change)
  }
}
