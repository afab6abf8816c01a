package com.intellij.javaee.module.view.app

import com.intellij.facet.ui.FacetEditorContext
import com.intellij.facet.ui.FacetEditorTab
import com.intellij.facet.ui.FacetValidatorsManager
import com.intellij.javaee.application.facet.JavaeeApplicationFacet
import com.intellij.javaee.workspaceModel.JavaeeFacetConfigurationBridge
import com.intellij.ui.components.JBList
import javax.swing.DefaultListModel
import javax.swing.JComponent

/**
 * The settings tab of a Java EE Application facet: its deployment descriptors, one line for each kind the facet
 * type names, with the file's URL or "not set".
 */
class JavaeeApplicationFacetEditor(private val facet: JavaeeApplicationFacet,
                                   context: FacetEditorContext,
                                   validatorsManager: FacetValidatorsManager) : FacetEditorTab() {
  override fun getDisplayName(): String = "Deployment Descriptors"

  override fun createComponent(): JComponent {
    val descriptors = (facet.configuration as JavaeeFacetConfigurationBridge).descriptorsConfiguration
    val lines = DefaultListModel<String>()
    for (metaData in descriptors.metaDataProvider.metaData) {
      lines.addElement(metaData.title + ": " + (descriptors.getConfigFile(metaData)?.url ?: "not set"))
    }
    return JBList(lines)
  }
}
