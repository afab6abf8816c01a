/*
 * Runs every registered annotator over parsed JPQL and HQL queries and compares the messages they
 * produce. Parsing, annotation and the entity model come from QlFixture, whose default model
 * declares Emp, Dept and Item as entities. Each expectation is a message written as the flagged
 * text, a colon, then the annotator's message. The cases cover type checks in where clauses,
 * entity and alias resolution, constructor and order-by checks, positional parameter counts, HQL
 * insert columns and opening a .jpql file from disk.
 */
package com.intellij.jpa.ql;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QlAnnotatorTest extends QlFixture {
  /**
   * Summary is nested inside QlFixture and is not among the model's entities, so it suits both the
   * non-entity and the constructor checks.
   */
  private static final String SUMMARY = QlFixture.Summary.class.getCanonicalName();

  /**
   * The host starts once for the whole class, and every test shares the static project it leaves
   * behind.
   */
  @BeforeAll
  static void setUp() throws Exception {
    start();
  }

  /**
   * Each row is a where condition and its single expected message; the last row leaves the message
   * empty, which arrives as null and means no messages at all.
   */
  @ParameterizedTest
  @CsvSource(delimiter = ';', value = {
    "e.name + 1 > 2; e.name: Type mismatch: number type expected",
    "e.salary = 'x'; 'x': Type mismatch: number type expected",
    "e.name between 1 and 'z'; 1: Type mismatch: string type expected",
    "e.dept between 1 and 2; e.dept: Type mismatch: number, date or string expected",
    "e.salary like 'a%'; e.salary: Type mismatch: string type expected",
    "e.name like 'a%' escape e.name; e.name: String constant expected",
    "e.salary in (1, 'x'); 'x': Type mismatch: number type expected",
    "'x' member of e.items; 'x': Type mismatch: com.intellij.jpa.ql.QlFixture.Item type expected",
    "e.dept member of e.name; e.name: Type mismatch: collection type expected",
    "e.name is empty; e.name: Type mismatch: collection type expected",
    "e.items is null; e.items: Type mismatch: single-valued type expected",
    "not e.salary; e.salary: Type mismatch: boolean type expected",
    "e.nosuch.more = 1; nosuch: Can't resolve symbol 'nosuch'",
    "x.name = 1; x: Can't resolve symbol 'x'",
    "?0 = 1; ?0: Query parameters are numerated starting with 1",
    "e.status = 1 and e.dept = e.dept and e.hired = '2020-01-01' and e.name in (select i.code from Item i where i.code = e.name);"})
  void whereClauseErrors(String condition, String expected) {
    // The condition is always appended to a query over Emp aliased e, so the paths in the rows
    // resolve against Emp's fields.
    assertEquals(expected == null ? List.of() : List.of(expected), annotate(parse(JpqlLanguage.JPQL, "select e from Emp e where " + condition)));
  }

  @Test
  void entitiesClassesAndAliases() {
    assertEquals(List.of("Summary: Class 'Summary' is not an entity"), annotate(parse(JpqlLanguage.JPQL, "select s from " + SUMMARY + " s")));
    // The same non-entity class goes unflagged under HQL.
    assertEquals(List.of(), annotate(parse(JpqlLanguage.HQL, "from " + SUMMARY + " s")));
    assertEquals(List.of("QlFixture: Class 'QlFixture' is not an entity"), annotate(parse(JpqlLanguage.JPQL, "select s from com.intellij.jpa.ql.QlFixture s")));
    assertEquals(List.of("Nosuch: Can't resolve symbol 'Nosuch'"), annotate(parse(JpqlLanguage.JPQL, "select s from java.util.Nosuch s")));
    assertEquals(List.of("nosuch: Can't resolve symbol 'nosuch'"), annotate(parse(JpqlLanguage.JPQL, "select s from nosuch.Summary s")));
    // Both declarations of e are reported, one message each, while d and i in the subquery are
    // distinct and raise nothing.
    assertEquals(List.of("e: Duplicate identifier", "e: Duplicate identifier"),
                 annotate(parse(JpqlLanguage.JPQL, "select e from Emp e, Dept e where exists (select d from Dept d, Item i)")));
    // A subquery may reuse the outer alias e without a duplicate error.
    assertEquals(List.of(), annotate(parse(JpqlLanguage.JPQL, "select e from Emp e where exists (select e from Dept e)")));
  }

  @Test
  void selectAndOrderByItems() {
    // Summary has only a (String, long) constructor, so two strings fail; name plus count(e) in
    // the next query matches it.
    assertEquals(List.of("(e.name, e.name): Cannot resolve constructor '" + SUMMARY + "(java.lang.String, java.lang.String)'"),
                 annotate(parse(JpqlLanguage.JPQL, "select new " + SUMMARY + "(e.name, e.name) from Emp e")));
    assertEquals(List.of(), annotate(parse(JpqlLanguage.JPQL, "select new " + SUMMARY + "(e.name, count(e)) from Emp e group by e.name")));
    // object() needs an alias and not a path, and ordering by the entity-valued dept is rejected,
    // while e.address.city is accepted.
    assertEquals(List.of("e.address: Identification variable expected", "e.dept: Orderable attribute expected"),
                 annotate(parse(JpqlLanguage.JPQL, "select object(e.address) from Emp e order by e.name, e.dept, e.address.city")));
  }

  @Test
  void positionalParametersAgainstTheModelsCount() {
    QlFile file = parse(JpqlLanguage.JPQL, "select e from Emp e where e.salary = ?1 or e.salary = ?2");
    // Swapping the model gives the query a parameter count of one, so ?1 is accepted and ?2 is
    // reported.
    file.putUserData(QlFile.PERSISTENCE_MODEL_KEY, new Model(1));
    assertEquals(List.of("?2: Query has only one parameter"), annotate(file));
  }

  @Test
  void hqlInsertPropertiesAreAttributesOfTheInsertsEntity() {
    // The insert's column list resolves against Dept, which has name but no nosuch.
    assertEquals(List.of("nosuch: Can't resolve symbol 'nosuch'"),
                 annotate(parse(JpqlLanguage.HQL, "insert into Dept (name, nosuch) select e.name, e.name from Emp e")));
  }

  @Test
  void aJpqlFileOnDiskIsParsedAsJpql() throws Exception {
    // The file is written into the shared temp directory, and its .jpql extension alone makes the
    // platform parse it as a QlFile.
    File file = new File(ourDir, "all.jpql");
    Files.writeString(file.toPath(), "select e from Emp e");
    PsiFile psiFile = PsiManager.getInstance(ourProject).findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
    assertEquals("select e from Emp e", ((QlFile)psiFile).getQuery().getText());
  }
}
