package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

import java.util.List;

/**
 * The {@code <assembly-descriptor>} of ejb-jar.xml: here its container transactions and interceptor bindings.
 */
public interface AssemblyDescriptor extends JavaeeDomModelElement {
  List<ContainerTransaction> getContainerTransactions();

  List<InterceptorBinding> getInterceptorBindings();

  InterceptorBinding addInterceptorBinding();
}
