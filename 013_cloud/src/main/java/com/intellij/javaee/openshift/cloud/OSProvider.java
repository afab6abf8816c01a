package com.intellij.javaee.openshift.cloud;

/**
 * The preset servers an account can be on, by their API URL.
 */
public enum OSProvider {
  OPENSHIFT("OpenShift Online", "https://openshift.redhat.com");

  private final String myName;
  private final String myApiUrl;

  OSProvider(String name, String apiUrl) {
    myName = name;
    myApiUrl = apiUrl;
  }

  public String getApiUrl() {
    return myApiUrl;
  }

  @Override
  public String toString() {
    return myName + " (" + myApiUrl + ")";
  }
}
