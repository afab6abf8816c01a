// Stand-in for the IDE host: a converter that resolves a value to one of a set of variants.
package com.intellij.util.xml;

import java.util.Collection;

public abstract class ResolvingConverter<T> extends Converter<T> {
  public abstract Collection<? extends T> getVariants(ConvertContext context);
}
