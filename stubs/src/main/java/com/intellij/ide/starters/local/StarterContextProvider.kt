// Stand-in for the IDE host: hands the wizard's choices to its steps.
package com.intellij.ide.starters.local

class StarterContextProvider(val starterContext: StarterContext)
