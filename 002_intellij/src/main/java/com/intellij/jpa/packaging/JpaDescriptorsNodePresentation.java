/*
 * Renders the artifact-editor tree node for one JPA facet's descriptors. The label quotes the
 * facet's module name, and render pairs that label with the JPA icon.
 */
package com.intellij.jpa.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.packaging.ui.TreeNodePresentation;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.JavaeeIcons;

import org.jetbrains.annotations.NotNull;

public class JpaDescriptorsNodePresentation extends TreeNodePresentation {
	private final FacetPointer<JpaFacet> myFacetPointer;

	public JpaDescriptorsNodePresentation(final FacetPointer<JpaFacet> facetPointer) {
		myFacetPointer = facetPointer;
	}

	public String getPresentableName() {
		// With a module named app the label reads 'app' JPA descriptors, and a null pointer gives
		// '<unknown>' in place of the module name.
		return "'" + (myFacetPointer != null ? myFacetPointer.getModuleName() : "<unknown>") + "' JPA descriptors";
	}

	public void render(@NotNull final PresentationData presentationData, final SimpleTextAttributes mainAttributes, final SimpleTextAttributes commentAttributes) {
		presentationData.setIcon(JavaeeIcons.JPA_ICON);
		presentationData.addText(getPresentableName(), mainAttributes);
	}

	public int getWeight() {
		return 10;
	}
}
