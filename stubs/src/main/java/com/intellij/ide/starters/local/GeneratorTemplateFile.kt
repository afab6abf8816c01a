// Stand-in for the IDE host: a generated file made from a file template.
package com.intellij.ide.starters.local

import com.intellij.ide.fileTemplates.FileTemplate

class GeneratorTemplateFile(relativePath: String, val template: FileTemplate) : GeneratorAsset(relativePath)
