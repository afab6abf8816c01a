// Stand-in for the IDE host: a build system the wizard offers.
package com.intellij.ide.starters.shared

data class StarterProjectType(val id: String, val title: String)
