package com.intellij.persistence.model.manipulators;

/**
 * The manipulators that edit persistence model elements. None is written yet, so no element has one.
 */
public class ManipulatorsRegistry {
  public <T> T getManipulator(Object element, Class<T> manipulatorClass) {
    return null;
  }
}
