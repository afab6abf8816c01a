// Stand-in for the IDE host: the build systems, languages and test frameworks the wizards share.
package com.intellij.ide.starters.shared

object StarterSettings {
  val MAVEN_PROJECT = StarterProjectType("maven", "Maven")
  val GRADLE_PROJECT = StarterProjectType("gradle", "Gradle")
  val JAVA_STARTER_LANGUAGE = StarterLanguage("java", "Java")
  val KOTLIN_STARTER_LANGUAGE = StarterLanguage("kotlin", "Kotlin")
  val GROOVY_STARTER_LANGUAGE = StarterLanguage("groovy", "Groovy")
  val JUNIT_TEST_RUNNER = StarterTestRunner("junit", "JUnit")
}
