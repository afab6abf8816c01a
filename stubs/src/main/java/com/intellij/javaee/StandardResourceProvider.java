// Stand-in for the IDE host: an extension that maps standard XML schema and DTD URLs to files shipped with a plug-in.
package com.intellij.javaee;

public interface StandardResourceProvider {
  void registerResources(ResourceRegistrar registrar);
}
