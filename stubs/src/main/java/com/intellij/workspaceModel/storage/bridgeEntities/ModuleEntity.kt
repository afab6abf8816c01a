// Stand-in for the IDE host: a module in the workspace model. Until it is stored, entities that name it as their
// parent are attached to it as children, and are stored with it.
package com.intellij.workspaceModel.storage.bridgeEntities

import com.intellij.workspaceModel.storage.EntitySource
import com.intellij.workspaceModel.storage.MutableEntityStorage
import com.intellij.workspaceModel.storage.WorkspaceEntity

class ModuleEntity(val name: String, override val entitySource: EntitySource) : WorkspaceEntity {
  val symbolicId: ModuleId get() = ModuleId(name)
  val children: MutableList<WorkspaceEntity> = ArrayList()
  var storage: MutableEntityStorage? = null

  /** Called by an entity whose parent becomes this module. */
  fun attachChild(child: WorkspaceEntity) {
    if (storage == null && child !in children) children += child
  }
}
