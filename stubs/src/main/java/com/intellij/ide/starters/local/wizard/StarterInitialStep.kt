// Stand-in for the IDE host: the first step of a starter wizard; subclasses add fields and store their choices.
package com.intellij.ide.starters.local.wizard

import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.ui.dsl.builder.Panel

abstract class StarterInitialStep(contextProvider: StarterContextProvider) {
  protected val propertyGraph: PropertyGraph = PropertyGraph()
  protected val starterContext = contextProvider.starterContext

  open fun addFieldsBefore(layout: Panel) {}

  open fun updateDataModel() {}
}
