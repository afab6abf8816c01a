// Stand-in for the IDE host: how a tree node shows: its icon and its text, plain or in coloured fragments.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class PresentationData {
  private final List<ColoredFragment> myColoredText = new ArrayList<>();
  private String myPresentableText;
  private Icon myIcon;

  public void setPresentableText(String presentableText) {
    myPresentableText = presentableText;
  }

  public String getPresentableText() {
    return myPresentableText;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void addText(String text, SimpleTextAttributes attributes) {
    myColoredText.add(new ColoredFragment(text, attributes));
  }

  public List<ColoredFragment> getColoredText() {
    return myColoredText;
  }

  public void clear() {
    myColoredText.clear();
    myPresentableText = null;
    myIcon = null;
  }

  public static final class ColoredFragment {
    private final String myText;
    private final SimpleTextAttributes myAttributes;

    public ColoredFragment(String text, SimpleTextAttributes attributes) {
      myText = text;
      myAttributes = attributes;
    }

    public String getText() {
      return myText;
    }

    public SimpleTextAttributes getAttributes() {
      return myAttributes;
    }
  }
}
