// Stand-in for the IDE host: one row of a form.
package com.intellij.ui.dsl.builder

import javax.swing.JComponent

class Row(private val panel: JComponent) {
  fun cell(component: JComponent) {
    panel.add(component)
  }

  fun bottomGap(gap: BottomGap): Row = this
}
