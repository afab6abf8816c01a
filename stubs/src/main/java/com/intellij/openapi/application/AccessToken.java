// Stand-in for the IDE host: a started read or write action, finished by finish().
package com.intellij.openapi.application;

public abstract class AccessToken {
  public static final AccessToken EMPTY_ACCESS_TOKEN = new AccessToken() {
    @Override
    public void finish() {
    }
  };

  public abstract void finish();
}
