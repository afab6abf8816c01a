// Stand-in for the IDE host: a generated empty folder.
package com.intellij.ide.starters.local

class GeneratorEmptyDirectory(relativePath: String) : GeneratorAsset(relativePath)
