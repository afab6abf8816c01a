// Stand-in for the IDE host: the data around a component an action is invoked in.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);
}
