// Stand-in for the IDE host: the application-level container.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Condition;

import javax.swing.SwingUtilities;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
  /** The pool of the application's background tasks (daemon threads). */
  ExecutorService POOL = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "pooled");
    thread.setDaemon(true);
    return thread;
  });

  default boolean isHeadlessEnvironment() {
    return java.awt.GraphicsEnvironment.isHeadless();
  }

  default boolean isEAP() {
    return false;
  }

  /** Tests here run the plug-in as the IDE does, so never in the host's unit-test mode. */
  default boolean isUnitTestMode() {
    return false;
  }

  default boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  default void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  default void invokeLater(Runnable runnable, ModalityState state) {
    SwingUtilities.invokeLater(runnable);
  }

  /** Skipped when the condition holds by the time the UI thread gets to it. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  default void invokeLater(Runnable runnable, Condition expired) {
    SwingUtilities.invokeLater(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  default Future<?> executeOnPooledThread(Runnable runnable) {
    return POOL.submit(runnable);
  }

  default ModalityState getCurrentModalityState() {
    return ModalityState.NON_MODAL;
  }

  /** Computes at once; reading needs no lock here. */
  default <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation) {
    return computation.compute();
  }

  default void runReadAction(Runnable action) {
    action.run();
  }

  /** Runs the action at once; there is one writer here, the caller. */
  default void runWriteAction(Runnable action) {
    action.run();
  }
}
