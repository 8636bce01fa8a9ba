/*
 * Static facade over y1 and x1: a, b, c and d forward job and context calls to y1, and e passes a
 * target and a Future to x1.a, each unchanged.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class w1 {
    public static final u a(t1 job) {
        return y1.a(job);
    }

    public static u b(t1 job, int mask, Object extra) {
        return y1.b(job, mask, extra);
    }

    public static final void c(kotlin.r.g_2 context, CancellationException cause) {
        y1.c(context, cause);
    }

    public static void d(kotlin.r.g_2 context, CancellationException cause, int mask, Object extra) {
        y1.d(context, cause, mask, extra);
    }

    public static final void e(k<?> target, Future<?> future) {
        x1.a(target, future);
    }
}
