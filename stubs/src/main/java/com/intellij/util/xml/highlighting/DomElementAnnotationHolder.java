// Stand-in for the IDE host: collects the problems found in a DOM file.
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;

import java.util.ArrayList;
import java.util.List;

public class DomElementAnnotationHolder {
  private final List<String> myProblems = new ArrayList<>();

  public void createProblem(DomElement element, String message) {
    myProblems.add(message);
  }

  public List<String> getProblems() {
    return myProblems;
  }
}
