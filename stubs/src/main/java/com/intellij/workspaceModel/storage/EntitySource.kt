// Stand-in for the IDE host: where a workspace-model entity comes from (a file, a module's .iml).
package com.intellij.workspaceModel.storage

interface EntitySource
