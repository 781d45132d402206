/*
 * Checks that JobIdAllocator, over the in-memory WorkDatabase stub, hands out consecutive ids from
 * 0, stores the next one under next_job_scheduler_id, and wraps to 0 past the given maximum.
 */
package work.scheduling;

import static org.junit.Assert.assertEquals;

import androidx.work.impl.WorkDatabase;

import org.junit.Test;

public class JobIdAllocatorTest {
    @Test
    public void handsOutIdsInTurnAndKeepsTheNextInTheDatabase() {
        WorkDatabase db = new WorkDatabase();
        JobIdAllocator allocator = new JobIdAllocator(db);
        assertEquals(0, allocator.nextJobId(10));
        assertEquals(1, allocator.nextJobId(10));
        assertEquals(2, allocator.nextJobId(10));
        assertEquals(Long.valueOf(3), db.j().m("next_job_scheduler_id"));
        // Another allocator over the same database goes on from there.
        assertEquals(3, new JobIdAllocator(db).nextJobId(10));
    }

    @Test
    public void wrapsToZeroPastTheMaximum() {
        JobIdAllocator allocator = new JobIdAllocator(new WorkDatabase());
        int[] ids = new int[5];
        // With a maximum of 1 the ids run 0, 1, then start again at 0, so the maximum itself is
        // handed out.
        for (int i = 0; i < ids.length; i++) ids[i] = allocator.nextJobId(1);
        assertEquals("[0, 1, 0, 1, 0]", java.util.Arrays.toString(ids));
    }
}
