// Stand-in for the build process: the resource-copying targets of modules, production and test.
package org.jetbrains.jps.builders.java;

public final class ResourcesTargetType {
  public static final ResourcesTargetType PRODUCTION = new ResourcesTargetType("resources-production");
  public static final ResourcesTargetType TEST = new ResourcesTargetType("resources-test");
  private final String myTypeId;

  private ResourcesTargetType(String typeId) {
    myTypeId = typeId;
  }

  public String getTypeId() {
    return myTypeId;
  }
}
