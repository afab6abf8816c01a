// Stand-in for the IDE host: hears the result or the error of a task.
package com.intellij.remoteServer.util;

public interface CallbackWrapper<T> {
  void onSuccess(T result);

  void onError(String errorMessage);
}
