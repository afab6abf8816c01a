/*
 * Holds the libraries of a fixed "application_server_libraries" level that cannot be edited
 * through the table. It looks up framework libraries tied to a named server by scanning the
 * libraries and keeping those whose properties name that server. The static overload lets callers
 * run the same filter over any library iterator.
 */
package com.intellij.j2ee.appServerIntegrations.impl;

import com.intellij.javaee.appServers.library.AppServerFrameworkLibraryProperties;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.impl.libraries.LibraryTableBase;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryTablePresentation;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class AppServersLibraryTable extends LibraryTableBase {
  public String getTableLevel() {
     return "application_server_libraries";
   }

   public LibraryTablePresentation getPresentation() {
     return ApplicationServersManagerImpl.APPSERVER_LIBRARY_TABLE_PRESENTATION;
   }

   public boolean isEditable() {
     return false;
   }

   @NotNull
   public List<Pair<Library, AppServerFrameworkLibraryProperties>> getApplicationServerFrameworkLibraries(@NotNull String applicationServerName) {
     return getApplicationServerFrameworkLibraries(applicationServerName, getLibraryIterator());
   }

   @NotNull
   public static List<Pair<Library,AppServerFrameworkLibraryProperties>> getApplicationServerFrameworkLibraries(@NotNull String applicationServerName,
                                                                  final Iterator<Library> iterator) {
     List<Pair<Library, AppServerFrameworkLibraryProperties>> list = new ArrayList<Pair<Library, AppServerFrameworkLibraryProperties>>();
     while (iterator.hasNext()) {
       // Every library the iterator returns must be a LibraryEx, or the cast throws
       // ClassCastException.
       LibraryEx library = (LibraryEx)iterator.next();
       final LibraryProperties properties = library.getProperties();
       // Libraries without properties of this type are skipped, so a plain library never matches.
       if (properties instanceof AppServerFrameworkLibraryProperties) {
         final AppServerFrameworkLibraryProperties libraryProperties = (AppServerFrameworkLibraryProperties)properties;
         // The match is exact and case-sensitive, and results keep iterator order; if nothing
         // matches, the result is an empty list rather than null.
         if (applicationServerName.equals(libraryProperties.getServerName())){
           list.add(Pair.<Library, AppServerFrameworkLibraryProperties>create(library, libraryProperties));
         }
       }
     }
     return list;
   }
 }
