// Stand-in for the IDE host: the count of the changes of a project's source model, raised by whoever changes it.
package com.intellij.psi.impl;

import com.intellij.psi.util.PsiModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

public class PsiModificationTrackerImpl implements PsiModificationTracker {
  private final AtomicLong myCount = new AtomicLong();

  public void incCounter() {
    myCount.incrementAndGet();
  }

  @Override
  public long getModificationCount() {
    return myCount.get();
  }
}
