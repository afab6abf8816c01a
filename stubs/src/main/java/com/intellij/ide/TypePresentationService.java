// Stand-in for the IDE host: the names model types are shown under; here the type's simple name.
package com.intellij.ide;

public class TypePresentationService {
  private static final TypePresentationService ourInstance = new TypePresentationService();

  public static TypePresentationService getService() {
    return ourInstance;
  }

  public String getTypePresentableName(Class<?> type) {
    return type.getSimpleName();
  }
}
