// Stand-in for the IDE host: a list meant for few elements (here a plain ArrayList).
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
