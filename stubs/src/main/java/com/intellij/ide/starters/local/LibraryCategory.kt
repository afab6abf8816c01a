// Stand-in for the IDE host: a group of libraries in the wizard's list.
package com.intellij.ide.starters.local

import javax.swing.Icon

data class LibraryCategory(val id: String, val icon: Icon?, val title: String, val description: String)
