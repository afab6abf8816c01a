/*
 * Represents a facet model element as a flat, non-directory virtual file. Its path joins the facet
 * pointer id, a type tag and the element name with slashes, and the static getPath builds the same
 * string from a facet. Each constructed file registers itself with the shared
 * FrameworkVirtualFileSystem, so a later lookup by that path finds it. Validity follows whether
 * the facet pointer still resolves.
 */
package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * An element of a facet's model (a servlet, a bean) as a file of the framework file system, at "facet id/type/name".
 */
public abstract class FrameworkElementAsVirtualFileImpl<F extends Facet> extends VirtualFile {
  private final FacetPointer<F> myFacetPointer;
  private final String myPath;
  private final String myElementName;

  protected FrameworkElementAsVirtualFileImpl(FacetPointer<F> facetPointer, String type, String elementName) {
    myFacetPointer = facetPointer;
    myElementName = elementName;
    myPath = facetPointer.getId() + "/" + type + "/" + elementName;
    // Registration uses putIfAbsent, so if a file with this path is already registered, this
    // instance is not stored and lookups keep returning the first one.
    FrameworkVirtualFileSystem.getJ2EEInstance().addFile(this);
  }

  public static String getPath(Facet facet, String type, String elementName) {
    return FacetPointersManager.constructId(facet) + "/" + type + "/" + elementName;
  }

  public F findFacet() {
    return myFacetPointer.getFacet();
  }

  public String getElementName() {
    return myElementName;
  }

  @Override
  public String getName() {
    return myElementName;
  }

  @Override
  public String getPath() {
    return myPath;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    // The file is valid only while the pointer yields a facet.
    return findFacet() != null;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile[] getChildren() {
    return new VirtualFile[0];
  }
}
