// Stand-in for the IDE host: an action run with write access to the model (through Application.runWriteAction).
package com.intellij.openapi.application;

public abstract class WriteAction<T> {
  protected abstract void run(Result<T> result) throws Throwable;

  /** Runs the task with write access; there is one writer here, the caller, so it runs at once. */
  public static <E extends Throwable> void runAndWait(com.intellij.util.ThrowableRunnable<E> task) throws E {
    task.run();
  }

  public Result<T> execute() {
    Result<T> result = new Result<>();
    ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        run(result);
      }
      catch (RuntimeException | Error e) {
        throw e;
      }
      catch (Throwable e) {
        throw new RuntimeException(e);
      }
    });
    return result;
  }
}
