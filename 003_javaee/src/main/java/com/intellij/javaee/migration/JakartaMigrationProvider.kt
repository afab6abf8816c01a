/*
 * Supplies the predefined javax-to-jakarta migration as a bundled XML map plus a localized
 * description; the !! throws on access if that resource is missing.
 */
package com.intellij.javaee.migration

import com.intellij.javaee.J2EEBundle
import com.intellij.refactoring.migration.PredefinedMigrationProvider
import java.net.URL

class JakartaMigrationProvider : PredefinedMigrationProvider {
  override val migrationMap: URL
    get() = JakartaMigrationProvider::class.java.getResource("/migration/javax-to-jakarta.xml")!!
  override val description: String
    get() = J2EEBundle.message("jakartaee.migration.description")
}
