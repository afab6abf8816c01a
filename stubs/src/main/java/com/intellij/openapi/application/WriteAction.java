// Stand-in for the IDE host: an action run with write access to the model (through Application.runWriteAction).
package com.intellij.openapi.application;

public abstract class WriteAction<T> {
  protected abstract void run(Result<T> result) throws Throwable;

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
