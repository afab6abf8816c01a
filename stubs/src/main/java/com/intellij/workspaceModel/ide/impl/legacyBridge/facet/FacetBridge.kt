// Stand-in for the IDE host: a facet whose settings live in a workspace-model entity.
package com.intellij.workspaceModel.ide.impl.legacyBridge.facet

import com.intellij.workspaceModel.storage.MutableEntityStorage
import com.intellij.workspaceModel.storage.WorkspaceEntity

interface FacetBridge<T : WorkspaceEntity> {
  val config: FacetConfigurationBridge<T>

  fun updateExistingEntityInStorage(existingFacetEntity: T, mutableStorage: MutableEntityStorage)
}
