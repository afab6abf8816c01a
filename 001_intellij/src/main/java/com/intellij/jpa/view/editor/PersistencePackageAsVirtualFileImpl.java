/*
 * Exposes a persistence unit as a virtual file by keeping only its facet and unit name, and looks
 * the unit up again by that name whenever it is needed. Validity, equality and the path all derive
 * from those two values.
 */
package com.intellij.jpa.view.editor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;

/** A persistence unit as a file that a console is opened for: named by its unit, in its facet's module. */
public class PersistencePackageAsVirtualFileImpl extends VirtualFile implements PersistencePackagePointer {
  private final PersistenceFacet myFacet;
  private final String myUnitName;

  private PersistencePackageAsVirtualFileImpl(PersistenceFacet facet, String unitName) {
    myFacet = facet;
    myUnitName = unitName;
  }

  public static PersistencePackageAsVirtualFileImpl findFile(PersistencePackage unit, PersistenceFacet facet) {
    // Only the name is kept, so the file stays usable after the unit object it was made from is
    // replaced, as long as the name remains.
    return new PersistencePackageAsVirtualFileImpl(facet, unit.getName().getValue());
  }

  @Override
  public String getElementName() {
    return myUnitName;
  }

  @Override
  public PersistenceFacet getPersistenceFacet() {
    return myFacet;
  }

  @Override
  public PersistencePackage findElement() {
    return myFacet.getPersistenceUnits().stream().filter(unit -> myUnitName.equals(unit.getName().getValue())).findFirst().orElse(null);
  }

  @Override
  public String getName() {
    return myUnitName;
  }

  @Override
  public String getPath() {
    // Module app and unit pu give the path app/pu.
    return myFacet.getModule().getName() + "/" + myUnitName;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    // Becomes invalid once no unit of the facet has this name, as after a rename or removal.
    return findElement() != null;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile[] getChildren() {
    return new VirtualFile[0];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PersistencePackageAsVirtualFileImpl && ((PersistencePackageAsVirtualFileImpl)o).myFacet.equals(myFacet) &&
           ((PersistencePackageAsVirtualFileImpl)o).myUnitName.equals(myUnitName);
  }

  @Override
  public int hashCode() {
    // Hashing the name alone stays consistent with equals, since equal files share the name.
    return myUnitName.hashCode();
  }
}
