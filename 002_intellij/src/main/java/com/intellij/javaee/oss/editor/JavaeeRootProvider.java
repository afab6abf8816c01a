/*
 * Builds the file editor for a Java EE DOM root element, taking the editor title and big icon from
 * a server integration and leaving the editing panel to subclasses. The constructor fixes the
 * integration and a weight, and createEditor wraps the subclass panel in a DomFileEditor through a
 * factory.
 */
package com.intellij.javaee.oss.editor;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.module.view.AbstractJavaeeFileEditorProvider;
import com.intellij.javaee.oss.JavaeeBundle;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.openapi.util.Factory;
import com.intellij.util.xml.ui.CommittablePanel;
import com.intellij.util.xml.ui.DomFileEditor;
import com.intellij.util.xml.ui.PerspectiveFileEditor;

import org.jetbrains.annotations.NotNull;

public abstract class JavaeeRootProvider<T extends JavaeeDomModelElement, F extends JavaeeFacet> extends AbstractJavaeeFileEditorProvider<T, F> {
  private final JavaeeIntegration myIntegration;
  /**
   * Returned unchanged by getWeight and not used otherwise in this class.
   */
  private final double myWeight;

  protected JavaeeRootProvider(Class<T> modelElementClass, FacetTypeId<F> facetTypeId, JavaeeIntegration integration, double weight) {
    super(modelElementClass, facetTypeId);
    myIntegration = integration;
    myWeight = weight;
  }

  private JavaeeIntegration getIntegration() {
    return myIntegration;
  }

  public double getWeight() {
    return myWeight;
  }

  protected String getTitle() {
    // The "Editor.title" bundle text gets the integration's name as its argument.
    return JavaeeBundle.getText("Editor.title", getIntegration().getName());
  }

  @NotNull
  protected PerspectiveFileEditor createEditor(@NotNull final T root, @NotNull final F facet) {
    final DomFileEditor editor = DomFileEditor.createDomFileEditor(getTitle(), getIntegration().getBigIcon(), root,
                                                                                        new Factory<CommittablePanel>() {
      public CommittablePanel create() {
        return createPanel(root, facet);
      }
    });
    return editor;
  }

  /**
   * Supplies the panel the editor shows and commits for the given root and facet.
   */
  protected abstract CommittablePanel createPanel(@NotNull T root, @NotNull F facet);
}
