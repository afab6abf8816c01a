/*
 * Offers an editor intention on a JPA relationship field or method and, when it runs, adds the
 * missing back-pointing attribute to the target entity. isAvailable checks the caret and the
 * member, then asks getExplanation, which needs at least one result from queryTargetObjects.
 * invoke commits documents and calls generateInverseAttribute, which runs the same query again and
 * removes duplicates. It then picks a unique default name, lets the user choose a target when
 * there are several, asks for the attribute name, and runs the action that createAction builds.
 * startInWriteAction returns false, so the input dialog and popup are shown outside a write
 * action.
 */
package com.intellij.jpa.intentions;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightNamesUtil;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.ide.DataManager;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.actions.NewGroupPersistence;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.AbstractPersistenceAction;
import com.intellij.persistence.model.manipulators.ManipulatorsRegistry;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocCommentOwner;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import com.intellij.psi.codeStyle.VariableKind;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBList;
import com.intellij.util.ExecutorsQuery;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.JavaeeIcons;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.UniqueNameGenerator;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.ModelMergerUtil;

import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaAddInverseAttributeAction extends PsiElementBaseIntentionAction {
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // A caret on whitespace has no member of its own to analyse, so the intention is not offered
    // there.
    if (element instanceof PsiWhiteSpace) {
      return false;
    }
    PsiFile file = element.getContainingFile();
    // The language must be exactly Java, so files whose PSI is a PsiJavaFile but whose language
    // differs are rejected.
    if (!(file instanceof PsiJavaFile) || file.getLanguage() != StdLanguages.JAVA) {
      return false;
    }
    final int offset = editor.getCaretModel().getOffset();
    // The nearest enclosing member must be a field or a method; classes, initializers and invalid
    // PSI are rejected.
    PsiMember member = PsiTreeUtil.getParentOfType(element, PsiMember.class);
    if ((!(member instanceof PsiMethod) && !(member instanceof PsiField)) || !member.isValid()) {
      return false;
    }

    // For a method, the character after the caret must fall inside the declaration range that
    // HighlightNamesUtil computes, so a caret outside that range in the same method does not offer
    // the intention.
    if (member instanceof PsiMethod) {
      final TextRange methodRange = HighlightNamesUtil.getMethodDeclarationTextRange((PsiMethod)member);
      if (!methodRange.containsRange(offset, offset + 1)) {
        return false;
      }
    }
    // Members with a parse error child are skipped, because their persistence mapping may not
    // resolve reliably.
    if (PsiTreeUtil.getChildOfType(member, PsiErrorElement.class) != null) {
      return false;
    }
    // The cast holds because both PsiField and PsiMethod are doc comment owners; a caret inside
    // the Javadoc does not offer the intention.
    final PsiDocComment docComment = ((PsiDocCommentOwner)member).getDocComment();
    if (docComment != null && docComment.getTextRange().containsRange(offset, offset + 1)) {
      return false;
    }
    // The explanation serves both as the availability test and as the text shown in the intention
    // list.
    String text = getExplanation(member);
    if (text != null) {
      setText(text);
      return true;
    }
    return false;
  }

  @NotNull
  public String getFamilyName() {
    return JpaMessages.message("intention.persistence.add.inverse.attribute.family");
  }

  @Nullable
  public static String getExplanation(final PsiMember member) {
    final PersistentObject persistentObject = JpaUtil.getFirstPersistentObjectOfClass(member.getContainingClass(), PersistentEntityBase.class);
    if (persistentObject == null) {
      return null;
    }
    Pair<PersistentRelationshipAttribute,PersistentObject> relationshipAttribute = queryTargetObjects(member).findFirst();
    return relationshipAttribute != null? JpaMessages.message("intention.persistence.add.inverse.attribute.text"): null;
  }

  /**
   * Builds a lazy query; nothing is computed until findFirst or findAll drives the single
   * executor. Each reported pair is a relationship attribute mapped to the member and one target
   * entity implementation that has no attribute on the other side of it.
   */
  public static Query<Pair<PersistentRelationshipAttribute, PersistentObject>> queryTargetObjects(final PsiMember member) {
    return new ExecutorsQuery<>(member, Arrays
      .asList(new QueryExecutor<Pair<PersistentRelationshipAttribute, PersistentObject>, PsiMember>() {
                @Override
                public boolean execute(@NotNull PsiMember queryParameters,
                                       @NotNull Processor<Pair<PersistentRelationshipAttribute, PersistentObject>> consumer) {
                  for (PersistentAttribute attributeBase : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member)) {
                    // Only relationship attributes whose owner is an entity-like object can get an
                    // inverse; basic attributes and embeddable owners are passed over.
                    if (!(attributeBase instanceof PersistentRelationshipAttribute && attributeBase.getPersistentObject() instanceof PersistentEntityBase)) {
                      continue;
                    }
                    PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(member);
                    final PersistentRelationshipAttribute relationshipAttribute = (PersistentRelationshipAttribute)attributeBase;
                    Query<PersistentObject> objectsQuery = browser.queryTargetPersistentObjects(relationshipAttribute);
                    for (PersistentObject persistentObject : objectsQuery) {
                      // Each target object is expanded into its filtered merged implementations,
                      // and each one is checked separately. The same entity can therefore be
                      // reported more than once, which generateInverseAttribute later collapses.
                      for (PersistentObject object : ModelMergerUtil.getFilteredImplementations(persistentObject)) {
                        if (!(object instanceof PersistentEntityBase)) continue;
                        PersistentRelationshipAttribute inverse = (PersistentRelationshipAttribute)browser
                          .queryTheOtherSideAttributes(relationshipAttribute, false, object).findFirst();
                        if (inverse == null) {
                          // A false return from the consumer (as after findFirst has its answer)
                          // ends the whole query at once instead of finishing the loops.
                          if (!consumer.process(Pair.create(relationshipAttribute, object))) {
                            return false;
                          }
                        }
                      }
                    }
                  }
                  return true;
                }
              }));
  }

  public void invoke(@NotNull final Project project, final Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Committing first makes the PSI match the editor text before the member is found again from
    // the caret offset.
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    generateInverseAttribute(project, editor, element.getContainingFile());
  }

  private static void generateInverseAttribute(final Project project,
                                               final Editor editor,
                                               final PsiFile file) throws IncorrectOperationException {
    // The member is resolved again from the caret rather than taken from the passed element; the
    // assert relies on isAvailable having accepted the same position.
    final int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    PsiMember member = PsiTreeUtil.getParentOfType(element, PsiMember.class);
    assert member instanceof PsiField || member instanceof PsiMethod;


    // Deduplicates results. Two pairs count as equal when their source relationship types are
    // identical and their target objects are equal, even if they come from different source
    // attributes. For example, two mappings of the member, both ONE_TO_MANY to the same entity,
    // become one entry. The hash adds the same two parts, so it agrees with equals.
    final Collection<Pair<PersistentRelationshipAttribute, PersistentObject>> results =
      new THashSet<>(queryTargetObjects(member).findAll(), new TObjectHashingStrategy<Pair<PersistentRelationshipAttribute, PersistentObject>>() {
        @Override
        public int computeHashCode(Pair<PersistentRelationshipAttribute, PersistentObject> object) {
          return object.getFirst().getAttributeModelHelper().getRelationshipType().hashCode() + object.getSecond().hashCode();
        }

        @Override
        public boolean equals(Pair<PersistentRelationshipAttribute, PersistentObject> o1,
                              Pair<PersistentRelationshipAttribute, PersistentObject> o2) {
          return o1.getFirst().getAttributeModelHelper().getRelationshipType() == o2.getFirst().getAttributeModelHelper().getRelationshipType() && o1.getSecond().equals(o2.getSecond());
        }
      });
    assert !results.isEmpty();
    // Collects the names of all attributes on every candidate target, so both the default name and
    // the input validator avoid clashes on whichever target is picked; mapNotNull drops unnamed
    // attributes.
    final THashSet<String> existingNames = new THashSet<>();
    for (final Pair<PersistentRelationshipAttribute, PersistentObject> pair : results) {
      existingNames.addAll(ContainerUtil.mapNotNull(PersistenceHelper.getHelper().getSharedModelBrowser().queryAttributes(pair.getSecond()).findAll(),
               (Function<PersistentAttribute, String>)attribute -> attribute.getName().getValue()));
    }
    // The attribute of whichever pair the set yields first decides the type used for name
    // suggestion, even when several targets remain; THashSet gives no particular order.
    final PersistentRelationshipAttribute relationshipAttribute = results.iterator().next().getFirst();
    final PsiClassType entityClassType = JavaPsiFacade.getInstance(file.getProject()).getElementFactory().createType(member.getContainingClass());
    // When the relationship type reports isMany(false), names are suggested for a collection of
    // the member's class; otherwise they are suggested for the class type itself.
    final PsiType psiType = relationshipAttribute.getAttributeModelHelper().getRelationshipType().isMany(false) ?
                            JavaContainerType.COLLECTION.createCollectionType(member, entityClassType, null) : entityClassType;
    final SuggestedNameInfo suggestedNameInfo = JavaCodeStyleManager.getInstance(file.getProject()).suggestVariableName(VariableKind.LOCAL_VARIABLE, "", null, psiType);
    // Only the first suggested name is used, and UniqueNameGenerator returns a variant of it that
    // is absent from existingNames.
    final String defaultName = UniqueNameGenerator.generateUniqueName(suggestedNameInfo.names[0], new Condition<String>() {
                                                     @Override
                                                     public boolean value(String name) {
                                                       return !existingNames.contains(name);
                                                     }
                                                   });
    // With several candidates the user picks one from a popup, and the rest of the work happens in
    // its callback; with exactly one candidate the popup is skipped.
    if (results.size() > 1) {
      final JList list = new JBList(results.toArray());
      list.setCellRenderer(new ColoredListCellRenderer() {
        @Override
        protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
          //noinspection unchecked
          final Pair<PersistentRelationshipAttribute, PersistentObject> pair = (Pair<PersistentRelationshipAttribute, PersistentObject>)value;
          PersistentObject object = pair.getSecond();
          setIcon(ElementPresentationManager.getIcon(object));
          // The list shows the entity's declared name, or the class name for non-entity objects,
          // then the kind of attribute that will be created, then the file name in gray.
          String entityName = object instanceof PersistentEntity ? ((PersistentEntity)object).getName().getValue() :
                              object.getClazz().getStringValue();
          // The inverse of the source relationship type is the kind of attribute that will be
          // added on the target, so that is what the row displays.
          final String typeName = AttributeType.getAttributeType(pair.getFirst().getAttributeModelHelper().getRelationshipType().getInverseType()).getTypeName();
          PsiFile containingFile = object.getContainingFile();
          if (entityName != null) {
            append(entityName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
          }
          append(": " + typeName, SimpleTextAttributes.REGULAR_ATTRIBUTES);

          if (containingFile != null) {
            append("  [" + containingFile.getName() + "]", SimpleTextAttributes.GRAY_ATTRIBUTES);
          }
        }
      });
      new PopupChooserBuilder(list).
        setTitle(JpaMessages.message("title.choose.persistent.object")).
        setItemChoosenCallback(new Runnable() {
          @Override
          public void run() {
            final Object selectedValue = list.getSelectedValue();
            //noinspection unchecked
            final Pair<PersistentRelationshipAttribute, PersistentObject> pair = (Pair<PersistentRelationshipAttribute, PersistentObject>)selectedValue;
            // A missing selection ends the callback without changes.
            if (pair == null) {
              return;
            }
            // The name is asked only after a target is chosen, and cancelling the dialog (null)
            // aborts.
            final String targetName = getTargetName(project, existingNames, defaultName);
            if (targetName == null) return;

            final PersistenceAction action = createAction(pair, targetName);
            // A null action means the target has no object manipulator, and then nothing is
            // changed.
            if (action != null) NewGroupPersistence.runAction(project, DataManager.getInstance().getDataContext(editor.getContentComponent()), action);
          }
        }).createPopup().showInBestPositionFor(editor);
    } else {
      final String targetName = getTargetName(project, existingNames, defaultName);
      if (targetName == null) return;
      final PersistenceAction action = createAction(results.iterator().next(), targetName);
      if (action != null) NewGroupPersistence.runAction(project, DataManager.getInstance().getDataContext(editor.getContentComponent()), action);
    }
  }

  /**
   * Shows a name dialog prefilled with the default. It accepts only Java identifiers at the
   * highest language level that are not already in existingNames; canClose repeats the same check,
   * so OK cannot close on invalid input. It returns null when cancelled.
   */
  private static String getTargetName(Project project, final THashSet<String> existingNames, String defaultName) {
    final String targetName = Messages.showInputDialog(project, JpaMessages.message("intention.persistence.add.inverse.attribute.input.name.text"),
                                                       JpaMessages.message("intention.persistence.add.inverse.attribute.input.name.title"),
                                                       Messages.getQuestionIcon(), defaultName, new InputValidator() {
        @Override
        public boolean checkInput(String inputString) {
          return !existingNames.contains(inputString) &&
                 PsiNameHelper.getInstance(project).isIdentifier(inputString, LanguageLevel.HIGHEST);
        }

        @Override
        public boolean canClose(String inputString) {
          return checkInput(inputString);
        }
      });
    return targetName;
  }

  private static PersistenceAction createAction(final Pair<PersistentRelationshipAttribute, PersistentObject> pair,
                                                final String targetName) {
    final ManipulatorsRegistry manipulatorsRegistry = PersistenceHelper.getHelper().getManipulatorsRegistry();
    final PersistentRelationshipAttribute attribute = pair.getFirst();
    // The cast holds because queryTargetObjects reports only PersistentEntityBase targets.
    final PersistentEntityBase persistentObject = (PersistentEntityBase) pair.getSecond();
    final PersistentObjectManipulator<PersistentEntityBase> persistenceManipulator = manipulatorsRegistry.getManipulator(persistentObject, PersistentObjectManipulator.class);
    if (persistenceManipulator == null) {
      return null;
    }
    return new AbstractPersistenceAction<PersistentObjectManipulator<PersistentEntityBase>>(persistenceManipulator,
                                                                 JpaMessages.message("intention.persistence.add.inverse.attribute.text"),
                                                                 JpaMessages.message("intention.persistence.add.inverse.attribute.text"),
                                                                 JavaeeIcons.ATTRIBUTE_ICON) {
            @Override
            protected PsiElement getTargetElement() {
              return persistentObject.getIdentifyingPsiElement();
            }

            @Override
            public void invokeAction(@NotNull Collection result) throws IncorrectOperationException {
              // The target class is made to exist before any attribute is added to it.
              getManipulator().ensureClassExists();
              final RelationshipType relationshipType = attribute.getAttributeModelHelper().getRelationshipType();
              // The flag is true when the source relationship is ONE_TO_MANY or the source
              // attribute is already marked as the inverse side. Its negation goes to the new
              // target attribute and the flag itself goes to the source attribute, so the two
              // sides always receive opposite values.
              final boolean oneToOne = relationshipType == RelationshipType.ONE_TO_MANY ||
                                                      attribute.getAttributeModelHelper().isInverseSide();
              // Adds to the target an attribute named targetName of the inverse relationship type.
              // It points back to the source entity, refers to the source attribute by name, uses
              // a Collection container when many-valued, and takes the target's default access
              // mode.
              getManipulator().addRelationshipAttribute((PersistentEntityBase)attribute.getPersistentObject(),
                                                        relationshipType.getInverseType(),
                                                        JavaContainerType.COLLECTION, targetName, attribute.getName().getValue(),
                                                        !oneToOne, false, null, Collections.emptyList(),
                                                        persistentObject.getObjectModelHelper().getDefaultAccessMode());
              // The source attribute is then linked to the new name through setMappedByAndInverse;
              // when no such manipulator is registered, only the target side is changed.
              PersistentRelationshipAttributeManipulator manipulator = manipulatorsRegistry.getManipulator(attribute, PersistentRelationshipAttributeManipulator.class);
              if (manipulator != null) {
                manipulator.setMappedByAndInverse(targetName, oneToOne);
              }
            }

            @Override
            public int getGroupId() {
              return 50;
            }

            @Override
            public void addAffectedElements(@NotNull Collection<PsiElement> affectedElements) {
              // The source member, both identifying elements and the target class are reported as
              // affected, because the action can edit the source and the target; null ones are
              // skipped.
              ContainerUtil.addIfNotNull(attribute.getPsiMember(), affectedElements);
              ContainerUtil.addIfNotNull(attribute.getIdentifyingPsiElement(), affectedElements);
              ContainerUtil.addIfNotNull(persistentObject.getIdentifyingPsiElement(), affectedElements);
              ContainerUtil.addIfNotNull(persistentObject.getClazz().getValue(), affectedElements);
            }
          };
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
