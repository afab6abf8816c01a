/*
 * Checks the types inferred for query expressions and whole queries. typeOf wraps an expression as
 * the first select item of a query over Emp e joined to Dept d, so paths resolve against the
 * fixture's model. Types are compared by name, by identity with the shared QlType constants, or by
 * their collection, index and class structure.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.*;

class QlTypeInferenceTest extends QlFixture {
  @BeforeAll
  static void setUp() throws Exception {
    start();
  }

  /**
   * Each row pairs an expression with the name of the type inferred for it.
   */
  @ParameterizedTest
  @CsvSource(delimiter = ';', value = {
    "1 + e.salary; number", "'a' || e.name; string", "e.name; string", "e.hired; datetime", "count(e); number",
    "max(e.name); string", "e.salary > 1 and e.name like 'a%'; boolean", "current_date; datetime",
    "case when e.salary > 1 then 'x' else 'y' end; string", "coalesce(e.dept.name, 'none'); string", "(e.salary); number",
    "e.byCode['k'].code; string", "key(e.byCode); string", "value(e.byCode).code; string", "nullif(e.name, 'x'); string"})
  void typeOfExpression(String expression, String type) {
    assertEquals(type, typeOf(JpqlLanguage.JPQL, expression).getName());
  }

  @Test
  void pathsTakeTheModelsTypes() {
    // An entity-valued path takes the class type named after the model's canonical name.
    assertEquals(QlFixture.Dept.class.getCanonicalName(), typeOf(JpqlLanguage.JPQL, "e.dept").getName());
    // A List attribute is an indexed collection with a number index and the entity as component.
    QlIndexedCollectionType items = (QlIndexedCollectionType)typeOf(JpqlLanguage.JPQL, "e.items");
    assertSame(QlType.NUMBER, items.getIndexType());
    assertEquals(QlFixture.Item.class.getCanonicalName(), ((QlClassType)items.getComponentType()).getTargetClass().getQualifiedName());
    // d is the alias of the joined e.dept, so its type is a class type.
    assertInstanceOf(QlClassType.class, typeOf(JpqlLanguage.JPQL, "d"));
    // A field absent from the model gives no type rather than a failure.
    assertNull(typeOf(JpqlLanguage.JPQL, "e.unknown"));
  }

  @Test
  void anExpressionStillBeingTypedHasNoType() {
    // Incomplete text, as in an empty parenthesis, a bare alias or an empty all(), yields a null
    // type.
    assertNull(typeOf(JpqlLanguage.JPQL, "()"));
    assertNull(typeOf(JpqlLanguage.JPQL, "as n"));
    assertNull(typeOf(JpqlLanguage.JPQL, "all()"));
  }

  @Test
  void queriesAreCollectionsOfWhatTheySelect() {
    // A query selecting one path is an indexed collection of that path's type.
    QlIndexedCollectionType names = (QlIndexedCollectionType)parse(JpqlLanguage.JPQL, "select e.name from Emp e").getQuery().getType();
    assertSame(QlType.STRING, names.getComponentType());
    // A single aggregate makes the query's type the number constant itself rather than a
    // collection.
    assertSame(QlType.NUMBER, parse(JpqlLanguage.JPQL, "select sum(e.salary) from Emp e").getQuery().getType());
    // Without a select clause, JPQL types the query as the plain collection, while HQL takes the
    // from entity as component.
    assertEquals(QlType.COLLECTION, parse(JpqlLanguage.JPQL, "from Emp e").getQuery().getType());
    QlClassType emp = (QlClassType)((QlCollectionType)parse(JpqlLanguage.HQL, "from Emp e").getQuery().getType()).getComponentType();
    assertEquals("Emp", emp.getTargetClass().getName());
  }

  @Test
  void hqlNewListOrMapIsACollection() {
    // HQL new list and new map both type as the plain collection constant.
    assertSame(QlType.COLLECTION, typeOf(JpqlLanguage.HQL, "new list(e.name, e.salary)"));
    assertSame(QlType.COLLECTION, typeOf(JpqlLanguage.HQL, "new map(e.name as n)"));
  }

  private static QlType typeOf(JpqlLanguage language, String expression) {
    QlFile file = parse(language, "select " + expression + " from Emp e join e.dept d");
    // Only the first select item is typed; the join exists to bring d into scope.
    return ((QlExpression)file.getQuery().getSelectClause().getExpressionList().get(0)).getType();
  }
}
