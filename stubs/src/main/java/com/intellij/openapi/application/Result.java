// Stand-in for the IDE host: the result an action run through WriteAction may set.
package com.intellij.openapi.application;

public class Result<T> {
  protected T myResult;

  public final void setResult(T result) {
    myResult = result;
  }

  public T getResultObject() {
    return myResult;
  }
}
