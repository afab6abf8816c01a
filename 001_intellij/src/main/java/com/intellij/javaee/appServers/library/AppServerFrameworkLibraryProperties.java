package com.intellij.javaee.appServers.library;

import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.Objects;

/**
 * Marks a library of the application-server library table as the library of one framework made from one server's
 * installation. The registry reattaches the library to its server by these two values when it reads its state.
 */
public class AppServerFrameworkLibraryProperties extends LibraryProperties {
  @Attribute("framework-type-id")
  private String myFrameworkTypeId;
  @Attribute("server-name")
  private String myServerName;

  @SuppressWarnings("unused") // read from storage
  public AppServerFrameworkLibraryProperties() {
  }

  public AppServerFrameworkLibraryProperties(String frameworkTypeId, String serverName) {
    myFrameworkTypeId = frameworkTypeId;
    myServerName = serverName;
  }

  public String getFrameworkTypeId() {
    return myFrameworkTypeId;
  }

  public String getServerName() {
    return myServerName;
  }

  public boolean equals(Object o) {
    return o instanceof AppServerFrameworkLibraryProperties
           && Objects.equals(myFrameworkTypeId, ((AppServerFrameworkLibraryProperties)o).myFrameworkTypeId)
           && Objects.equals(myServerName, ((AppServerFrameworkLibraryProperties)o).myServerName);
  }

  public int hashCode() {
    return Objects.hash(myFrameworkTypeId, myServerName);
  }
}
