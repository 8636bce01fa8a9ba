/*
 * Static facade in which each method forwards its arguments unchanged to g_2 or f_2 and returns
 * that result.
 */
package kotlinx.coroutines;

public final class e_2 {
    public static final t1 a(h0 scope, kotlin.r.g_2 context, k0 start, kotlin.t.b.p<? super h0, ? super kotlin.r.d_2<? super kotlin.o>, ? extends Object> block) {
        return g_2.a(scope, context, start, block);
    }

    public static t1 b(h0 scope, kotlin.r.g_2 context, k0 start, kotlin.t.b.p block, int mask, Object extra) {
        return g_2.b(scope, context, start, block, mask, extra);
    }

    /**
     * c and d declare InterruptedException and let anything f_2 throws pass up unchanged.
     */
    public static final <T> T c(kotlin.r.g_2 context, kotlin.t.b.p<? super h0, ? super kotlin.r.d_2<? super T>, ? extends Object> block) throws InterruptedException {
        return f_2.a(context, block);
    }

    public static Object d(kotlin.r.g_2 context, kotlin.t.b.p block, int mask, Object extra) throws InterruptedException {
        return f_2.b(context, block, mask, extra);
    }

    /**
     * The caller's continuation goes to g_2.c as is, so the returned Object is whatever g_2.c
     * gives back, with no conversion here.
     */
    public static final <T> Object e(kotlin.r.g_2 context, kotlin.t.b.p<? super h0, ? super kotlin.r.d_2<? super T>, ? extends Object> block, kotlin.r.d_2<? super T> continuation) {
        return g_2.c(context, block, continuation);
    }
}
