// Stand-in for the IDE host: where the build wrappers go; the host's wrapper scripts and ignore files are not here.
package com.intellij.ide.starters.local

class StandardAssetsProvider {
  val gradleWrapperPropertiesLocation: String = "gradle/wrapper/gradle-wrapper.properties"
  val mavenWrapperPropertiesLocation: String = ".mvn/wrapper/maven-wrapper.properties"
  val gradlewAssets: List<GeneratorAsset> = emptyList()
  val gradleIgnoreAssets: List<GeneratorAsset> = emptyList()
  val mvnwAssets: List<GeneratorAsset> = emptyList()
  val mavenIgnoreAssets: List<GeneratorAsset> = emptyList()
}
