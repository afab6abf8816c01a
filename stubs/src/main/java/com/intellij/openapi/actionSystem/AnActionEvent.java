// Stand-in for the IDE host: the event an action is invoked with.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
