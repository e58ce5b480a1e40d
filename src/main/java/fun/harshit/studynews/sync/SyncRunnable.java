/*
 * Carries one payload to SyncEngine when run. Kind 0 hands over a single SyncRec through
 * emitRecord, and any other kind hands over a List through emitRecords.
 */
package fun.harshit.studynews.sync;

import java.util.List;

public final class SyncRunnable implements Runnable {
    public final int kind;
    /**
     * Stored as Object and cast only inside run. A payload that does not match kind fails when the
     * task executes, not when it is created.
     */
    public final Object payload;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SyncRec rec = (SyncRec) this.payload;
                SyncEngine.emitRecord(rec);
                return;
            default:
                List recs = (List) this.payload;
                SyncEngine.emitRecords(recs);
                return;
        }
    }

    public SyncRunnable(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }
}
