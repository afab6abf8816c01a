// Stand-in for the IDE host: a named set of roots (jars, folders) modules depend on.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.OrderRootType;

public interface Library extends Disposable {
  String getName();

  String[] getUrls(OrderRootType rootType);

  ModifiableModel getModifiableModel();

  /** Changes to a library, made at once on commit(). */
  interface ModifiableModel extends Disposable {
    String getName();

    void setName(String name);

    String[] getUrls(OrderRootType rootType);

    void addRoot(String url, OrderRootType rootType);

    boolean isChanged();

    void commit();
  }
}
