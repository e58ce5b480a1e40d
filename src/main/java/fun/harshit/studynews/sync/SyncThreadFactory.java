/*
 * Lets an executor create every thread through SyncEngine.newThread, which receives the Runnable
 * the executor passes in.
 */
package fun.harshit.studynews.sync;

import java.util.concurrent.ThreadFactory;

public final class SyncThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return SyncEngine.newThread(runnable);
    }
}
