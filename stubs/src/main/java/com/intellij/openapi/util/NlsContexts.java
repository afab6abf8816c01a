// Stand-in for the IDE host: marks the kind of user-visible text a string is.
package com.intellij.openapi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public interface NlsContexts {
  @Target({ElementType.TYPE_USE, ElementType.METHOD})
  @interface Label {
  }
}
