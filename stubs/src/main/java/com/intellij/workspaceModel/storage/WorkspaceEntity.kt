// Stand-in for the IDE host: an entity of the workspace model.
package com.intellij.workspaceModel.storage

interface WorkspaceEntity {
  val entitySource: EntitySource
}
