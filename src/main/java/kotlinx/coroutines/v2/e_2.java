/*
 * Static facade: a and c build a c_2 from a block through f_2, and b passes a collector, a channel
 * and the continuation to g_2; none of them adds logic.
 */
package kotlinx.coroutines.v2;

import kotlin.o;
import kotlin.t.b.p;

import kotlinx.coroutines.channels.q;
import kotlinx.coroutines.channels.s;

public final class e_2 {
    public static final <T> c_2<T> a(p<? super q<? super T>, ? super kotlin.r.d_2<? super o>, ? extends Object> block) {
        return f_2.a(block);
    }

    public static final <T> Object b(d_2<? super T> collector, s<? extends T> channel, kotlin.r.d_2<? super o> continuation) {
        return g_2.a(collector, channel, continuation);
    }

    public static final <T> c_2<T> c(p<? super d_2<? super T>, ? super kotlin.r.d_2<? super o>, ? extends Object> block) {
        return f_2.b(block);
    }
}
