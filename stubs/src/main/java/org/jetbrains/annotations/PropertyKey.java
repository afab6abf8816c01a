// Stand-in for the IDE host: marks a parameter as a key of the named resource bundle; it carries no behaviour.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface PropertyKey {
  String resourceBundle();
}
