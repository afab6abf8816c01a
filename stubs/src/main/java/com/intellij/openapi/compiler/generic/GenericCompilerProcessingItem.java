// Stand-in for the IDE host: an item to process in a generic build step, with its new states.
package com.intellij.openapi.compiler.generic;

public class GenericCompilerProcessingItem<Item extends CompileItem<?, SourceState, OutputState>, SourceState, OutputState> {
  private final Item myItem;

  public GenericCompilerProcessingItem(Item item) {
    myItem = item;
  }

  public Item getItem() {
    return myItem;
  }
}
