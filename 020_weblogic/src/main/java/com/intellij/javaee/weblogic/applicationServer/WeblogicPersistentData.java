package com.intellij.javaee.weblogic.applicationServer;

import com.intellij.javaee.oss.server.JavaeePersistentData;

/**
 * The settings of a WebLogic installation: its home (a BEA or Middleware home, or the server folder itself) and the
 * chosen WebLogic Server version ("" when none).
 */
public class WeblogicPersistentData extends JavaeePersistentData {
}
