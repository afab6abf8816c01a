// Stand-in for the IDE host: the space below a form row.
package com.intellij.ui.dsl.builder

enum class BottomGap { SMALL }
