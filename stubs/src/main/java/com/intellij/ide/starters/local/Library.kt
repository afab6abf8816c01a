// Stand-in for the IDE host: a library the wizard offers, with the Maven coordinates it adds.
package com.intellij.ide.starters.local

import com.intellij.ide.starters.shared.LibraryLink
import javax.swing.Icon

data class Library(val id: String, val icon: Icon?, val title: String, val description: String, val group: String?, val artifact: String?,
                   val links: List<LibraryLink> = emptyList(), val category: LibraryCategory? = null,
                   val dependenciesIds: Set<String> = emptySet())
