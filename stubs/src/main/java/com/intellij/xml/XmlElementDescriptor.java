// Stand-in for the IDE host: what a schema or tag library declares for a tag.
package com.intellij.xml;

public interface XmlElementDescriptor {
  String getDefaultName();
}
