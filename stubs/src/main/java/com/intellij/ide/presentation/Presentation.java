// Stand-in for the IDE host: names the class that presents objects of the annotated class (name, icon).
package com.intellij.ide.presentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Presentation {
  Class<?> provider();
}
