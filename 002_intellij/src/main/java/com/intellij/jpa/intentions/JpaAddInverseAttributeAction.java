/*
 * Offers an editor intention on a field or method of an entity-like class whose relationship has
 * no attribute on the other side, and generates that missing inverse attribute. isAvailable checks
 * the caret position, then asks getExplanation, which runs queryTargetObjects looking for at least
 * one (relationship attribute, target entity) pair with no opposite attribute. invoke commits
 * documents and hands off to generateInverseAttribute. That method collects the pairs and derives
 * a unique default name, lets the user pick a pair when there are several, and asks for the final
 * name. It then runs the action built by createAction through NewGroupPersistence.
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

  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {

    // A caret on whitespace is rejected outright, so the gaps between members never offer the
    // intention.
    if (element instanceof PsiWhiteSpace) return false;
    final PsiFile file = element.getContainingFile();
    // Both checks must pass: the file must be a PsiJavaFile and its language must be exactly Java.
    if (!(file instanceof PsiJavaFile) || file.getLanguage() != StdLanguages.JAVA) {
      return false;
    }
    final int offset = editor.getCaretModel().getOffset();
    // Only the nearest enclosing member counts; a class, an initializer or an invalidated element
    // makes the intention unavailable.
    final PsiMember target = PsiTreeUtil.getParentOfType(element, PsiMember.class);
    if (!(target instanceof PsiMethod || target instanceof PsiField) || !target.isValid()) return false;
    // For a method the caret must sit inside the declaration range computed by HighlightNamesUtil,
    // so a caret in the method body does not offer the intention.
    if (target instanceof PsiMethod && !HighlightNamesUtil.getMethodDeclarationTextRange((PsiMethod)target).containsRange(offset, offset + 1)) return false;
    // getChildOfType looks at direct children only, so an error element directly under the member
    // disables the intention.
    if (PsiTreeUtil.getChildOfType(target, PsiErrorElement.class) != null) return false;
    // The cast holds because both PsiField and PsiMethod are PsiDocCommentOwner; a caret inside
    // the Javadoc is rejected.
    final PsiDocComment docComment = ((PsiDocCommentOwner)target).getDocComment();
    if (docComment != null && docComment.getTextRange().containsRange(offset, offset + 1)) return false;
    // A non-null explanation both enables the intention and becomes its visible caption.
    final String text = getExplanation(target);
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
  public static String getExplanation(final PsiMember target) {

    // The containing class must map to a PersistentEntityBase; otherwise the relationship query is
    // skipped entirely.
    if (JpaUtil.getFirstPersistentObjectOfClass(target.getContainingClass(), PersistentEntityBase.class) == null) {
      return null;
    }
    // findFirst stops as soon as one pair is produced, because the executor returns false once the
    // consumer declines more items, so an availability check does not scan every relationship.
    return queryTargetObjects(target).findFirst() != null
           ? JpaMessages.message("intention.persistence.add.inverse.attribute.text")
           : null;
  }

  /**
   * Builds a lazy query of (source relationship attribute, target entity) pairs. Each source is a
   * relationship attribute of the member that belongs to a PersistentEntityBase. Each target is an
   * entity implementation that has no attribute pointing back at that source.
   */
  public static Query<Pair<PersistentRelationshipAttribute, PersistentObject>> queryTargetObjects(final PsiMember member) {

    return new ExecutorsQuery<Pair<PersistentRelationshipAttribute, PersistentObject>, PsiMember>(member, Arrays.asList(
      new QueryExecutor<Pair<PersistentRelationshipAttribute, PersistentObject>, PsiMember>() {
        public boolean execute(@NotNull PsiMember queryParameters, @NotNull Processor<Pair<PersistentRelationshipAttribute, PersistentObject>> consumer) {
          // Attributes come from the shared model browser, while targets and opposite sides are
          // looked up through a browser made from the member by createSameUnitsModelBrowser,
          // created again for each relationship attribute.
          for (PersistentAttribute attribute : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member)) {
            if (attribute instanceof PersistentRelationshipAttribute && attribute.getPersistentObject() instanceof PersistentEntityBase) {
              final PersistenceModelBrowser modelBrowser = PersistenceCommonUtil.createSameUnitsModelBrowser(member);
              final PersistentRelationshipAttribute relationshipAttribute = (PersistentRelationshipAttribute)attribute;
              for (PersistentObject target : modelBrowser.queryTargetPersistentObjects(relationshipAttribute)) {
                // Each target object is expanded into the implementations that
                // ModelMergerUtil.getFilteredImplementations returns; only entity-like
                // implementations can receive an attribute.
                for (PersistentObject persistentObject : ModelMergerUtil.getFilteredImplementations(target)) {
                  if (!(persistentObject instanceof PersistentEntityBase)) continue;
                  // A pair is reported only when queryTheOtherSideAttributes finds no opposite
                  // attribute; if the consumer then returns false, execution stops and false
                  // propagates to the query.
                  final PersistentRelationshipAttribute inverse =
                    modelBrowser.queryTheOtherSideAttributes(relationshipAttribute, false, persistentObject).findFirst();
                  if (inverse == null && !consumer.process(Pair.create(relationshipAttribute, persistentObject))) {
                    return false;
                  }
                }
              }
            }
          }
          // Returning true signals that every pair was offered to the consumer.
          return true;
        }
      }));
  }

  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {

    // Committing first makes the PSI match the editor text before the member is found again from
    // the caret.
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    generateInverseAttribute(project, editor, element.getContainingFile());
  }

  private static void generateInverseAttribute(final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {

    final int offset = editor.getCaretModel().getOffset();
    final PsiElement element = file.findElementAt(offset);
    // The member is re-resolved from the caret offset rather than from the passed element; the
    // assertion relies on isAvailable having accepted a field or method at this same position.
    final PsiMember target = PsiTreeUtil.getParentOfType(element, PsiMember.class);
    assert target instanceof PsiField || target instanceof PsiMethod;
    // Pairs are deduplicated by relationship type plus target object, ignoring which source
    // attribute they came from. For example, two ManyToOne fields pointing at the same entity
    // collapse into one entry, and the set keeps the pair added first.
    final Collection<Pair<PersistentRelationshipAttribute, PersistentObject>> targets =
      new THashSet<Pair<PersistentRelationshipAttribute, PersistentObject>>(queryTargetObjects(target).findAll(),
    new TObjectHashingStrategy<Pair<PersistentRelationshipAttribute, PersistentObject>>() {
      public int computeHashCode(Pair<PersistentRelationshipAttribute, PersistentObject> object) {
        return object.getFirst().getAttributeModelHelper().getRelationshipType().hashCode() +
               object.getSecond().hashCode();
      }
      public boolean equals(Pair<PersistentRelationshipAttribute, PersistentObject> o1, Pair<PersistentRelationshipAttribute, PersistentObject> o2) {
        return o1.getFirst().getAttributeModelHelper().getRelationshipType() ==  o2.getFirst().getAttributeModelHelper().getRelationshipType() &&
            o1.getSecond().equals(o2.getSecond());
      }
    });
    // The intention was shown only when at least one pair existed, so an empty set here means the
    // model changed in between.
    assert !targets.isEmpty();
    // Every existing attribute name on every target is reserved, and null names are skipped. Both
    // the suggested name and the name the user types must avoid these names.
    final THashSet<String> attributes = new THashSet<String>();
    for (Pair<PersistentRelationshipAttribute, PersistentObject> pair : targets) {
      final Collection<? extends PersistentAttribute> c = PersistenceHelper.getHelper().getSharedModelBrowser().queryAttributes(pair.getSecond()).findAll();
      for (PersistentAttribute attribute : c) {
        ContainerUtil.addIfNotNull(attribute.getName().getValue(), attributes);
      }
    }

    // Only the first pair's relationship type decides whether the suggested type is a collection,
    // even when the remaining pairs differ.
    final PersistentRelationshipAttribute attribute0 = targets.iterator().next().getFirst();
    // The inverse attribute points back at the member's own class, so that class is the base type
    // for name suggestion.
    PsiType type = JavaPsiFacade.getInstance(file.getProject()).getElementFactory().createType(target.getContainingClass());
    // When isMany(false) holds, the suggestion is based on a Collection of the class rather than
    // the class itself.
    if (attribute0.getAttributeModelHelper().getRelationshipType().isMany(false)) {
      type = JavaContainerType.COLLECTION.createCollectionType(
        target,
        (PsiClassType)type,
        null
      );
    }

    // The first suggested local-variable name is made unique against the reserved names. If it is
    // already taken, UniqueNameGenerator returns a suffixed variant instead.
    final SuggestedNameInfo names = JavaCodeStyleManager.getInstance(file.getProject()).suggestVariableName(VariableKind.LOCAL_VARIABLE, "", null, type);
    final String targetName = UniqueNameGenerator.generateUniqueName(names.names[0], new Condition<String>(){
      public boolean value(String s) {
        return !attributes.contains(s);
      }
    });

    // Several pairs need a popup so the user can choose the target; with exactly one pair the name
    // dialog appears directly.
    if (targets.size() > 1) {
      final JList list = new JBList(targets.toArray());
      list.setCellRenderer(new ColoredListCellRenderer() {
        protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
          // Each row shows the entity name, falling back to the class string when the object is
          // not a PersistentEntity or has no name. Then comes the type name of the inverse
          // relationship, then the containing file name in gray.
          Pair<PersistentRelationshipAttribute, PersistentObject> pair = (Pair<PersistentRelationshipAttribute, PersistentObject>) value;
          PersistentObject object = pair.getSecond();
          setIcon(ElementPresentationManager.getIcon(object));
          String text = object instanceof PersistentEntity ? ((PersistentEntity) object).getName().getValue() : object.getClazz().getStringValue();
          String typeName = AttributeType.getAttributeType(pair.getFirst().getAttributeModelHelper().getRelationshipType().getInverseType()).getTypeName();
          final PsiFile objectFile = object.getContainingFile();
          if (text != null) {
            append(text, SimpleTextAttributes.REGULAR_ATTRIBUTES);
          }
          append(": " + typeName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
          if (objectFile != null) {
            append("  [" + objectFile.getName() + "]", SimpleTextAttributes.GRAY_ATTRIBUTES);
          }
        }
      });

      new PopupChooserBuilder(list).setTitle(JpaMessages.message("title.choose.persistent.object")).
        setItemChoosenCallback(new Runnable() {
          public void run() {
            final Object value = list.getSelectedValue();
            final Pair<PersistentRelationshipAttribute, PersistentObject> pair = (Pair<PersistentRelationshipAttribute, PersistentObject>) value;
            // A null selection or a cancelled name dialog ends the flow without running any
            // action.
            if (pair != null) {
              final String attributeName = getTargetName(project, attributes, targetName);
              if (attributeName == null) return;
              PersistenceAction action = createAction(pair, attributeName);
              NewGroupPersistence.runAction(project, DataManager.getInstance().getDataContext(editor.getContentComponent()), action);
            }
          }
        }).createPopup().showInBestPositionFor(editor);
    }
    else {
      // The single-pair path uses the same naming and action steps as the popup callback.
      final String attributeName = getTargetName(project, attributes, targetName);
      if (attributeName == null) return;
      PersistenceAction action = createAction(targets.iterator().next(), attributeName);
      NewGroupPersistence.runAction(project, DataManager.getInstance().getDataContext(editor.getContentComponent()), action);
    }
  }

  /**
   * Prefills the unique suggestion and returns the entered name, or null on cancel. The validator
   * allows closing only for a Java identifier at the highest language level that is not already a
   * reserved attribute name.
   */
  private static String getTargetName(final Project project, final THashSet<String> attributes, final String targetName) {
    return Messages.showInputDialog(project,
                             JpaMessages.message("intention.persistence.add.inverse.attribute.input.name.text"),
                             JpaMessages.message("intention.persistence.add.inverse.attribute.input.name.title"),
                             Messages.getQuestionIcon(), targetName, new InputValidator() {
      public boolean checkInput(String inputString) {
        return !attributes.contains(inputString) && JavaPsiFacade.getInstance(project).getNameHelper().isIdentifier(inputString, LanguageLevel.HIGHEST);
      }
      public boolean canClose(String inputString) {
        return checkInput(inputString);
      }
    });
  }

  /**
   * Returns null when no PersistentObjectManipulator is registered for the target entity.
   */
  private static PersistenceAction createAction(final Pair<PersistentRelationshipAttribute, PersistentObject> pair, final String name) {
    final ManipulatorsRegistry registry = PersistenceHelper.getHelper().getManipulatorsRegistry();
    final PersistentRelationshipAttribute sourceAttribute = pair.getFirst();
    // The cast holds because queryTargetObjects only pairs sources with PersistentEntityBase
    // targets.
    final PersistentEntityBase target = (PersistentEntityBase)pair.getSecond();
    final PersistentObjectManipulator<PersistentEntityBase> manipulator =
      registry.getManipulator(target, PersistentObjectManipulator.class);
    if (manipulator == null) {
      return null;
    }
    return new AbstractPersistenceAction<PersistentObjectManipulator<PersistentEntityBase>>(
      manipulator, JpaMessages.message("intention.persistence.add.inverse.attribute.text"),
      JpaMessages.message("intention.persistence.add.inverse.attribute.text"), JavaeeIcons.ATTRIBUTE_ICON){

      protected PsiElement getTargetElement() {
        return target.getIdentifyingPsiElement();
      }

      public void invokeAction(@NotNull Collection result) throws IncorrectOperationException {
        // The target's class is ensured first, because the attribute is added to it.
        getManipulator().ensureClassExists();
        final RelationshipType relationshipType = sourceAttribute.getAttributeModelHelper().getRelationshipType();
        // inverse is true for a ONE_TO_MANY source or one already on the inverse side. The new
        // attribute receives the negated flag and the source is updated with the same flag, so
        // both sides agree. For example, a ONE_TO_MANY source gives a new attribute flagged false
        // and a source marked inverse with the new name.
        final boolean inverse = relationshipType == RelationshipType.ONE_TO_MANY ||
                                sourceAttribute.getAttributeModelHelper().isInverseSide();
        // The new attribute has the inverse relationship type, a Collection container, the chosen
        // name and the source attribute's name. It points at the source's entity and uses the
        // target's default access mode.
        getManipulator().addRelationshipAttribute((PersistentEntityBase)sourceAttribute.getPersistentObject(),
                                                  relationshipType.getInverseType(), JavaContainerType.COLLECTION, name,
                                                  sourceAttribute.getName().getValue(), !inverse, false, null,
                                                  Collections.emptyList(),
                                                  target.getObjectModelHelper().getDefaultAccessMode());
        final PersistentRelationshipAttributeManipulator attributeManipulator =
          registry.getManipulator(sourceAttribute, PersistentRelationshipAttributeManipulator.class);
        // The source side is linked to the new name only when a relationship-attribute manipulator
        // exists for it.
        if (attributeManipulator != null) {
          attributeManipulator.setMappedByAndInverse(name, inverse);
        }
      }

      @Override
      public int getGroupId() {
        return 50;
      }

      // The source member, both identifying elements and the target class are reported as
      // affected; any null among them is skipped.
      public void addAffectedElements(@NotNull Collection<PsiElement> elements) {
        ContainerUtil.addIfNotNull(sourceAttribute.getPsiMember(), elements);
        ContainerUtil.addIfNotNull(sourceAttribute.getIdentifyingPsiElement(), elements);
        ContainerUtil.addIfNotNull(target.getIdentifyingPsiElement(), elements);
        ContainerUtil.addIfNotNull(target.getClazz().getValue(), elements);
      }
    };
  }

  /**
   * Returning false lets the popup and input dialogs appear outside a write action.
   */
  public boolean startInWriteAction() {
    return false;
  }
}
