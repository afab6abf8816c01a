/*
 * Defines what app-server plugins implement to add their own fields to the Java EE starter wizard
 * and to configure the created module. The companion helpers sort the selected server by the
 * string stored under APP_SERVER_INTEGRATION_KEY in the starter context.
 */
package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Key
import com.intellij.ui.dsl.builder.Panel

interface JavaeeModuleBuilderIntegration {
  fun addSettingFields(layoutBuilder: Panel, context: StarterContext)

  fun applySettings(module: Module, context: StarterContext)

  companion object {
    val APP_SERVER_INTEGRATION_KEY: Key<String> = Key.create("javaee.app.server.type")

    fun isLightweightIntegration(context: StarterContext): Boolean {
      val integration = context.getUserData(APP_SERVER_INTEGRATION_KEY)
      // Matches exact stored names only; a missing key (null) or any unlisted value makes both
      // helpers return false.
      return integration == "TomcatIntegration" || integration == "JettyIntegration"
    }

    fun isWebProfileIntegration(context: StarterContext): Boolean {
      val integration = context.getUserData(APP_SERVER_INTEGRATION_KEY)
      return integration == "WebSphereIntegrationImpl" || integration == "GlassfishIntegration" || integration == "TomeeIntegration" || integration == "WeblogicIntegration" || integration == "JBossIntegration"
    }
  }
}
