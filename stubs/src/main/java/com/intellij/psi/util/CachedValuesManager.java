// Stand-in for the IDE host: makes cached values; a value is computed again when the modification count of one of its
// dependencies (a ModificationTracker or a file) moved.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiFile;

import java.util.Arrays;

/**
 * Hands every project the same manager and ignores trackValue, unlike IntelliJ, where each project
 * has its own.
 */
public class CachedValuesManager {
  private static final CachedValuesManager ourInstance = new CachedValuesManager();

  public static CachedValuesManager getManager(Project project) {
    return ourInstance;
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new TrackedValue<>(provider);
  }

  /** The value cached on the holder under the key, made with the provider the first time. */
  public <T> T getCachedValue(UserDataHolder dataHolder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    CachedValue<T> value;
    synchronized (dataHolder) {
      value = dataHolder.getUserData(key);
      if (value == null) {
        value = createCachedValue(provider, trackValue);
        dataHolder.putUserData(key, value);
      }
    }
    return value.getValue();
  }

  private static final class TrackedValue<T> extends com.intellij.util.CachedValueBase implements CachedValue<T> {
    private final CachedValueProvider<T> myProvider;
    private CachedValueProvider.Result<T> myResult;
    private long[] myStamps;

    private TrackedValue(CachedValueProvider<T> provider) {
      myProvider = provider;
    }

    @Override
    public synchronized T getValue() {
      if (myResult == null || !Arrays.equals(myStamps, stamps(myResult))) {
        myResult = myProvider.compute();
        myStamps = stamps(myResult);
      }
      return myResult.getValue();
    }

    @Override
    public synchronized void clear() {
      myResult = null;
    }

    private static long[] stamps(CachedValueProvider.Result<?> result) {
      Object[] items = result.getDependencyItems();
      long[] stamps = new long[items.length];
      for (int i = 0; i < items.length; i++) {
        // Any other dependency gets stamp 0 and so never forces a recompute, unlike IntelliJ,
        // which also tracks items such as documents and virtual files.
        stamps[i] = items[i] instanceof ModificationTracker ? ((ModificationTracker)items[i]).getModificationCount()
                  : items[i] instanceof PsiFile ? ((PsiFile)items[i]).getModificationStamp() : 0;
      }
      return stamps;
    }
  }
}
