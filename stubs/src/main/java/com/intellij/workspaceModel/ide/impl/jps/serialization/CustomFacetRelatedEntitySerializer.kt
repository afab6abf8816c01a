// Stand-in for the IDE host: reads and writes a facet's workspace-model entity from and to the facet's .iml element.
package com.intellij.workspaceModel.ide.impl.jps.serialization

import com.intellij.workspaceModel.storage.EntitySource
import com.intellij.workspaceModel.storage.WorkspaceEntity
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity
import org.jdom.Element
import org.jetbrains.jps.model.serialization.facet.FacetState

interface CustomFacetRelatedEntitySerializer<T : WorkspaceEntity> {
  fun getRootEntityType(): Class<T>

  fun getSupportedFacetType(): String

  fun loadEntitiesFromFacetState(moduleEntity: ModuleEntity, facetState: FacetState, evaluateEntitySource: (FacetState) -> EntitySource)

  fun serialize(entity: T, rootElement: Element): Element
}
