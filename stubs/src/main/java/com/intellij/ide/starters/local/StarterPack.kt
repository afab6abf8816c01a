// Stand-in for the IDE host: the starters of a wizard entry and the one chosen first.
package com.intellij.ide.starters.local

data class StarterPack(val defaultStarterId: String, val starters: List<Starter>)
