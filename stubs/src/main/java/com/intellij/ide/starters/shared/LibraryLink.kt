// Stand-in for the IDE host: a web link shown beside a wizard library.
package com.intellij.ide.starters.shared

data class LibraryLink(val type: LibraryLinkType, val url: String)
