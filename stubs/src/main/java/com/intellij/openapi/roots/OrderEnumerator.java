// Stand-in for the IDE host: walks the dependencies of a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.util.Processor;

/**
 * Reads the module's entries again on each forEachLibrary call and stops when the processor
 * returns false.
 */
public class OrderEnumerator {
  private final Module myModule;

  private OrderEnumerator(Module module) {
    myModule = module;
  }

  public static OrderEnumerator orderEntries(Module module) {
    return new OrderEnumerator(module);
  }

  public OrderEnumerator librariesOnly() {
    return this;
  }

  public void forEachLibrary(Processor<? super Library> processor) {
    for (OrderEntry entry : ModuleRootManager.getInstance(myModule).getOrderEntries()) {
      if (entry instanceof LibraryOrderEntry && ((LibraryOrderEntry)entry).getLibrary() != null) {
        if (!processor.process(((LibraryOrderEntry)entry).getLibrary())) return;
      }
    }
  }
}
