// Stand-in for the IDE host: the JAM elements of the project's members, made by the metas whose registered patterns
// accept the member (the semContributor extensions register them); kept until the code changes.
package com.intellij.jam;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

public class JamService {
  private static final Map<Project, JamService> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private SemRegistrar myRegistrar;
  private final Map<PsiElement, Map<JamMemberMeta<?, ?>, Optional<Object>>> myElements = new HashMap<>();
  private long myStamp = -1;

  /**
   * Kept one per project in a weak map here; in IntelliJ it is the project's service.
   */
  public static JamService getJamService(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new JamService());
  }

  /** The element the meta (a key of JAM elements) makes of the element. */
  public <T> T getJamElement(JamMemberMeta<?, T> key, PsiElement element) {
    return getJamElement(element, key);
  }

  @SafeVarargs
  public final synchronized <T> T getJamElement(PsiElement element, JamMemberMeta<?, ? extends T>... metas) {
    if (myRegistrar == null) {
      myRegistrar = new SemRegistrar();
      for (SemContributor contributor : ExtensionPointName.<SemContributor>create("com.intellij.semContributor").getExtensionList()) {
        contributor.registerSemProviders(myRegistrar);
      }
    }
    if (myStamp != PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT.getModificationCount()) {
      myElements.clear();
      myStamp = PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT.getModificationCount();
    }
    for (JamMemberMeta<?, ? extends T> meta : metas) {
      Map<JamMemberMeta<?, ?>, Optional<Object>> made = myElements.computeIfAbsent(element, e -> new HashMap<>());
      Optional<Object> jam = made.get(meta);
      if (jam == null) {
        made.put(meta, Optional.empty());
        made.put(meta, jam = Optional.ofNullable(myRegistrar.accepts(meta, element) ? meta.createJamElement(element) : null));
      }
      @SuppressWarnings("unchecked") T result = (T)jam.orElse(null);
      if (result != null) return result;
    }
    return null;
  }
}
