// Stand-in for the IDE host: names under which credentials are stored.
package com.intellij.credentialStore;

public final class CredentialAttributesKt {
  public static String generateServiceName(String subsystem, String key) {
    return subsystem + " - " + key;
  }
}
