// Stand-in for the IDE host: a form of labelled rows over a Swing panel.
package com.intellij.ui.dsl.builder

import javax.swing.JLabel
import javax.swing.JPanel

class Panel(val component: JPanel = JPanel()) {
  fun row(label: String, init: Row.() -> Unit): Row {
    component.add(JLabel(label))
    return Row(component).apply(init)
  }
}
