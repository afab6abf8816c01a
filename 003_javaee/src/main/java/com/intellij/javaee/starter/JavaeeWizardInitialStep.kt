/*
 * Provides the first page of the Java EE starter wizard: a template-type combo box bound to a
 * lazily initialised property, followed by the fields that each registered
 * JavaeeModuleBuilderIntegration extension contributes. When the data model is updated, the chosen
 * template is stored in the starter context. The context's library id set is then adjusted to fit
 * both the template and the kind of app server that the integration helpers report. Callers read
 * the choice back through getTemplateType, which falls back to WEB_APPLICATION if updateDataModel
 * has not stored a value.
 */
package com.intellij.javaee.starter

import com.intellij.ide.starters.local.StarterContext
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.javaee.J2EEBundle.message
import com.intellij.javaee.J2EEBundle.messagePointer
import com.intellij.javaee.starter.JavaeeModuleBuilderIntegration.Companion.isLightweightIntegration
import com.intellij.javaee.starter.JavaeeModuleBuilderIntegration.Companion.isWebProfileIntegration
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.Panel
import java.awt.event.ItemEvent
import java.awt.event.ItemListener
import java.util.function.Supplier
import javax.swing.DefaultComboBoxModel
import javax.swing.JList

class JavaeeWizardInitialStep(contextProvider: StarterContextProvider) : StarterInitialStep(contextProvider) {

  /**
   * Starts as WEB_APPLICATION; the combo box reads it for its initial selection and its listener
   * writes it back.
   */
  private val templateProperty = propertyGraph.lazyProperty { TemplateType.WEB_APPLICATION }

  /**
   * Labels and hints are held as suppliers, so the bundle text is looked up on each getLabel or
   * getHint call rather than when the enum is initialised.
   */
  enum class TemplateType(val message: Supplier<@NlsContexts.Label String>,
                          val hint: Supplier<@NlsContexts.Label String>) {
    WEB_APPLICATION(messagePointer("starter.web.application"), messagePointer("starter.web.application.hint")),
    REST_SERVICE(messagePointer("starter.rest.service"), messagePointer("starter.rest.service.hint")),
    LIBRARY(messagePointer("starter.library"), messagePointer("starter.library.hint"));

    fun getLabel(): @NlsContexts.Label String = message.get()

    @NlsContexts.Label
    fun getHint(): String {
      return hint.get()
    }
  }

  override fun addFieldsBefore(layout: Panel) {
    val comboBox = ComboBox<TemplateType>()
    comboBox.model = DefaultComboBoxModel(TemplateType.values())
    comboBox.selectedItem = templateProperty.get()
    comboBox.renderer = object : SimpleListCellRenderer<TemplateType>() {
      override fun customize(list: JList<out TemplateType>, value: TemplateType?, index: Int, selected: Boolean, hasFocus: Boolean) {
        text = value?.getLabel()
      }
    }
    // Only SELECTED events update the property; the DESELECTED event fired for the previous item
    // is ignored.
    comboBox.addItemListener(ItemListener { e: ItemEvent ->
      if (e.stateChange == ItemEvent.SELECTED) {
        (e.item as? TemplateType)?.let {
          templateProperty.set(it)
        }
      }
    })
    layout.row(message("javaee.starter.template.label")) { cell(comboBox) }.bottomGap(BottomGap.SMALL)
    // forEachExtensionSafe keeps one failing extension from stopping the others from adding their
    // fields.
    EP_NAME.forEachExtensionSafe { it.addSettingFields(layout, starterContext) }
  }

  override fun updateDataModel() {
    super.updateDataModel()
    val templateType = templateProperty.get()
    starterContext.putUserData(TEMPLATE_TYPE_KEY, templateType)
    val libraryIds = starterContext.libraryIds

    // For example, a REST or web template with neither "javaee-api" nor "web-api" selected gets
    // "servlet" added. The flag is reused below to decide whether the REST APIs are also needed.
    val webApiAbsent = !libraryIds.contains("javaee-api") && !libraryIds.contains("web-api")
    if (webApiAbsent && (templateType == TemplateType.WEB_APPLICATION
                       || templateType == TemplateType.REST_SERVICE)) {
      libraryIds.add("servlet")
    }
    if (templateType == TemplateType.REST_SERVICE) {
      // For REST, full-profile servers get the jax-rs and cdi APIs (only when no umbrella API is
      // selected) and drop weld and jersey-server. Tomcat or Jetty instead swap those APIs for
      // jersey-server (unless resteasy is already chosen) plus weld. Any other or unset server
      // just gets jax-rs and cdi.
      if (isWebProfileIntegration(starterContext)) {
        if (webApiAbsent) {
          libraryIds.add("jax-rs")
          libraryIds.add("cdi")
        }
        libraryIds.remove("weld")
        libraryIds.remove("jersey-server")
      }
      else if (isLightweightIntegration(starterContext)) {
        libraryIds.remove("jax-rs")
        libraryIds.remove("cdi")
        if (!libraryIds.contains("resteasy")) {
          libraryIds.add("jersey-server")
        }
        libraryIds.add("weld")
      }
      else {
        libraryIds.add("jax-rs")
        libraryIds.add("cdi")
      }
    }
  }

  companion object {
    /**
     * The key is private, so other code reads the template choice only through getTemplateType.
     */
    private val TEMPLATE_TYPE_KEY = Key.create<TemplateType>("javaee.starter.template.type")
    val EP_NAME: ExtensionPointName<JavaeeModuleBuilderIntegration> =
      ExtensionPointName.create("com.intellij.javaee.moduleBuilderIntegration")

    fun StarterContext.getTemplateType(): TemplateType {
      return getUserData(TEMPLATE_TYPE_KEY) ?: TemplateType.WEB_APPLICATION
    }
  }

}
