// Stand-in for the IDE host: a source language the wizard offers; its id names the source folder.
package com.intellij.ide.starters.shared

data class StarterLanguage(val id: String, val title: String)
