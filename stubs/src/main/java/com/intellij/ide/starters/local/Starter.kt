// Stand-in for the IDE host: one starter of a wizard entry (a platform version) with its libraries.
package com.intellij.ide.starters.local

data class Starter(val id: String, val title: String, val dependencyConfig: DependencyConfig, val libraries: List<Library>)
