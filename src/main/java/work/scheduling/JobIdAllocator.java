package work.scheduling;

import androidx.work.impl.WorkDatabase;

import app.storage.PreferenceEntry;

/**
 * Allocates job scheduler ids, keeping the next id as a preference
 * in the {@link WorkDatabase}.
 */
public final class JobIdAllocator {

    public final WorkDatabase database;

    public JobIdAllocator(WorkDatabase database) {
        this.database = database;
    }

    public int nextJobId(int maximum) {
        // Locks on the class, so allocators over any database hand out ids one at a time.
        synchronized (JobIdAllocator.class) {
            WorkDatabase db = database;
            db.c();
            int nextJobSchedulerId;
            try {
                // get assignment (n)
                Long value = db.j().m("next_job_scheduler_id");
                boolean exists=value!=null;
                nextJobSchedulerId = exists ? value.intValue() : 0;
                // increment for following value (n+1)
                int value1= nextJobSchedulerId != Integer.MAX_VALUE ? nextJobSchedulerId+1 : 0;
                db.j().p(new PreferenceEntry("next_job_scheduler_id", value1));
                db.h();
            } finally {
                db.f();
            }

            int result;
            // Example: with maximum 100, a stored 101 returns 0 and leaves 1 for the next call.
            if (nextJobSchedulerId >= 0 && nextJobSchedulerId <= maximum) {
                result = nextJobSchedulerId;
            } else {
                // out of range: hand out 0 and continue from 1
                result = 0;
                database.j().p(new PreferenceEntry("next_job_scheduler_id", result + 1));
            }
            return result;
        }
    }
}
