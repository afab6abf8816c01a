// Stand-in for the IDE host: a test framework the wizard offers.
package com.intellij.ide.starters.shared

data class StarterTestRunner(val id: String, val title: String)
