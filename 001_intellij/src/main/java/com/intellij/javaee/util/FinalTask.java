package com.intellij.javaee.util;

/**
 * The last task a {@link SequentialTaskExecutor} runs: tasks queued after it are dropped.
 */
public interface FinalTask extends Runnable {
}
