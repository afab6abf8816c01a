// Stand-in for the IDE host: a computation run on an executor whose result is handed to the UI thread, dropped when
// its disposable is disposed or when a later submission with the same coalescing keys supersedes it.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.SwingUtilities;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class NonBlockingReadAction<T> {
  private static final Map<List<Object>, Object> ourLatest = new HashMap<>();
  private final Callable<? extends T> myTask;
  private Consumer<? super T> myUiConsumer;
  private Disposable myParent;
  private List<Object> myKeys;
  private volatile boolean myExpired;

  NonBlockingReadAction(Callable<? extends T> task) {
    myTask = task;
  }

  /**
   * The modality state is ignored here, unlike the host.
   */
  public NonBlockingReadAction<T> finishOnUiThread(ModalityState state, Consumer<? super T> uiThreadAction) {
    myUiConsumer = uiThreadAction;
    return this;
  }

  public NonBlockingReadAction<T> expireWith(Disposable parentDisposable) {
    myParent = parentDisposable;
    return this;
  }

  public NonBlockingReadAction<T> coalesceBy(Object... equality) {
    myKeys = Arrays.asList(equality);
    return this;
  }

  /**
   * Unlike the host, the task runs without a read lock and is not restarted by writes; expiry or a
   * newer coalesced submission only cancels delivery, not the running task.
   */
  public CompletableFuture<T> submit(Executor executor) {
    Object token = new Object();
    if (myKeys != null) {
      synchronized (ourLatest) {
        ourLatest.put(myKeys, token);
      }
    }
    if (myParent != null) Disposer.register(myParent, () -> myExpired = true);
    CompletableFuture<T> future = new CompletableFuture<>();
    executor.execute(() -> {
      try {
        T result = myTask.call();
        SwingUtilities.invokeLater(() -> {
          if (isObsolete(token)) {
            future.cancel(false);
            return;
          }
          if (myUiConsumer != null) myUiConsumer.accept(result);
          future.complete(result);
        });
      }
      catch (Throwable e) {
        future.completeExceptionally(e);
      }
    });
    return future;
  }

  private boolean isObsolete(Object token) {
    if (myExpired) return true;
    if (myKeys == null) return false;
    synchronized (ourLatest) {
      return ourLatest.get(myKeys) != token;
    }
  }
}
