// Stand-in for the IDE host: a New Module wizard entry that generates a project from a starter's assets.
package com.intellij.ide.starters.local

import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.ide.starters.shared.StarterTestRunner
import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import javax.swing.Icon

/**
 * Unlike the platform's StarterModuleBuilder, this class extends no module builder, so the wizard
 * machinery that would call these methods does not run here.
 */
abstract class StarterModuleBuilder {
  protected val starterContext: StarterContext = StarterContext()
  protected var moduleJdk: Sdk? = null

  abstract fun getBuilderId(): String
  abstract fun getName(): String
  abstract fun getPresentableName(): String
  abstract fun getDescription(): String
  abstract fun getNodeIcon(): Icon
  open fun getWeight(): Int = 0
  abstract fun createOptionsStep(contextProvider: StarterContextProvider): StarterInitialStep
  abstract fun getProjectTypes(): List<StarterProjectType>
  abstract fun getLanguages(): List<StarterLanguage>
  abstract fun getTestFrameworks(): List<StarterTestRunner>
  abstract fun getStarterPack(): StarterPack
  open fun getCollapsedDependencyCategories(): List<String> = emptyList()
  abstract fun getAssets(starter: Starter): List<GeneratorAsset>
  open fun getFilePathsToOpen(): List<String> = emptyList()
  open fun validateConfiguration() {}
  open fun applyAdditionalChanges(module: Module) {}

  open fun getGeneratorContextProperties(sdk: Sdk?, dependencyConfig: DependencyConfig): Map<String, String> =
    dependencyConfig.properties + mapOf("groupId" to starterContext.group, "artifactId" to starterContext.artifact,
      "mavenRepository" to System.getProperty("maven.repository.url", ""))

  protected fun getDependencyConfig(resourcePath: String): DependencyConfig = DependencyConfig.read(javaClass.getResource(resourcePath)!!)

  protected fun getSamplesExt(language: StarterLanguage): String = if (language.id == "kotlin") "kt" else language.id

  protected fun getPackagePath(group: String, artifact: String): String =
    "$group.$artifact".lowercase().replace('-', '_').replace('.', '/')
}
