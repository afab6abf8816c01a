/*
 * Tests how named and positional input parameters in a parsed query are declared, resolved and
 * renamed. The file keeps a map from parameter name or number to the declaring element, and each
 * parameter's reference resolves into that map.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class QlInputParameterTest extends QlFixture {
  @BeforeAll
  static void setUp() throws Exception {
    start();
  }

  @Test
  void firstUsageOfANameDeclaresIt() {
    // :name appears twice and ?1 once, so the map has the two keys 1 and name.
    QlFile file = parse(JpqlLanguage.JPQL, "select e from Emp e where e.name = :name or e.dept.name = :name and e.salary > ?1");
    assertEquals(List.of("1", "name"), file.getParameterDeclarations().keySet().stream().sorted().toList());
    // find returns the first :name in pre-order, which is the usage taken as the declaration, so
    // the two ranges match.
    QlInputParameter second = find(file, QlInputParameter.class, ":name");
    PsiElement declaration = file.getParameterDeclarations().get("name");
    assertTrue(second.isPositional() == false && declaration.getTextRange().equals(second.getTextRange()));
    QlInputParameter positional = find(file, QlInputParameter.class, "?1");
    assertTrue(positional.isPositional());
    // For ?1 the number part is the token 1, which is also its key in the declarations map.
    assertEquals("1", positional.getNumber().getText());
    assertSame(file.getParameterDeclarations().get("1"), positional.getReference().resolve());
  }

  @Test
  void renameReplacesTheUsageAndItsDeclaration() {
    QlFile file = parse(JpqlLanguage.JPQL, "select e from Emp e where e.name = :n");
    PsiReference reference = find(file, QlInputParameter.class, ":n").getReference();
    PsiElement declaration = reference.resolve();
    assertTrue(reference.isReferenceTo(declaration));
    // Renaming rewrites the text and makes a new element, which invalidates the old declaration;
    // the map is then keyed by the new name only.
    PsiElement renamed = reference.handleElementRename("first");
    assertEquals("select e from Emp e where e.name = :first", file.getText());
    assertEquals("first", ((QlInputParameter)renamed).getName());
    assertFalse(declaration.isValid());
    assertEquals(List.of("first"), List.copyOf(file.getParameterDeclarations().keySet()));
  }
}
