/*
 * Memory choices in megabytes, an empty array until set.
 */
package com.intellij.javaee.cloudfoundry.agent.settings;

public class CFAppSettingsRangeImpl implements CFAppSettingsRange {
  private int[] myMemoryChoices = new int[0];

  public CFAppSettingsRangeImpl() {
  }

  /**
   * Keeps the array given; the copy constructor and the setter do the same, so several ranges can
   * share one array.
   */
  public CFAppSettingsRangeImpl(int[] memoryChoices) {
    myMemoryChoices = memoryChoices;
  }

  public CFAppSettingsRangeImpl(CFAppSettingsRange range) {
    this(range.getMemoryChoices());
  }

  public int[] getMemoryChoices() {
    return myMemoryChoices;
  }

  public void setMemoryChoices(int[] memoryChoices) {
    myMemoryChoices = memoryChoices;
  }
}
