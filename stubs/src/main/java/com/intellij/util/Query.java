// Stand-in for the IDE host: the results of a search.
package com.intellij.util;

import java.util.Collection;

public interface Query<T> extends Iterable<T> {
  Collection<T> findAll();

  @Override
  default java.util.Iterator<T> iterator() {
    return findAll().iterator();
  }

  /** Hands each result to the processor until it returns false. */
  default boolean forEach(Processor<? super T> processor) {
    for (T t : findAll()) {
      if (!processor.process(t)) return false;
    }
    return true;
  }

  default T findFirst() {
    return findAll().stream().findFirst().orElse(null);
  }
}
