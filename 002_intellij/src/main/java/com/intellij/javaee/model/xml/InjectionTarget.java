package com.intellij.javaee.model.xml;

/**
 * An {@code <injection-target>} of a reference in a descriptor: the class and the member the reference is injected into.
 */
public interface InjectionTarget extends JavaeeDomModelElement {
}
