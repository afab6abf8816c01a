// Stand-in for the IDE host: makes the facets of a module from its workspace-model entities.
package com.intellij.workspaceModel.ide.legacyBridge;

import com.intellij.facet.Facet;
import com.intellij.openapi.module.Module;
import com.intellij.workspaceModel.storage.WorkspaceEntity;
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity;

import java.util.List;

public interface WorkspaceFacetContributor<E extends WorkspaceEntity> {
  Class<E> getRootEntityType();

  List<E> getRootEntitiesByModuleEntity(ModuleEntity moduleEntity);

  Facet<?> createFacetFromEntity(E entity, Module module);

  ModuleEntity getParentModuleEntity(E entity);
}
