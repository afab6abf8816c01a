// Stand-in for the IDE host: makes the properties a wizard step's fields edit.
package com.intellij.openapi.observable.properties

class PropertyGraph {
  fun <T> lazyProperty(initial: () -> T): GraphProperty<T> = GraphProperty(initial)
}
