// Stand-in for the IDE host: a concurrent map whose values the memory manager may drop (held strongly here).
package com.intellij.util.containers;

public class ConcurrentSoftValueHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
}
