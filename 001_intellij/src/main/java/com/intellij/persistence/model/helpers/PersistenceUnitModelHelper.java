package com.intellij.persistence.model.helpers;

import java.util.Properties;

/**
 * What a persistence unit holds, read the same way whatever its source.
 */
public interface PersistenceUnitModelHelper {
  /** The unit's properties (name to value). */
  Properties getPersistenceUnitProperties();
}
