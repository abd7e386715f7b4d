/*
 * Holds what a download run needs: the folder files go to, the executor that runs each fetch and
 * the priority its thread gets. Instances come only from Builder.build(), and the private
 * constructor fills each unset choice with a default, so a new setting must be stored on the
 * Builder and resolved there.
 */
package com.example.common.http.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where downloads go and what runs them.
 */
public class DownloadConfiguration {
    final File cacheDir;
    final ExecutorService taskExecutor;
    final int threadPriority;

    private DownloadConfiguration(Builder builder) {
        // With no folder set, the context's cache directory is used, so the Builder needs a
        // non-null context in that case.
        cacheDir = builder.cacheDir != null ? builder.cacheDir : builder.context.getCacheDir();
        // A supplied executor wins and threadPoolCoreSize then has no effect; otherwise a fixed
        // pool of that size, three by default, is made.
        taskExecutor = builder.taskExecutor != null ? builder.taskExecutor
                : Executors.newFixedThreadPool(builder.threadPoolCoreSize);
        threadPriority = builder.threadPriority;
    }

    public static class Builder {
        private final Context context;
        private File cacheDir;
        private ExecutorService taskExecutor;
        private int threadPriority = Thread.NORM_PRIORITY;
        private int threadPoolCoreSize = 3;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setTaskExecutor(ExecutorService taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        /** The size of the pool made when no executor is given. */
        public Builder setThreadPoolCoreSize(int threadPoolCoreSize) {
            this.threadPoolCoreSize = threadPoolCoreSize;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
