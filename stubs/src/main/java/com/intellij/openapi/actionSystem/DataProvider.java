// Stand-in for the IDE host: gives the data of a component by id.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
  Object getData(String dataId);
}
