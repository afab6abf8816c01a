// Stand-in for the IDE host: a plug-in's contribution to the semantic model (registers its JAM metas with patterns).
package com.intellij.semantic;

public abstract class SemContributor {
  public abstract void registerSemProviders(SemRegistrar registrar);
}
