// Stand-in for the IDE host: a migration map offered in Refactor / Migrate Packages and Classes.
package com.intellij.refactoring.migration

import java.net.URL

interface PredefinedMigrationProvider {
  val migrationMap: URL
  val description: String
}
