/*
 * Builds one check box per distinct entity class met in the facet's units, each initially set from
 * whether the class's @EntityListeners already lists the listener class. The map ties each class
 * to its box and keeps first-met order, which is also the order on the panel. The listener lists
 * compared and written on OK are read fresh from each annotation at that moment, not remembered
 * from construction.
 */
package com.intellij.jpa.view;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the entities of a JPA facet that an entity listener class is bound to: one check box per entity class, on when
 * its @EntityListeners names the listener. On OK, the listener is added to the @EntityListeners of the entities checked
 * and taken out of those of the entities cleared.
 */
public class EntityListenerBindingsDialog extends DialogWrapper {
  private final PsiClass myListenerClass;
  private final Map<PsiClass, JCheckBox> myEntities = new LinkedHashMap<>();
  private final JPanel myPanel = new JPanel();

  public EntityListenerBindingsDialog(Project project, String listenerClassName, PersistenceFacet facet) {
    super(project, true);
    myListenerClass = JavaPsiFacade.getInstance(project).findClass(listenerClassName, GlobalSearchScope.allScope(project));
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
    for (PersistencePackage unit : facet.getPersistenceUnits()) {
      PersistenceMappings mappings = facet.getEntityMappings(unit);
      for (PersistentEntity entity : mappings == null ? List.<PersistentEntity>of() : mappings.getModelHelper().getPersistentEntities()) {
        PsiClass entityClass = entity.getClazz().getValue();
        // A class met in more than one unit gets a single box; entities with no class are skipped.
        if (entityClass == null || myEntities.containsKey(entityClass)) continue;
        JCheckBox checkBox = new JCheckBox(entityClass.getQualifiedName(), getListeners(entityClass).contains(myListenerClass));
        myEntities.put(entityClass, checkBox);
        myPanel.add(checkBox);
      }
    }
    setTitle(JpaMessages.message("dialog.title.entity.listener.bindings", listenerClassName));
    // init comes last because DialogWrapper builds its content from createCenterPanel, so the
    // boxes must already be on the panel.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }

  /** The listener classes the entity class's @EntityListeners names. */
  private static List<PsiClass> getListeners(PsiClass entityClass) {
    List<PsiClass> result = new ArrayList<>();
    for (JamClassAttributeElement element : EntityListenerImpl.ENTITY_LISTENERS_ANNO_META.getAttribute(entityClass, JamAttributeMeta.CLASS_COLLECTION_VALUE_META)) {
      // Entries whose class does not resolve are dropped.
      ContainerUtil.addIfNotNull(result, element.getValue());
    }
    return result;
  }

  /** Checks or clears the entity's box, as the user does. */
  public void setBound(String entityClassName, boolean bound) {
    // Matches by qualified name; an unknown name changes nothing.
    myEntities.entrySet().stream().filter(e -> entityClassName.equals(e.getKey().getQualifiedName())).forEach(e -> e.getValue().setSelected(bound));
  }

  @Override
  protected void doOKAction() {
    for (Map.Entry<PsiClass, JCheckBox> entity : myEntities.entrySet()) {
      List<PsiClass> listeners = getListeners(entity.getKey());
      // An entity whose box already matches its annotation is left untouched, so only changed
      // classes are rewritten.
      if (entity.getValue().isSelected() == listeners.contains(myListenerClass)) continue;
      // Toggles the listener: with [A, L] and the box cleared, L is removed leaving [A]; with [A]
      // and the box checked, L is appended giving [A, L].
      if (!listeners.remove(myListenerClass)) listeners.add(myListenerClass);
      // Each changed entity is written in its own write command.
      WriteCommandAction.runWriteCommandAction(entity.getKey().getProject(), () -> {
        PsiAnnotation annotation = entity.getKey().findAnnotation(EntityListenerImpl.ENTITY_LISTENERS_ANNO_META.getAnnoName());
        // A class without @EntityListeners gets one added before its value is set.
        if (annotation == null) annotation = entity.getKey().getModifierList().addAnnotation(EntityListenerImpl.ENTITY_LISTENERS_ANNO_META.getAnnoName());
        annotation.setDeclaredAttributeValue("value", listeners.toArray(new PsiClass[0]));
      });
    }
    // Closes the dialog only after all writes have run.
    super.doOKAction();
  }
}
