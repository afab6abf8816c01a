/*
 * Validates a Java EE facet in the facet editor by checking that some artifact of the facet type's
 * artifact types contains the facet's resources, and offers a quick fix when none does. The fix
 * either creates a new exploded artifact or lets the user choose between creating one and
 * including the facet in an existing top-level candidate artifact. Both paths end in
 * doIncludeInArtifact, which edits the artifact layout through the project-structure artifacts
 * context, rebuilds the editor trees and selects the artifact. The facet editor context must be a
 * FacetEditorContextBase, because that is how the artifacts context is reached.
 */
package com.intellij.javaee.facet;

import com.intellij.facet.impl.ui.FacetEditorContextBase;
import com.intellij.facet.ui.FacetConfigurationQuickFix;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.artifact.JavaeeArtifactUtilImpl;
import com.intellij.javaee.ui.packaging.JavaeeFacetClassesPackagingElement;
import com.intellij.openapi.roots.ui.configuration.ProjectStructureConfigurable;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactEditorEx;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.artifacts.ModifiableArtifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.elements.ArtifactElementType;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.ui.ArtifactEditor;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class JavaeeFacetEditorValidator extends FacetEditorValidator {
  private final FacetEditorContext myContext;
  private final JavaeeFacet myFacet;

  public JavaeeFacetEditorValidator(JavaeeFacet facet, FacetEditorContext context) {
    myFacet = facet;
    myContext = context;
  }

  @NotNull
  public ValidationResult check() {
    final ArtifactsStructureConfigurableContext context = getArtifactsContext();
    final JavaeeFacetType<?,?> facetType = (JavaeeFacetType<?, ?>)myFacet.getType();
    final Collection<? extends ArtifactType> artifactTypes = facetType.getArtifactTypes();
    final JavaeeArtifactUtilImpl artifactUtil = (JavaeeArtifactUtilImpl)JavaeeArtifactUtil.getInstance();
    final Collection<Artifact> existingArtifacts = artifactUtil.getArtifactsContainingFacet(myFacet, context, artifactTypes, false);
    // An error is reported only when no artifact of the facet type's artifact types already
    // contains the facet; otherwise the result is OK.
    if (existingArtifacts.isEmpty()) {
      List<Artifact> allArtifacts = new ArrayList<Artifact>();
      for (ArtifactType type : artifactTypes) {
        allArtifacts.addAll(context.getArtifactModel().getArtifactsByType(type));
      }
      // Gathers every artifact referenced by an artifact packaging element inside the candidates.
      // References that do not resolve in the context are dropped by addIfNotNull, and returning
      // true keeps the traversal going over all elements.
      final Set<Artifact> includedArtifacts = new HashSet<Artifact>();
      for (Artifact artifact : allArtifacts) {
        ArtifactUtil.processPackagingElements(artifact, ArtifactElementType.ARTIFACT_ELEMENT_TYPE, new Processor<ArtifactPackagingElement>() {
          public boolean process(ArtifactPackagingElement artifactPackagingElement) {
            ContainerUtil.addIfNotNull(artifactPackagingElement.findArtifact(context), includedArtifacts);
            return true;
          }
        }, context, true);
      }
      // Leaves only candidates that no other candidate embeds: with A containing B, only A is
      // offered.
      allArtifacts.removeAll(includedArtifacts);
      // With no candidates left, only creation is offered; otherwise the include fix is used, and
      // its popup still offers creation.
      FacetConfigurationQuickFix fix = allArtifacts.isEmpty() ? new CreateArtifactQuickFix(context, facetType) : new IncludeInArtifactQuickFix(allArtifacts, context, facetType);
      return new ValidationResult("'" + myFacet.getName() + "' Facet resources are not included in an artifact", fix);
    }
    return ValidationResult.OK;
  }

  private ArtifactsStructureConfigurableContext getArtifactsContext() {
    // Throws ClassCastException if the facet editor context is not a FacetEditorContextBase.
    return ((FacetEditorContextBase)myContext).getArtifactsStructureContext();
  }

  /**
   * Quick fix used when no existing artifact is a candidate; it creates and fills a new one
   * directly.
   */
  private class CreateArtifactQuickFix extends FacetConfigurationQuickFix {
    private final ArtifactsStructureConfigurableContext myContext;
    private final JavaeeFacetType<?, ?> myFacetType;

    public CreateArtifactQuickFix(ArtifactsStructureConfigurableContext context, final JavaeeFacetType<?, ?> facetType) {
      super("Create Artifact");
      myContext = context;
      myFacetType = facetType;
    }

    public void run(JComponent place) {
      createArtifact(myFacetType, myContext);
    }
  }

  private void doIncludeInArtifact(final Artifact artifact) {
    final ArtifactsStructureConfigurableContext context = getArtifactsContext();
    // The layout change runs inside editLayout, so it applies to the context's editable copy of
    // the artifact rather than the saved one.
    context.editLayout(artifact, new Runnable() {
      public void run() {
        final CompositePackagingElement<?> root = context.getRootElement(artifact);
        // addOrFindChild returns a matching existing child rather than adding a second one, so
        // including the same facet twice does not duplicate the resources element.
        root.addOrFindChild(JavaeeArtifactUtil.getInstance().createFacetResourcesElement(myFacet));

        // Application facets get only the resources element. Other facet types also get their
        // classes, placed in a directory at the type's default URI, which is created if absent.
        if (!JavaeeApplicationFacet.ID.equals(myFacet.getTypeId())) {
          String uri = ((JavaeeFacetType<?,?>)myFacet.getType()).getDefaultUriForDirectory();
          final PackagingElement<?> facetClasses = JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(myFacet, context);
          PackagingElementFactory.getInstance().getOrCreateDirectory(root, uri).addOrFindChild(facetClasses);
        }
      }
    });

    // Rebuilding the editor's trees makes the new elements visible, and the artifact is then
    // selected in Project Structure.
    final ArtifactEditor artifactEditor = context.getOrCreateEditor(artifact);
    ((ArtifactEditorEx)artifactEditor).rebuildTries();
    ProjectStructureConfigurable.getInstance(myContext.getProject()).select(artifact, true);
  }

  private class IncludeInArtifactQuickFix extends FacetConfigurationQuickFix {
    private final List<Artifact> myExistingArtifacts;
    private final ArtifactsStructureConfigurableContext myContext;
    private final JavaeeFacetType<?,?> myFacetType;

    public IncludeInArtifactQuickFix(List<Artifact> existingArtifacts,
                                     ArtifactsStructureConfigurableContext context,
                                     JavaeeFacetType<?,?> facetType) {
      myExistingArtifacts = existingArtifacts;
      myContext = context;
      myFacetType = facetType;
    }

    public void run(JComponent place) {
      final String createTitle = "Create Artifact";
      // With exactly one candidate its name is in the label, e.g. "Include in 'app'"; with
      // several, a generic label leads to a second popup.
      final String includeTitle = myExistingArtifacts.size() == 1 ? "Include in '" + myExistingArtifacts.get(0).getName() + "'"
                                                                  :  "Include in artifact...";
      final ListPopup popup = JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<String>(null, createTitle, includeTitle) {
        @Override
        public PopupStep onChosen(String selectedValue, boolean finalChoice) {
          // The choice is recognised by comparing the selected label with the create title.
          if (createTitle.equals(selectedValue)) {
            createArtifact(myFacetType, myContext);
            return FINAL_CHOICE;
          }
          return includeInArtifact();
        }
      });
      popup.showUnderneathOf(place);
    }

    private PopupStep includeInArtifact() {
      // A single candidate is filled at once, and the popup closes.
      if (myExistingArtifacts.size() == 1) {
        doIncludeInArtifact(myExistingArtifacts.get(0));
        return PopupStep.FINAL_CHOICE;
      }
      // Nested popup step listing each candidate with its type icon and name; picking one fills it
      // and closes the popup.
      return new BaseListPopupStep<Artifact>("Select Artifact", myExistingArtifacts) {
        @Override
        public Icon getIconFor(Artifact aValue) {
          return aValue.getArtifactType().getIcon();
        }

        @NotNull
        @Override
        public String getTextFor(Artifact value) {
          return value.getName();
        }

        @Override
        public PopupStep onChosen(Artifact selectedValue, boolean finalChoice) {
          doIncludeInArtifact(selectedValue);
          return FINAL_CHOICE;
        }
      };
    }
  }

  private void createArtifact(final JavaeeFacetType<?, ?> facetType, final ArtifactsStructureConfigurableContext context) {
    // The name is suggested from the module name, facet name and facet type id. The artifact is
    // added with the type's exploded artifact type to the context's modifiable model and filled
    // immediately, so it starts out holding the facet's resources.
    String artifactName = JavaeeUtil.suggestArtifactName(myFacet.getModule().getName(), myFacet.getName(), myFacet.getTypeId());
    final ModifiableArtifact artifact = context.getOrCreateModifiableArtifactModel().addArtifact(artifactName, facetType.getExplodedArtifactType());
    doIncludeInArtifact(artifact);
  }

}
