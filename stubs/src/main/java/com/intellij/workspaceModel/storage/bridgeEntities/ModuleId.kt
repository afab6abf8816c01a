// Stand-in for the IDE host: the id of a module entity (its name).
package com.intellij.workspaceModel.storage.bridgeEntities

data class ModuleId(val name: String)
