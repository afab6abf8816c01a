// Stand-in for the IDE host: a lazily walked sequence, transformed element by element.
package com.intellij.util.containers;

import com.intellij.util.Function;

import java.util.Iterator;

public class JBIterable<E> implements Iterable<E> {
  private final Iterable<E> myItems;

  private JBIterable(Iterable<E> items) {
    myItems = items;
  }

  /**
   * Null is kept, failing when walked; the platform's JBIterable treats null as empty.
   */
  public static <E> JBIterable<E> from(Iterable<E> items) {
    return new JBIterable<>(items);
  }

  public <T> JBIterable<T> transform(Function<? super E, ? extends T> function) {
    return from(() -> new Iterator<T>() {
      final Iterator<E> it = myItems.iterator();

      public boolean hasNext() {
        return it.hasNext();
      }

      public T next() {
        return function.fun(it.next());
      }
    });
  }

  public E first() {
    Iterator<E> it = iterator();
    return it.hasNext() ? it.next() : null;
  }

  @Override
  public Iterator<E> iterator() {
    return myItems.iterator();
  }
}
