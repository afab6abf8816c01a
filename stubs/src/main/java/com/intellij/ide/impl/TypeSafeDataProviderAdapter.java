// Stand-in for the IDE host: a data provider over a typed one.
package com.intellij.ide.impl;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;

public class TypeSafeDataProviderAdapter implements DataProvider {
  private final TypeSafeDataProvider myProvider;

  public TypeSafeDataProviderAdapter(TypeSafeDataProvider provider) {
    myProvider = provider;
  }

  @Override
  public Object getData(String dataId) {
    Object[] result = new Object[1];
    myProvider.calcData(DataKey.create(dataId), new DataSink() {
      @Override
      public <T> void put(DataKey<T> key, T data) {
        // Keeps any key's data, last put winning; IntelliJ's adapter checks the key.
        result[0] = data;
      }
    });
    return result[0];
  }
}
