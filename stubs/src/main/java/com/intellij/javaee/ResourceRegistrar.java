// Stand-in for the IDE host: what a standard-resource provider registers its schema and DTD files with.
package com.intellij.javaee;

public interface ResourceRegistrar {
}
