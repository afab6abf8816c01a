/*
 * Fixed list of Cloud Foundry endpoints offered in the editor's provider box, each with a display
 * label, an API URL, the platform version it belongs to and an optional domain.
 */
package com.intellij.javaee.cloudfoundry;

public enum CFProvider {
  PIVOTAL("Pivotal (api.run.pivotal.io)", "https://api.run.pivotal.io", CFVersion.V2, "cfapps.io"),
  APPFOG("AppFog (api.appfog.com)", "https://api.appfog.com", CFVersion.V1, null),
  UHURUCLOUD("Uhuru (api.uhurucloud.com)", "https://api.uhurucloud.com", CFVersion.V2, null),
  STATIC("Static (api.static.me)", "https://api.static.me", CFVersion.V2, null),
  IRONFOUNDRY("Tier 3 (api.ironfoundry.me)", "https://api.ironfoundry.me", CFVersion.V2, null),
  MOPAAS("MoPaaS (api.mopaas.com)", "https://api.mopaas.com", CFVersion.V1, "sturgeon.mopaas.com"),
  CLOUDNPAAS("Global ICT Partner (api.cloudnpaas.com)", "https://api.cloudnpaas.com", CFVersion.V2, null);

  private final String myName;
  private final String myApiUrl;
  /**
   * Null for most entries.
   */
  private final String myDomain;
  private final CFVersion myVersion;

  CFProvider(String name, String apiUrl, CFVersion version, String domain) {
    this.myName = name;
    this.myApiUrl = apiUrl;
    this.myDomain = domain;
    this.myVersion = version;
  }

  /**
   * The label shown in the provider box; applyEditorTo stores getApiUrl instead.
   */
  @Override
  public String toString() {
    return myName;
  }

  public String getDomain() {
    return this.myDomain;
  }

  public String getApiUrl() {
    return this.myApiUrl;
  }

  /**
   * onVersionChanged lists a provider only when this equals the selected version.
   */
  public CFVersion getVersion() {
    return this.myVersion;
  }
}
