// Stand-in for the IDE host: the modality a UI-thread task runs in; one state here, as there are no modal dialogs.
package com.intellij.openapi.application;

import java.awt.Component;

public final class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();

  private ModalityState() {
  }

  public static ModalityState current() {
    return NON_MODAL;
  }

  public static ModalityState stateForComponent(Component component) {
    return NON_MODAL;
  }
}
