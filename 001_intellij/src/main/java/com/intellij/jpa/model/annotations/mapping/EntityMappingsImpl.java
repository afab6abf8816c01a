package com.intellij.jpa.model.annotations.mapping;

import com.intellij.openapi.module.Module;

/**
 * What the annotated classes of a module declare, for all the persistence units of its facets.
 */
public class EntityMappingsImpl extends JamEntityMappings {
  private final Module myModule;

  public EntityMappingsImpl(Module module) {
    super(null);
    myModule = module;
  }

  @Override
  public Module getModule() {
    return myModule;
  }
}
