// Stand-in for the IDE host: a facet configuration kept as a workspace-model entity.
package com.intellij.workspaceModel.ide.impl.legacyBridge.facet

import com.intellij.workspaceModel.storage.WorkspaceEntity

interface FacetConfigurationBridge<T : WorkspaceEntity> {
  fun update(diffEntity: T)

  fun getEntity(): T
}
