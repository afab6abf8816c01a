// Stand-in for the IDE host: registers metadata classes (extension point com.intellij.metaDataContributor).
package com.intellij.psi.meta;

public interface MetaDataContributor {
  void contributeMetaData(MetaDataRegistrar registrar);
}
