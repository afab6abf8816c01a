/*
 * Packaging element that stands in for the main deployment descriptor and the default ORM
 * descriptor of one JPA facet. The facet is held through a pointer. The constructor creates that
 * pointer from a facet and loadState creates it from a saved id, while getState writes the id back
 * out, so the two state methods must stay in step. getSubstitution resolves the pointer and
 * expands the element into file copies, and the presentation, equality check and toString all read
 * the same pointer.
 */
package com.intellij.jpa.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.ui.DelegatedPackagingElementPresentation;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaDescriptorsPackagingElement extends ComplexPackagingElement<JpaDescriptorsPackagingElement.JpaDescriptorsPackagingElementState> {
	/**
	 * Null when the element was built without a facet or loaded from a state with no id, and each
	 * method here that reads it handles null.
	 */
	private FacetPointer<JpaFacet> myFacetPointer;
	/**
	 * Kept so that loadState can reach this project's pointer manager when it rebuilds the pointer
	 * from an id.
	 */
	private final Project myProject;

	public JpaDescriptorsPackagingElement(final Project project, final JpaFacet facet) {
		super(JpaDescriptorsPackagingElementType.getInstance());
		myProject = project;
		myFacetPointer = facet != null ? FacetPointersManager.getInstance(project).create(facet) : null;
	}

	/**
	 * Each descriptor whose config file and virtual file both exist becomes one copy that
	 * recreates its directory path in the output. With both present the list holds two elements
	 * with the main descriptor first, and an unresolved facet gives an empty list.
	 */
	public List<? extends PackagingElement<?>> getSubstitution(@NotNull PackagingElementResolvingContext context, @NotNull ArtifactType artifactType) {
      final JpaFacet facet = getFacet();
		if (facet != null) {
			final List<PackagingElement<?>> descriptors = new ArrayList<PackagingElement<?>>();
			final ConfigFile mainDd = facet.getMainDeploymentDescriptor();
			final ConfigFile defOrmDd = facet.getDefaultORMDescriptor();
			final VirtualFile persistenceXml = mainDd != null ? mainDd.getVirtualFile() : null;
			final VirtualFile defOrmXml = defOrmDd != null ? defOrmDd.getVirtualFile() : null;

			final PackagingElementFactory factory = PackagingElementFactory.getInstance();
			if (persistenceXml != null) {
				final ConfigFileMetaData metaData = mainDd.getMetaData();
				descriptors.add(factory.createFileCopyWithParentDirectories(persistenceXml.getPath(), metaData.getDirectoryPath(), metaData.getFileName()));
			}
			if (defOrmXml != null) {
				final ConfigFileMetaData metaData = defOrmDd.getMetaData();
				descriptors.add(factory.createFileCopyWithParentDirectories(defOrmXml.getPath(), metaData.getDirectoryPath(), metaData.getFileName()));
			}
			return descriptors;
		}
		return Collections.emptyList();
	}

	public PackagingElementPresentation createPresentation(@NotNull ArtifactEditorContext context) {
      return new DelegatedPackagingElementPresentation(new JpaDescriptorsNodePresentation(myFacetPointer));
	}

	public boolean isEqualTo(@NotNull final PackagingElement<?> element) {
		// Two elements match only when both point to the same facet, so an element with a null
		// pointer equals nothing, not even itself.
		return element instanceof JpaDescriptorsPackagingElement && myFacetPointer != null && myFacetPointer.equals(((JpaDescriptorsPackagingElement) element).myFacetPointer);
	}

	public JpaDescriptorsPackagingElementState getState() {
		final JpaDescriptorsPackagingElementState state = new JpaDescriptorsPackagingElementState();
		state.myFacetPointer = myFacetPointer != null ? myFacetPointer.getId() : null;
		return state;
	}

	public void loadState(final JpaDescriptorsPackagingElementState state) {
		final String pointer = state.myFacetPointer;
		// A missing id clears the pointer instead of keeping the one set by the constructor.
		myFacetPointer = pointer != null ? FacetPointersManager.getInstance(myProject).<JpaFacet>create(pointer) : null;
	}

   @NotNull
   public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
		return PackagingElementOutputKind.DIRECTORIES_WITH_CLASSES;
	}

	public String toString() {
		return "jpa-resources:" + (myFacetPointer != null ? myFacetPointer.getFacetName() + "(" + myFacetPointer.getModuleName() + ")" : "null");
	}

	@Nullable
	public JpaFacet getFacet() {
		return myFacetPointer != null ? myFacetPointer.getFacet(): null;
	}

	/**
	 * Serialized form that holds only the pointer id, stored under the attribute name facet.
	 */
	public static class JpaDescriptorsPackagingElementState {
		@Attribute("facet")
		public String myFacetPointer;
	}
}
