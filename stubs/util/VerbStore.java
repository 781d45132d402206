// Stand-in for the ad SDK's executors: two single-thread executors.
package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class VerbStore {
    public static Executor primaryExecutor = Executors.newSingleThreadExecutor();
    public static Executor secondaryExecutor = Executors.newSingleThreadExecutor();
}
