// Stand-in for the IDE host: the kinds of library links.
package com.intellij.ide.starters.shared

enum class LibraryLinkType { WEBSITE, SPECIFICATION }
