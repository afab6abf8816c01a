/*
 * Project-level component that keeps JPA checks in step with database metadata and caches the set
 * of entity listener classes. Its constructor registers a listener so that any change in the
 * database PSI model drops DOM annotation results and restarts code analysis. It also stores a
 * lazily computed cached value under ENTITY_LISTENER_CLASSES_KEY in the project's user data.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JpaProjectComponent extends AbstractProjectComponent {
  /**
   * Callers read the cached listener set from the project's user data with this key. The key holds
   * a value only after this component has been constructed.
   */
  public static final Key<CachedValue<Collection<PsiClass>>> ENTITY_LISTENER_CLASSES_KEY = Key.create("ENTITY_LISTENER_CLASSES_KEY");

  public JpaProjectComponent(final Project project, PsiManager psiManager, DbPsiFacade dbPsiFacade, final DaemonCodeAnalyzer daemonCodeAnalyzer) {
    super(project);
    dbPsiFacade.addModificationTrackerListener(new ModificationTrackerListener<DbPsiFacade>() {
      // The cached DOM annotations are dropped before the analyzer restarts, so the rerun
      // recomputes them against the changed database model instead of reusing old results.
      public void modificationCountChanged(final DbPsiFacade modificationTracker) {
        DomElementAnnotationsManager.getInstance(project).dropAnnotationsCache();
        daemonCodeAnalyzer.restart();
      }
    }, project);

    project.putUserData(ENTITY_LISTENER_CLASSES_KEY, CachedValuesManager.getManager(psiManager.getProject()).createCachedValue(new CachedValueProvider<Collection<PsiClass>>() {
      public Result<Collection<PsiClass>> compute() {
        // The set is recomputed only after PSI changes outside code blocks; edits inside method
        // bodies keep the cached set.
        return new Result<Collection<PsiClass>>(calculateEntityListenerClasses(project), PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT);
      }
    }, false));
  }



  @NotNull
  @NonNls
  public String getComponentName() {
    return "JpaProjectComponent";
  }

  /**
   * Collects the classes named in the value of each EntityListeners annotation found in project
   * sources. The set removes duplicates, and null class values are skipped.
   */
  public static Collection<PsiClass> calculateEntityListenerClasses(final Project project) {
    // In dumb mode the indexes are not ready, so an empty set is returned; the same happens when
    // the annotation class cannot be found. The annotation class is looked up in all scope,
    // including libraries, but annotated members are searched in project scope only.
    final PsiClass annoPsiClass = DumbService.isDumb(project) ? null : JavaPsiFacade.getInstance(project).findClass("javax.persistence.EntityListeners", GlobalSearchScope.allScope(project));
    if (annoPsiClass == null) return Collections.emptySet();

    final Set<PsiClass> result = new THashSet<PsiClass>();
    final Query<PsiMember> query = AnnotatedMembersSearch.search(annoPsiClass, GlobalSearchScope.projectScope(project));
    for (PsiMember psiMember : query.findAll()) {
      for (JamClassAttributeElement element : EntityListenerImpl.ENTITY_LISTENERS_ANNO_META.getAttribute(psiMember, JamAttributeMeta.CLASS_COLLECTION_VALUE_META)) {
        ContainerUtil.addIfNotNull(element.getValue(), result);
      }
    }

    return result;
  }
}
