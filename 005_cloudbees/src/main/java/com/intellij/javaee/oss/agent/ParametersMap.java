package com.intellij.javaee.oss.agent;

import java.util.HashMap;

/**
 * Named text parameters the IDE side sends to an agent.
 */
public class ParametersMap extends HashMap<String, String> {
}
