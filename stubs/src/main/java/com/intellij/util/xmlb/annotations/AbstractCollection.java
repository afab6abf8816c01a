// Stand-in for the IDE host: XmlSerializer binding of a collection or array property: wrapping and element classes.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AbstractCollection {
  boolean surroundWithTag() default true;

  Class<?>[] elementTypes() default {};
}
