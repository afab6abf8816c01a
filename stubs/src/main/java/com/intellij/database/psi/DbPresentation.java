// Stand-in for the IDE host: how database objects are named to the user.
package com.intellij.database.psi;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.ObjectKind;

public class DbPresentation {
  /** The kind in lower case ("table", "sequence"): no dialect names it otherwise here. */
  public static String getPresentableName(ObjectKind kind, DatabaseDialectEx dialect) {
    return kind.name().toLowerCase();
  }
}
