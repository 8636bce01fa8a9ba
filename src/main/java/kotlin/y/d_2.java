/*
 * Static forwarding facade over classes of this package: each method hands its arguments,
 * unchanged, to one static method of n, m, l, e_2 or f_2 and returns its result, so all the text
 * work happens there and this class adds no logic.
 */
package kotlin.y;

import java.io.IOException;

public final class d_2 extends p {
    public static int D(CharSequence text, String target, int from, boolean flag, int mask, Object extra) {
        return n.D(text, target, from, flag, mask, extra);
    }

    public static String O(String text, String first, String second, int mask, Object extra) {
        return n.O(text, first, second, mask, extra);
    }

    public static String Q(String text, char ch, String other, int mask, Object extra) {
        return n.Q(text, ch, other, mask, extra);
    }

    public static String T(String text, char ch, String other, int mask, Object extra) {
        return n.T(text, ch, other, mask, extra);
    }

    public static String U(String text, String first, String second, int mask, Object extra) {
        return n.U(text, first, second, mask, extra);
    }

    public static CharSequence V(CharSequence text) {
        return n.V(text);
    }

    /**
     * Declares IOException because appending to an Appendable can throw it; the exception passes
     * straight up from e_2.a.
     */
    public static <T> void a(Appendable appendable, T item, kotlin.t.b.l<? super T, ? extends CharSequence> transform) throws IOException {
        e_2.a(appendable, item, transform);
    }

    public static String e(String text) {
        return f_2.e(text);
    }

    public static Integer f(String text) {
        // Here l is the class l of this package, not kotlin.t.b.l, which a has to write fully
        // qualified; likewise m below is this package's class m.
        return l.f(text);
    }

    public static Long h(String text) {
        return l.h(text);
    }

    public static String m(String text, String first, String second, boolean flag, int mask, Object extra) {
        return m.m(text, first, second, flag, mask, extra);
    }

    public static boolean o(String text, String other, boolean flag, int mask, Object extra) {
        return m.o(text, other, flag, mask, extra);
    }

    public static int x(CharSequence text, char ch, int from, boolean flag, int mask, Object extra) {
        return n.x(text, ch, from, flag, mask, extra);
    }
}
