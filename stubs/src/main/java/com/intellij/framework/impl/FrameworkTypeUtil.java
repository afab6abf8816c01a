// Stand-in for the IDE host: the framework types registered as extensions, by id, and their order by name.
package com.intellij.framework.impl;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.FrameworkTypeEx;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class FrameworkTypeUtil {
  public static final Comparator<FrameworkType> FRAMEWORK_TYPE_COMPARATOR =
    Comparator.comparing(FrameworkType::getPresentableName, String.CASE_INSENSITIVE_ORDER);

  private FrameworkTypeUtil() {
  }

  public static Map<String, FrameworkType> computeFrameworkTypeByIdMap() {
    Map<String, FrameworkType> types = new HashMap<>();
    for (FrameworkTypeEx type : FrameworkTypeEx.EP_NAME.getExtensionList()) {
      types.put(type.getId(), type);
    }
    return types;
  }
}
