/*
 * Checks that the JPA project component keeps the entity listener classes in project user data,
 * recomputes them only when the out-of-code-block modification count changes, and drops DOM
 * annotations and restarts the daemon when a data source is added. Classes and annotations are
 * anonymous PSI stubs built by psiClass and listeners. The second test neither registers the
 * EntityListeners annotation class nor keeps the usual context class loader, and it expects an
 * empty result.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JpaProjectComponentTest {
  @TempDir File dir;

  @Test
  void keepsTheEntityListenerClassesAndRehighlightsWhenTheDatabaseModelChanges() throws Exception {
    JpaFixture f = new JpaFixture(dir, "");
    // The component must be registered with the project for the user data key to be filled.
    assertNotNull(f.project.getComponent(JpaProjectComponent.class));
    JavaPsiFacade classes = JavaPsiFacade.getInstance(f.project);
    PsiClass audit = psiClass(f.project, "shop.Audit"), log = psiClass(f.project, "shop.Log");
    // Registers the annotation class itself; the second test leaves it out.
    classes.addClass(psiClass(f.project, "javax.persistence.EntityListeners"));
    // The listeners array holds a null next to audit; the expected set of only audit shows that
    // null entries are skipped.
    classes.addClass(psiClass(f.project, "shop.Order", listeners(audit, null)));
    classes.addClass(audit);

    // Set.copyOf makes the check independent of the order in which classes are returned.
    assertEquals(Set.of(audit), Set.copyOf(f.project.getUserData(JpaProjectComponent.ENTITY_LISTENER_CLASSES_KEY).getValue()));
    classes.addClass(psiClass(f.project, "shop.Item", listeners(audit, log)));
    // Item adds log, yet the cached value still holds a single class because no modification count
    // has moved.
    assertEquals(1, f.project.getUserData(JpaProjectComponent.ENTITY_LISTENER_CLASSES_KEY).getValue().size(), "kept until the code changes");
    // Bumping the count invalidates the cached value, so the next read includes log.
    PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT.incModificationCount();
    assertEquals(Set.of(audit, log), Set.copyOf(f.project.getUserData(JpaProjectComponent.ENTITY_LISTENER_CLASSES_KEY).getValue()));

    // A single data source change should cause exactly one annotation drop and one daemon restart.
    DbPsiFacade.getInstance(f.project).addDataSource(new LocalDataSource("db", null, "jdbc:h2:mem:x", null, null));
    assertEquals(1, DomElementAnnotationsManager.getInstance(f.project).getDropCount());
    assertEquals(1, DaemonCodeAnalyzer.getInstance(f.project).getRestartCount());
  }

  @Test
  void withoutTheEntityListenersAnnotationThereAreNoListeners() {
    JpaFixture f = assertDoesNotThrow(() -> new JpaFixture(dir, ""));
    JavaPsiFacade.getInstance(f.project).addClass(psiClass(f.project, "shop.Order", listeners(psiClass(f.project, "shop.Audit"))));
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // Swaps in the platform class loader so that the JPA API cannot be loaded.
    Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader()); // a class path without the JPA API
    try {
      assertTrue(JpaProjectComponent.calculateEntityListenerClasses(f.project).isEmpty());
    }
    finally {
      // Restored in finally so that later code on this thread gets its loader back even when the
      // assertion fails.
      Thread.currentThread().setContextClassLoader(loader);
    }
  }

  /**
   * Stub annotation that answers only its qualified name and the "value" attribute; any other
   * attribute name gives null.
   */
  private static PsiAnnotation listeners(PsiClass... classes) {
    return new PsiAnnotation() {
      public String getQualifiedName() { return "javax.persistence.EntityListeners"; }
      public Object findAttributeValue(String name) { return name.equals("value") ? classes : null; }
    };
  }

  /** A class of the project with the annotations given. */
  static PsiClass psiClass(Project project, String qualifiedName, PsiAnnotation... annotations) {
    // Stub class with no methods or supers; getName keeps the text after the last dot, e.g.
    // "shop.Order" gives "Order", and add always throws.
    return new PsiClass() {
      public String getQualifiedName() { return qualifiedName; }
      public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
      public PsiMethod[] getMethods() { return new PsiMethod[0]; }
      public PsiClass[] getSupers() { return new PsiClass[0]; }
      public PsiElement add(PsiElement element) { throw new UnsupportedOperationException(); }
      public PsiAnnotation[] getAnnotations() { return annotations; }
      public Project getProject() { return project; }
    };
  }
}
