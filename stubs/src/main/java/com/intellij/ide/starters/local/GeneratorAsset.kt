// Stand-in for the IDE host: one file or folder of a generated project.
package com.intellij.ide.starters.local

abstract class GeneratorAsset(val relativePath: String)
