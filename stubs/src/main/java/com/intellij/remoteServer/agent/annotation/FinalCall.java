// Stand-in for the IDE host: marks the last call of an agent.
package com.intellij.remoteServer.agent.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FinalCall {
}
