// Stand-in for the IDE host: the data around a component an action is invoked in, by data id.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  /** The data of the id (see DataKey), or null. */
  Object getData(String dataId);
}
