/*
 * Adapts the CMP entity beans of one EJB facet to the generic persistence diagram. Beans become
 * entities, CMP fields become attributes, CMR fields become relationship edges, and superclass
 * links come from resolving bean classes. startDataModelUpdate must run before processEntities and
 * processSuper, because both read the cached bean list and class map that finishDataModelUpdate
 * later clears. The diagram's data provider answers help, module, delete and navigation requests
 * for the current selection. Editing or creating an edge opens EditEjbRelationshipDialog.
 */
package com.intellij.javaee.module.view.ejb.moduleLevel;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.model.common.ejb.CmpField;
import com.intellij.javaee.model.common.ejb.CmrField;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.model.enums.Multiplicity;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EjbRelation;
import com.intellij.javaee.module.view.nodes.JavaeeDeleteProvider;
import com.intellij.javaee.ui.DefaultUserResponse;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.graph.view.EditMode;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.diagram.PersistenceDiagram;
import com.intellij.persistence.diagram.PersistenceDiagramSupport;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Convertor;
import com.intellij.util.xml.ElementPresentationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EjbPersistenceDiagramSupport implements PersistenceDiagramSupport<EjbJar, EntityBean, JavaeeModelElement> {
  private final EjbFacet myFacet;
  /**
   * Maps each cached bean's class to the bean so superclasses can be matched back to beans. It and
   * myPersistentObjects are non-null only between startDataModelUpdate and finishDataModelUpdate.
   */
  private Map<PsiClass, EntityBean> myClassMap;
  private List<EntityBean> myPersistentObjects;

  public EjbPersistenceDiagramSupport(final EjbFacet facet) {
    myFacet = facet;
  }

  public EjbFacet getFacet() {
    return myFacet;
  }

  /**
   * The unit argument is ignored, so every unit shares the facet's tracker.
   */
  public ModificationTracker getModificationTracker(EjbJar ejbUnit) {
    return myFacet.getModificationTracker();
  }

  /**
   * Rebuilds the cache from scratch and keeps only entity beans that EjbUtil.isCMP accepts, so BMP
   * entities never appear on the diagram.
   */
  public void startDataModelUpdate(final EjbJar ejbUnit) {
    myPersistentObjects = new ArrayList<EntityBean>();
    for (com.intellij.javaee.model.xml.ejb.EntityBean myEntityBean : ejbUnit.getEnterpriseBeans().getEntities()) {
      if(EjbUtil.isCMP(myEntityBean, null)) {
        myPersistentObjects.add(myEntityBean);
      }
    }
    myClassMap = ContainerUtil.newMapFromValues(myPersistentObjects.iterator(), new Convertor<EntityBean, PsiClass>() {
      public PsiClass convert(EntityBean o) {
        return o.getEjbClass().getValue();
      }
    });
  }

  /**
   * After this, processEntities throws NullPointerException because it iterates the nulled list.
   * processSuper also fails once it reaches a superclass lookup in the nulled map.
   */
  public void finishDataModelUpdate() {
    myPersistentObjects = null;
    myClassMap = null;
  }

  /**
   * A null bean is passed through as a null PSI element rather than rejected.
   */
  public String getUniqueId(final EntityBean entityBean) {
    return PersistenceCommonUtil.getUniqueId(entityBean == null ? null : entityBean.getIdentifyingPsiElement());
  }

  /**
   * withSuper and withEmbeddable are ignored. Every cached CMP bean is reported under its ejb-name
   * until the processor returns false.
   */
  public void processEntities(final PairProcessor<? super EntityBean, String> processor, boolean withSuper, boolean withEmbeddable) {
    for (EntityBean entityBean : myPersistentObjects) {
      if (!processor.process(entityBean, entityBean.getEjbName().getValue())) return;
    }
  }

  /**
   * Walks the class hierarchy starting at the direct superclass and reports only classes that are
   * themselves cached CMP beans. These are named by their class string, not their ejb-name. An
   * unresolved bean class yields nothing.
   */
  public void processSuper(EntityBean entity, PairProcessor<? super EntityBean, String> processor) {
    final PsiClass psiClass = entity.getEjbClass().getValue();
    if (psiClass == null) return;
    for (PsiClass next : JamCommonUtil.getSuperClassList(psiClass.getSuperClass())) {
      final EntityBean bean = myClassMap.get(next);
      if (bean != null && !processor.process(bean, bean.getEjbClass().getStringValue())) {
        return;
      }
    }
  }

  /**
   * Each CMR field is reported with the ejb-name of the bean on the other side, or with null when
   * the field has no opposite.
   */
  public void processRelated(EntityBean entity, PairProcessor<? super JavaeeModelElement, String> processor) {
    for (CmrField field : entity.getCmrFields()) {
      final CmrField oppositeField = field.getOppositeField();
      if (!processor.process(field, oppositeField == null ? null : oppositeField.getEntityBeanName())) return;
    }
  }

  /**
   * Reports nothing, because CMP beans have no embedded parts here.
   */
  public void processEmbedded(EntityBean entity, PairProcessor<? super JavaeeModelElement, String> processor) {
  }

  /**
   * Each CMP field is reported under its field name, stopping when the processor returns false.
   */
  public void processAttributes(EntityBean entity, final PairProcessor<? super JavaeeModelElement, String> processor) {
    for (CmpField cmpField : entity.getCmpFields()) {
      if (!processor.process(cmpField, cmpField.getFieldName().getValue())) return;
    }
  }

  /**
   * Only CMR fields are valid here. With assertions off, any other element fails with
   * ClassCastException.
   */
  public EntityBean getAttributeTarget(final JavaeeModelElement modelElement) {
    assert modelElement instanceof CmrField;
    return ((CmrField)modelElement).getOppositeEntity();
  }

  public JavaeeModelElement getInverseSideAttribute(final JavaeeModelElement modelElement) {
    assert modelElement instanceof CmrField;
    return ((CmrField)modelElement).getOppositeField();
  }

  /**
   * Returns null for elements that are neither CMP nor CMR fields.
   */
  public String getAttributeName(final JavaeeModelElement element) {
    if (element instanceof CmpField) {
      return ((CmpField)element).getFieldName().getValue();
    }
    if (element instanceof CmrField) {
      return ((CmrField)element).getCmrFieldName().getValue();
    }
    return null;
  }

  public PsiType getAttributePsiType(final JavaeeModelElement attribute) {
    if (attribute instanceof CmpField) {
      return EjbUtil.findType((CmpField)attribute);
    }
    if (attribute instanceof CmrField) {
      return EjbUtil.findType((CmrField)attribute);
    }
    return null;
  }
  
  @NotNull
  public String getEntityTypeName(EntityBean entity) {
    return ElementPresentationManager.getTypeNameForObject(entity);
  }

  /**
   * A CMR attribute is labelled by its enclosing relation rather than by itself. For a relation
   * type name T and relation name "orders" the result is "T: orders". If the relation name is
   * empty, the result is just T.
   */
  @NotNull public String getAttributeTypeName(final JavaeeModelElement attribute) {
    if (attribute instanceof CmrField) {
      final EjbRelation relation = getEjbRelation(attribute);
      final String s = relation.getEjbRelationName().getValue();
      final String typeName = ElementPresentationManager.getTypeNameForObject(relation);
      return StringUtil.isEmpty(s) ? typeName : typeName + ": " + s;
    }
    return ElementPresentationManager.getTypeNameForObject(attribute);
  }

  /**
   * A CMP field counts as an id either by identity with the bean's primkey-field or by name match
   * in the primary key class. The name search includes inherited fields, so each field of a
   * compound key class is treated as an id.
   */
  public boolean isIdAttribute(final JavaeeModelElement modelElement) {
    if (modelElement instanceof CmpField) {
      final CmpField cmpField = (CmpField)modelElement;

      final EntityBean en = cmpField.getEntityBean();
      // Every CMP field is expected to belong to a bean.
      assert en != null;
      if (en.getPrimkeyField().getValue() == modelElement) {
        return true;
      }

      final PsiClass primKeyClass = en.getPrimKeyClass().getValue();
      final String name = cmpField.getFieldName().getValue();
      if (primKeyClass != null && StringUtil.isNotEmpty(name) && primKeyClass.findFieldByName(name, true) != null) return true;
    }
    return false;
  }

  @NotNull
  public String getAttributeMultiplicityLabel(final JavaeeModelElement modelElement, final JavaeeModelElement inverse, boolean mapped) {
    assert modelElement instanceof CmrField;
    final CmrField cmrField = (CmrField)modelElement;
    final Multiplicity mult;
    if (mapped) mult = cmrField.getMultiplicity().getValue();
    else {
      final CmrField opp = cmrField.getOppositeField();
      mult = opp != null ? opp.getMultiplicity().getValue() : null;
    }
    return mult == Multiplicity.MANY ? "*" : (mult == Multiplicity.ONE ? "1" : "?");
  }

  public Icon getEntityIcon(EntityBean entity) {
    return ElementPresentationManager.getIcon(entity);
  }

  /**
   * The key flag does not change the icon.
   */
  public Icon getAttributeIcon(final JavaeeModelElement element, boolean key) {
    return ElementPresentationManager.getIcon(element);
  }

  /**
   * Only five keys are answered; every other key leaves the sink untouched.
   */
  @NotNull public TypeSafeDataProvider createDataProvider(final PersistenceDiagram<EjbJar, EntityBean, JavaeeModelElement> diagram) {

    return new TypeSafeDataProvider() {
      public void calcData(final DataKey key, final DataSink sink) {
        if (PlatformDataKeys.HELP_ID.equals(key)) {
          sink.put(PlatformDataKeys.HELP_ID, "newEJBedit_module_rel");
        } else if (LangDataKeys.MODULE.equals(key)) {
          sink.put(LangDataKeys.MODULE, diagram.getUnit().getModule());
        } else if (LangDataKeys.MODULE_CONTEXT.equals(key)) {
          sink.put(LangDataKeys.MODULE_CONTEXT, diagram.getUnit().getModule());
        } else if(PlatformDataKeys.DELETE_ELEMENT_PROVIDER.equals(key)) {
          // A selected entity takes precedence over a selected attribute. Nothing is put when
          // neither is selected, so deletion is unavailable.
          final EntityBean entityBean = diagram.getSelectedEntity();
          final JavaeeModelElement modelElement = entityBean != null ? entityBean : diagram.getSelectedAttribute();
          if(modelElement != null) {
            sink.put(PlatformDataKeys.DELETE_ELEMENT_PROVIDER, new JavaeeDeleteProvider(modelElement, new DefaultUserResponse(modelElement)));
          }
        } else if(CommonDataKeys.NAVIGATABLE.equals(key)) {
          // An entity navigates to its bean class and an attribute to its identifying PSI element.
          // An element that is not Navigatable is wrapped in an OpenFileDescriptor at its text
          // offset, which requires its file to have a virtual file.
          PsiElement element = null;
          final EnterpriseBean entityBean = diagram.getSelectedEntity();
          if (entityBean != null) {
            element = entityBean.getEjbClass().getValue();
          } else {
            final JavaeeModelElement attribute = diagram.getSelectedAttribute();
            if (attribute != null) element = attribute.getIdentifyingPsiElement();
          }
          if(element instanceof Navigatable) {
            sink.put(CommonDataKeys.NAVIGATABLE, (Navigatable)element);
          } else if (element != null) {
            final VirtualFile file = element.getContainingFile().getVirtualFile();
            assert file != null;
            sink.put(CommonDataKeys.NAVIGATABLE, new OpenFileDescriptor(element.getProject(), file, element.getTextOffset()));
          }
        }
      }
    };
  }

  /**
   * Always returns false and performs no action.
   */
  public boolean processEditNode(final PersistenceDiagram<EjbJar, EntityBean, JavaeeModelElement> diagram, final EntityBean entityBean) {
    return false;
  }

  /**
   * Returns true even when the selection is not a CMR field and no dialog is shown.
   */
  public boolean processEditEdge(final PersistenceDiagram<EjbJar, EntityBean, JavaeeModelElement> diagram) {
    final JavaeeModelElement attribute = diagram.getSelectedAttribute();
    if (attribute instanceof CmrField) {
      final EditEjbRelationshipDialog dialog = new EditEjbRelationshipDialog(getEjbRelation(attribute));
      dialog.show();
    }
    return true;
  }

  /**
   * Opens the dialog prefilled with the unit and the two beans' ejb-names, with the source bean
   * first.
   */
  public void processCreateEdge(final PersistenceDiagram<EjbJar, EntityBean, JavaeeModelElement> diagram,
                                final EntityBean entityBean,
                                final EntityBean entityBean1) {
    final EditEjbRelationshipDialog dialog = new EditEjbRelationshipDialog(diagram.getUnit(), entityBean.getEjbName().getValue(), entityBean1.getEjbName().getValue());
    dialog.show();
  }

  /**
   * The graph view and edit mode are left unchanged.
   */
  public void customizeGraphView(final Graph2DView view, final EditMode editMode) {
  }

  /**
   * Casts to the XML-backed CMR field, so callers must pass one; a CmrField from another model
   * fails the cast. The nearest enclosing EjbRelation is asserted to exist.
   */
  static EjbRelation getEjbRelation(final JavaeeModelElement modelElement) {
    assert modelElement != null;
    final EjbRelation relation = ((com.intellij.javaee.model.xml.ejb.CmrField)modelElement).getParentOfType(EjbRelation.class, true);
    assert relation != null;
    return relation;
  }
}
