// Stand-in for the IDE host: the line of parameter info shown for one item, with the current parameter highlighted.
package com.intellij.lang.parameterInfo;

import java.awt.Color;

public interface ParameterInfoUIContext {
  int getCurrentParameterIndex();

  boolean isUIComponentEnabled();

  Color getDefaultParameterColor();

  void setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled, boolean strikeout,
                                    boolean isDisabledBeforeHighlight, Color background);
}
