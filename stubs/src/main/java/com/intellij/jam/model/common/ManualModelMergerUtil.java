// Stand-in for the IDE host: merges model elements of several sources (mapping files, annotations). join() keys the
// elements of every source and merges those with equal keys into one merged object; an AnnoJoiner also merges an
// element with the annotation model of its class or member.
package com.intellij.jam.model.common;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.Function;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ManualModelMergerUtil {
  /** The last value that is set, else the last value given (null when no source gives one). */
  public static <T, V> GenericValue<V> joinValue(List<? extends T> ts, Function<T, GenericValue<V>> function) {
    GenericValue<V> result = null;
    for (T t : ts) {
      GenericValue<V> value = function.fun(t);
      if (value != null && (value.getValue() != null || result == null || result.getValue() == null)) result = value;
    }
    return result;
  }

  public static <T, V> List<V> joinValues(List<? extends T> ts, Function<T, Collection<? extends V>> function) {
    List<V> result = new ArrayList<>();
    for (T t : ts) result.addAll(function.fun(t));
    return result;
  }

  /** The last value that is not null, else the default. */
  public static <T, V> V findLast(List<? extends T> ts, Function<T, V> function, V defaultValue) {
    V result = defaultValue;
    for (T t : ts) {
      V value = function.fun(t);
      if (value != null) result = value;
    }
    return result;
  }

  /** The value of the last source whose selector gives a value, else the default. */
  public static <T, V> V findLast(List<? extends T> ts, Function<T, ?> selector, Function<T, V> function, V defaultValue) {
    for (int i = ts.size() - 1; i >= 0; i--) {
      if (selector.fun(ts.get(i)) != null) return function.fun(ts.get(i));
    }
    return defaultValue;
  }

  /** The value the first source that is a DOM element (a descriptor's) gives, else the default. */
  public static <T, V> V findDom(List<? extends T> ts, Function<T, V> function, V defaultValue) {
    for (T t : ts) {
      if (t instanceof DomElement) return function.fun(t);
    }
    return defaultValue;
  }

  public static <Root, T> List<T> join(Root[] roots, SimpleJoiner<Root, T> joiner) {
    return join(Arrays.asList(roots), joiner);
  }

  public static <Root, T> List<T> join(List<? extends Root> roots, SimpleJoiner<Root, T> joiner) {
    Map<Object, T> keyed = new LinkedHashMap<>();
    List<T> result = new ArrayList<>();
    for (Root root : roots) {
      for (T element : joiner.map(root)) {
        Object key = joiner.key(element);
        T previous = key == null ? null : keyed.get(key);
        T joined = previous == null ? element : joiner.joinInner(previous, element);
        if (previous == null) result.add(joined);
        else result.set(result.indexOf(previous), joined);
        if (key != null) keyed.put(key, joined);
      }
    }
    if (joiner instanceof AnnoJoiner<Root, T, ?> annoJoiner) annoJoiner.joinAnnotations(result);
    return result;
  }

  public abstract static class SimpleJoiner<Root, T> {
    public abstract Collection<? extends T> map(Root root);

    public abstract Object key(T t);

    protected abstract T createMergedImplementation(T t, T next);

    /** Adds the next element to a merged one, or merges the two. */
    @SuppressWarnings("unchecked")
    protected T joinInner(T t, T next) {
      return t instanceof MyMergedObject<?> merged ? ((MyMergedObject<T>)merged).addImplementation(next) : createMergedImplementation(t, next);
    }
  }

  /** Of elements with equal keys, the later one stands. */
  public abstract static class NextJoiner<Root, T> extends SimpleJoiner<Root, T> {
    @Override
    protected T createMergedImplementation(T t, T next) {
      return next;
    }
  }

  public abstract static class AnnoJoiner<Root, T, Member extends PsiElement> extends SimpleJoiner<Root, T> {
    protected abstract Member getPsiMember(T t);

    /** The element the annotations of the member give, of the element's kind. */
    protected abstract T getCurrentJam(T t, Member member);

    protected boolean shouldNotBeMerged(T t) {
      return false;
    }

    private void joinAnnotations(List<T> result) {
      for (int i = 0; i < result.size(); i++) {
        T element = result.get(i);
        Member member = shouldNotBeMerged(element) ? null : getPsiMember(element);
        T jam = member == null ? null : getCurrentJam(element, member);
        List<?> implementations = element instanceof MergedObject<?> merged ? merged.getImplementations() : List.of(element);
        if (jam == null || implementations.contains(jam)) continue;
        result.remove(jam);
        i = Math.min(i, result.indexOf(element));
        result.set(i, joinInner(element, jam));
      }
    }
  }

  public static class MyMergedObject<T> implements MergedObject<T> {
    protected final List<T> myTs;

    @SafeVarargs
    public MyMergedObject(T... ts) {
      this(new ArrayList<>(Arrays.asList(ts)));
    }

    public MyMergedObject(List<T> ts) {
      myTs = new ArrayList<>(ts);
    }

    @Override
    public List<T> getImplementations() {
      return myTs;
    }

    /** A merged model element is in the module of its first implementation and stands for it in source. */
    public Module getModule() {
      return myTs.get(0) instanceof CommonModelElement element ? element.getModule() : null;
    }

    public PsiManager getPsiManager() {
      return myTs.get(0) instanceof CommonModelElement element ? element.getPsiManager() : null;
    }

    public PsiElement getIdentifyingPsiElement() {
      return myTs.get(0) instanceof CommonModelElement.PsiBase element ? element.getPsiElement() : null;
    }

    @SuppressWarnings("unchecked")
    public T addImplementation(T t) {
      myTs.add(t);
      return (T)this;
    }
  }
}
