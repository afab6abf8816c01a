// Stand-in for the IDE host: a value a wizard field edits, computed on first read.
package com.intellij.openapi.observable.properties

class GraphProperty<T>(private val initial: () -> T) {
  private var value: Any? = this

  @Suppress("UNCHECKED_CAST")
  fun get(): T {
    if (value === this) value = initial()
    return value as T
  }

  fun set(value: T) {
    this.value = value
  }
}
