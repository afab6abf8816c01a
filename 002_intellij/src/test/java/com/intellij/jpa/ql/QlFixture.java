/*
 * Test base for the query language tests: it starts a host project, parses query text with the
 * registered parser and attaches a reflection-based persistence model. start must run before
 * parse, because parse and Model.type both use the static project that start sets. The nested
 * classes make up the domain model: Model lists Emp, Dept and Item as entities and reads attribute
 * types straight from their Java fields. annotate and find both go through walk, a depth-first
 * pre-order traversal of the PSI tree.
 */
package com.intellij.jpa.ql;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A started host, queries parsed by the registered parser, and a persistence model of the entities below. */
public abstract class QlFixture {
  @TempDir static File ourDir;
  protected static Project ourProject;

  public enum Status { ACTIVE, RETIRED }

  /**
   * Fields cover a string, a number, a date, an entity, a list and a map of entities, an enum and
   * an embeddable, which are the cases the tests exercise.
   */
  public static class Emp {
    String name;
    int salary;
    Date hired;
    Dept dept;
    List<Item> items;
    Map<String, Item> byCode;
    Status status;
    Address address;
  }

  public static class Dept {
    String name;
  }

  public static class Item {
    String code;
  }

  public static class Address {
    String city;
  }

  public static class Summary {
    /**
     * The (String, long) signature is what select new with count must match.
     */
    public Summary(String name, long count) {
    }
  }

  protected static void start() throws Exception {
    // The consumer drops every line the host start passes to it.
    ourProject = HostStart.start(ourDir, line -> {});
  }

  protected static QlFile parse(JpqlLanguage language, String text) {
    QlFile file = (QlFile)PsiFileFactory.getInstance(ourProject).createFileFromText("q.jpql", language, text);
    // Each parsed file gets a model reporting a parameter count of -1; tests that check counts put
    // in their own Model afterwards.
    file.putUserData(QlFile.PERSISTENCE_MODEL_KEY, new Model(-1));
    return file;
  }

  /** The messages of the registered annotators on every element, each as "text: message". */
  protected static List<String> annotate(QlFile file) {
    // A single holder collects the messages of every annotator for every element.
    AnnotationHolderImpl holder = new AnnotationHolderImpl();
    ExtensionPointName<Annotator> annotators = ExtensionPointName.create("com.intellij.annotator");
    // Each annotator sees each element in pre-order, so messages come out in document order for a
    // single annotator.
    walk(file, element -> annotators.getExtensionList().forEach(annotator -> annotator.annotate(element, holder)));
    List<String> messages = new ArrayList<>();
    // The annotation's range cut from the file text gives the flagged source, for example e.name
    // in "e.name: Type mismatch: number type expected".
    for (Annotation annotation : holder) messages.add(annotation.getRange().substring(file.getText()) + ": " + annotation.getMessage());
    return messages;
  }

  protected static void walk(PsiElement element, java.util.function.Consumer<PsiElement> action) {
    action.accept(element);
    // Recursion descends through first child and next sibling, so every leaf, whitespace included,
    // is visited after its parent.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) walk(child, action);
  }

  /**
   * Returns the first match in pre-order whose text equals the given text exactly, and fails with
   * the root's text when nothing matches.
   */
  protected static <T extends PsiElement> T find(PsiElement root, Class<T> aClass, String text) {
    List<T> found = new ArrayList<>();
    walk(root, element -> {
      if (aClass.isInstance(element) && element.getText().equals(text)) found.add(aClass.cast(element));
    });
    if (found.isEmpty()) throw new AssertionError("no " + aClass.getSimpleName() + " '" + text + "' in " + root.getText());
    return found.get(0);
  }

  /** The entities Emp, Dept and Item; Address is embeddable; each attribute is a field of the class. */
  protected static final class Model implements QlModel {
    /**
     * Only these three resolve as entities; Address and Summary are classes but not entities.
     */
    private static final List<Class<?>> ENTITIES = List.of(Emp.class, Dept.class, Item.class);
    private final int myParametersCount;

    Model(int parametersCount) {
      myParametersCount = parametersCount;
    }

    @Override
    public int getParametersCount() {
      return myParametersCount;
    }

    @Override
    public QlElement findEntity(String name) {
      for (Class<?> entity : ENTITIES) {
        // An entity can be named by simple or canonical name, for example Emp or
        // com.intellij.jpa.ql.QlFixture.Emp.
        if (entity.getSimpleName().equals(name) || entity.getCanonicalName().equals(name)) {
          PsiType type = type(entity.getCanonicalName());
          // The QlElement is given as a lambda returning the entity's PSI type.
          return () -> type;
        }
      }
      // Unknown names give null, which the annotator reports as unresolved.
      return null;
    }

    @Override
    public QlAttribute findAttribute(PsiClass owner, String name) {
      try {
        // PSI writes nested classes with dots, but reflection wants the binary name, so
        // com.intellij.jpa.ql.QlFixture.Emp becomes com.intellij.jpa.ql.QlFixture$Emp before the
        // field lookup.
        java.lang.reflect.Field field = Class.forName(owner.getQualifiedName().replace("QlFixture.", "QlFixture$")).getDeclaredField(name);
        // The generic type name, such as java.util.List<com.intellij.jpa.ql.QlFixture$Item>, has
        // its dollar signs turned back into dots so the PSI factory can parse it.
        PsiType type = type(field.getGenericType().getTypeName().replace('$', '.'));
        // The last type argument is the target: Item for List<Item>, also Item for Map<String,
        // Item>; a non-generic type is its own target.
        PsiType target = type instanceof PsiClassType && ((PsiClassType)type).getParameters().length > 0
                         ? ((PsiClassType)type).getParameters()[((PsiClassType)type).getParameters().length - 1] : type;
        return new QlAttribute() {
          @Override
          public PsiType getPsiType() {
            return type;
          }

          @Override
          public boolean isEnumAsString() {
            return false;
          }

          @Override
          public boolean isEmbeddable() {
            // Only a field declared as Address is embeddable.
            return field.getType() == Address.class;
          }

          @Override
          public boolean isRelationship() {
            // A field is a relationship when its target is one of the entities, which covers dept,
            // items and byCode.
            return ENTITIES.stream().anyMatch(entity -> target.equalsToText(entity.getCanonicalName()));
          }
        };
      }
      catch (ReflectiveOperationException e) {
        // A missing field or class, such as e.nosuch, gives null.
        return null;
      }
    }

    /**
     * PSI types come from the started project's element factory, so this fails before start has
     * run.
     */
    private static PsiType type(String text) {
      return JavaPsiFacade.getInstance(ourProject).getElementFactory().createTypeFromText(text, null);
    }
  }
}
