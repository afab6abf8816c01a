/*
 * Flags persistence units that have a blank name or that reuse the name of an earlier unit in the
 * same persistence root. Only Persistence elements are checked, and units are visited in document
 * order.
 */
package com.intellij.jpa.highlighting;

import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementsAnnotator;

import java.util.HashSet;
import java.util.Set;

/**
 * Highlights persistence.xml: each persistence unit needs a name of its own.
 */
public class JpaDomAnnotator implements DomElementsAnnotator {
  @Override
  public void annotate(DomElement element, DomElementAnnotationHolder holder) {
    if (!(element instanceof Persistence)) return;
    Set<String> names = new HashSet<>();
    for (PersistenceUnit unit : ((Persistence)element).getPersistenceUnits()) {
      String name = unit.getName().getStringValue();
      // Null or empty names are reported and never added to the set, so two nameless units each
      // get the missing-name problem rather than a duplicate one. For names "a", "a", the first
      // add succeeds and the second unit alone is flagged.
      if (name == null || name.isEmpty()) holder.createProblem(unit, JpaHighlightingMessages.message("persistence.unit.name.required"));
      else if (!names.add(name)) holder.createProblem(unit, JpaHighlightingMessages.message("duplicate.persistence.unit.name", name));
    }
  }
}
