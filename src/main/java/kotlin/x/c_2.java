/*
 * Static forwarding facade over its superclass h_2 and over f_2: every method passes its arguments
 * unchanged to the same-shaped static method there and returns that result, adding no checks or
 * defaults.
 */
package kotlin.x;

import java.util.Iterator;
import java.util.List;

import kotlin.t.b.l;

public final class c_2 extends h_2 {
    public static <T> b_2<T> a(Iterator<? extends T> it) {
        return f_2.a(it);
    }

    public static String e(b_2 source, CharSequence firstText, CharSequence secondText, CharSequence thirdText, int count, CharSequence fourthText, l function, int mask, Object extra) {
        return h_2.e(source, firstText, secondText, thirdText, count, fourthText, function, mask, extra);
    }

    public static <T, R> b_2<R> f(b_2<? extends T> source, l<? super T, ? extends R> function) {
        return h_2.f(source, function);
    }

    public static <T> List<T> h(b_2<? extends T> source) {
        return h_2.h(source);
    }
}
