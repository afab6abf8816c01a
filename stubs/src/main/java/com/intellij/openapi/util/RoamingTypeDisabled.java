// Stand-in for the IDE host: marks a component whose settings stay on this machine.
package com.intellij.openapi.util;

public interface RoamingTypeDisabled {
}
