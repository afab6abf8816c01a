// Stand-in for the IDE host: an in-memory library table with its modifiable models, listeners and XML state
// (<library name=".." type="kind"><properties .../><CLASSES><root url=".."/></CLASSES>...</library>).
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryKind;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.xmlb.XmlSerializer;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LibraryTableBase implements LibraryTable, Disposable, JDOMExternalizable {
  private final List<LibraryImpl> myLibraries = new ArrayList<>();
  private final List<Listener> myListeners = new CopyOnWriteArrayList<>();

  @Override
  public synchronized Library[] getLibraries() {
    return myLibraries.toArray(new Library[0]);
  }

  @Override
  public Library getLibraryByName(String name) {
    for (Library library : getLibraries()) {
      if (name != null && name.equals(library.getName())) return library;
    }
    return null;
  }

  @Override
  public Iterator<Library> getLibraryIterator() {
    return List.of(getLibraries()).iterator();
  }

  public ModifiableModelEx getModifiableModel() {
    return new TableModel();
  }

  @Override
  public void addListener(Listener listener) {
    myListeners.add(listener);
  }

  @Override
  public void removeListener(Listener listener) {
    myListeners.remove(listener);
  }

  /** Disposes and drops every library; the table stays usable. */
  @Override
  public synchronized void dispose() {
    for (LibraryImpl library : myLibraries) {
      library.dispose();
    }
    myLibraries.clear();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readExternal(Element element) throws InvalidDataException {
    List<LibraryImpl> read = new ArrayList<>();
    for (Element libraryElement : (List<Element>)element.getChildren("library")) {
      LibraryKind kind = LibraryKind.findById(libraryElement.getAttributeValue("type"));
      LibraryImpl library = new LibraryImpl(libraryElement.getAttributeValue("name"),
                                            kind instanceof PersistentLibraryKind ? (PersistentLibraryKind<?>)kind : null);
      Element propertiesElement = libraryElement.getChild("properties");
      if (library.myProperties != null && propertiesElement != null) {
        XmlSerializer.deserializeInto(library.myProperties, propertiesElement);
      }
      // Only CLASSES and SOURCES are read here, because the stub's OrderRootType.getAllTypes()
      // returns just those two; roots of the IDE's other kinds, such as JAVADOC, are dropped.
      for (OrderRootType rootType : OrderRootType.getAllTypes()) {
        Element rootsElement = libraryElement.getChild(rootType.name());
        if (rootsElement == null) continue;
        for (Element root : (List<Element>)rootsElement.getChildren("root")) {
          library.myRoots.computeIfAbsent(rootType, t -> new ArrayList<>()).add(root.getAttributeValue("url"));
        }
      }
      read.add(library);
    }
    synchronized (this) {
      myLibraries.addAll(read);
    }
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    for (Library library : getLibraries()) {
      LibraryImpl impl = (LibraryImpl)library;
      Element libraryElement = new Element("library");
      if (impl.myName != null) libraryElement.setAttribute("name", impl.myName);
      if (impl.myKind != null) libraryElement.setAttribute("type", impl.myKind.getKindId());
      if (impl.myProperties != null) {
        Element propertiesElement = new Element("properties");
        XmlSerializer.serializeInto(impl.myProperties, propertiesElement);
        libraryElement.addContent(propertiesElement);
      }
      for (OrderRootType rootType : OrderRootType.getAllTypes()) {
        Element rootsElement = new Element(rootType.name());
        for (String url : impl.myRoots.getOrDefault(rootType, List.of())) {
          rootsElement.addContent(new Element("root").setAttribute("url", url));
        }
        libraryElement.addContent(rootsElement);
      }
      element.addContent(libraryElement);
    }
  }

  /** A table model that can create libraries of a given kind. */
  public interface ModifiableModelEx extends LibraryTable.ModifiableModel {
    Library createLibrary(String name, PersistentLibraryKind<?> kind);
  }

  private final class TableModel implements ModifiableModelEx {
    private final List<LibraryImpl> myModelLibraries;
    private final List<LibraryImpl> myOriginal;

    private TableModel() {
      synchronized (LibraryTableBase.this) {
        myOriginal = new ArrayList<>(myLibraries);
      }
      myModelLibraries = new ArrayList<>(myOriginal);
    }

    @Override
    public Library createLibrary(String name) {
      return createLibrary(name, null);
    }

    @Override
    public Library createLibrary(String name, PersistentLibraryKind<?> kind) {
      LibraryImpl library = new LibraryImpl(name, kind);
      myModelLibraries.add(library);
      return library;
    }

    @Override
    public void removeLibrary(Library library) {
      myModelLibraries.remove(library);
    }

    @Override
    public Iterator<Library> getLibraryIterator() {
      return new ArrayList<Library>(myModelLibraries).iterator();
    }

    @Override
    public void commit() {
      List<LibraryImpl> added = new ArrayList<>(myModelLibraries);
      added.removeAll(myOriginal);
      List<LibraryImpl> removed = new ArrayList<>(myOriginal);
      removed.removeAll(myModelLibraries);
      for (LibraryImpl library : removed) {
        for (Listener listener : myListeners) listener.beforeLibraryRemoved(library);
      }
      synchronized (LibraryTableBase.this) {
        myLibraries.removeAll(removed);
        myLibraries.addAll(added);
      }
      for (LibraryImpl library : removed) {
        for (Listener listener : myListeners) listener.afterLibraryRemoved(library);
        library.dispose();
      }
      for (LibraryImpl library : added) {
        for (Listener listener : myListeners) listener.afterLibraryAdded(library);
      }
    }
  }

  private final class LibraryImpl implements LibraryEx {
    private String myName;
    private final PersistentLibraryKind<?> myKind;
    private LibraryProperties myProperties;
    private final Map<OrderRootType, List<String>> myRoots = new LinkedHashMap<>();
    private boolean myDisposed;

    private LibraryImpl(String name, PersistentLibraryKind<?> kind) {
      myName = name;
      myKind = kind;
      myProperties = kind == null ? null : kind.createDefaultProperties();
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String[] getUrls(OrderRootType rootType) {
      return myRoots.getOrDefault(rootType, List.of()).toArray(new String[0]);
    }

    @Override
    public LibraryProperties getProperties() {
      return myProperties;
    }

    @Override
    public boolean isDisposed() {
      return myDisposed;
    }

    @Override
    public void dispose() {
      myDisposed = true;
    }

    @Override
    public ModifiableModelEx getModifiableModel() {
      return new LibraryModel(this);
    }

    @Override
    public String toString() {
      return "Library " + myName;
    }
  }

  private final class LibraryModel implements LibraryEx.ModifiableModelEx {
    private final LibraryImpl myLibrary;
    private String myName;
    private LibraryProperties myProperties;
    private final Map<OrderRootType, List<String>> myRoots = new LinkedHashMap<>();

    private LibraryModel(LibraryImpl library) {
      myLibrary = library;
      myName = library.myName;
      // The properties object is shared with the library, not copied as the IDE does, so changing
      // its fields shows on the library before commit(), and isChanged() cannot see it.
      myProperties = library.myProperties;
      library.myRoots.forEach((type, urls) -> myRoots.put(type, new ArrayList<>(urls)));
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public void setName(String name) {
      myName = name;
    }

    @Override
    public String[] getUrls(OrderRootType rootType) {
      return myRoots.getOrDefault(rootType, List.of()).toArray(new String[0]);
    }

    @Override
    public void addRoot(String url, OrderRootType rootType) {
      myRoots.computeIfAbsent(rootType, t -> new ArrayList<>()).add(url);
    }

    @Override
    public void setProperties(LibraryProperties properties) {
      myProperties = properties;
    }

    @Override
    public boolean isChanged() {
      return !java.util.Objects.equals(myName, myLibrary.myName) || myProperties != myLibrary.myProperties
             || !myRoots.equals(myLibrary.myRoots);
    }

    @Override
    public void commit() {
      boolean renamed = !java.util.Objects.equals(myName, myLibrary.myName);
      myLibrary.myName = myName;
      myLibrary.myProperties = myProperties;
      myLibrary.myRoots.clear();
      myLibrary.myRoots.putAll(myRoots);
      boolean inTable;
      synchronized (LibraryTableBase.this) {
        inTable = myLibraries.contains(myLibrary);
      }
      if (renamed && inTable) {
        for (Listener listener : myListeners) listener.afterLibraryRenamed(myLibrary);
      }
    }

    @Override
    public void dispose() {
    }
  }
}
