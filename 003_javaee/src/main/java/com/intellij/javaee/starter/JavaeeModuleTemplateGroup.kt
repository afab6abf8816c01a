/*
 * Builds the file template tree for Java EE and Jakarta EE starter projects. A root "Java
 * Enterprise" group holds three version-specific child groups, each with a Maven pom and a Gradle
 * build template. The root also carries shared templates: Gradle settings, Gradle and Maven
 * wrapper properties, a JSP index page, and sample servlet, resource and application classes.
 */
package com.intellij.javaee.starter

import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory
import icons.JavaUltimateIcons

/**
 * Provides file templates for jakarta ee and java ee modules.
 */
class JavaeeModuleTemplateGroup : FileTemplateGroupDescriptorFactory {
  /**
   * Each call builds a fresh descriptor tree; the version groups are filled before the root is
   * created because they are passed to its constructor as children.
   */
  override fun getFileTemplatesDescriptor(): FileTemplateGroupDescriptor {
    val javee8 = FileTemplateGroupDescriptor("Java EE 8", JavaUltimateIcons.Javaee.JavaeeAppModule)
    javee8.addTemplate("javaee8-pom.xml")
    javee8.addTemplate("javaee8-build.gradle")
    val jakartaee9 = FileTemplateGroupDescriptor("Jakarta EE 9", JavaUltimateIcons.Javaee.JakartaEE)
    jakartaee9.addTemplate("jakartaee9-pom.xml")
    jakartaee9.addTemplate("jakartaee9-build.gradle")
    val jakartaee10 = FileTemplateGroupDescriptor("Jakarta EE 10", JavaUltimateIcons.Javaee.JakartaEE)
    jakartaee10.addTemplate("jakartaee10-pom.xml")
    jakartaee10.addTemplate("jakartaee10-build.gradle")
    val disc = FileTemplateGroupDescriptor("Java Enterprise", JavaUltimateIcons.Javaee.JakartaEE, javee8, jakartaee9, jakartaee10)
    // These three names are public constants, so callers can refer to the same template names
    // without repeating the strings.
    disc.addTemplate(JEE_SETTINGS_GRADLE)
    disc.addTemplate(JEE_GRADLEW_PROPERTIES)
    disc.addTemplate(JEE_MVNW_PROPERTIES)
    disc.addTemplate("javaee-index.jsp")
    // The sample classes repeat for Java, Kotlin and Groovy; the word after the last dash names
    // the language, and the extension matches it.
    disc.addTemplate("javaee-HelloServlet-java.java")
    disc.addTemplate("javaee-HelloResource-java.java")
    disc.addTemplate("javaee-HelloApplication-java.java")
    disc.addTemplate("javaee-HelloServlet-kotlin.kt")
    disc.addTemplate("javaee-HelloResource-kotlin.kt")
    disc.addTemplate("javaee-HelloApplication-kotlin.kt")
    disc.addTemplate("javaee-HelloServlet-groovy.groovy")
    disc.addTemplate("javaee-HelloResource-groovy.groovy")
    disc.addTemplate("javaee-HelloApplication-groovy.groovy")
    return disc
  }

  companion object {
    const val JEE_SETTINGS_GRADLE: String = "javaee-settings.gradle"
    const val JEE_GRADLEW_PROPERTIES: String = "javaee-gradle-wrapper.properties"
    const val JEE_MVNW_PROPERTIES: String = "javaee-maven-wrapper.properties"
  }
}
