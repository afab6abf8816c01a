package com.intellij.jpa;

import com.intellij.jpa.model.xml.impl.converters.ORMResolveConvertersImpl;
import com.intellij.util.NullableFunction;
import com.intellij.util.xml.DomElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a column name of a mapping file refers to: the providers registered here answer, for a DOM value, the entity,
 * class or table that holds its column.
 */
public class ORMHelperRegistry {
  private static final ORMHelperRegistry ourRegistry = new ORMHelperRegistry();
  private final List<NullableFunction<DomElement, Object>> myTableInfoProviders = new CopyOnWriteArrayList<>();

  static {
    new ORMResolveConvertersImpl().consume(ourRegistry);
  }

  public static ORMHelperRegistry getRegistry() {
    return ourRegistry;
  }

  public void registerTableInfoProvider(NullableFunction<DomElement, Object> provider) {
    myTableInfoProviders.add(provider);
  }

  /** The first answer of the providers for the element; null when none answers. */
  public Object getTableInfoProvider(DomElement element) {
    for (NullableFunction<DomElement, Object> provider : myTableInfoProviders) {
      Object result = provider.fun(element);
      if (result != null) return result;
    }
    return null;
  }
}
