// Stand-in for the IDE host: counts the changes of the source model outside code blocks (raised by whoever changes it).
package com.intellij.psi.util;

import com.intellij.openapi.util.SimpleModificationTracker;

public interface PsiModificationTracker {
  SimpleModificationTracker OUT_OF_CODE_BLOCK_MODIFICATION_COUNT = new SimpleModificationTracker();
}
