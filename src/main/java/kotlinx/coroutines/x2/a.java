/*
 * Lookup table from each b_2.b_3 constant's ordinal to a switch case number, 1 through 5.
 */
package kotlinx.coroutines.x2;

public final class a {
    public static final int[] $SwitchMap$kotlinx$coroutines$x2$b_2$b_3;

    static {
        // Sized by values(), so any constant not set below keeps 0.
        int[] ordinals = new int[b_2.b_3.values().length];
        ordinals[b_2.b_3.PARKING.ordinal()] = 1;
        ordinals[b_2.b_3.BLOCKING.ordinal()] = 2;
        ordinals[b_2.b_3.CPU_ACQUIRED.ordinal()] = 3;
        ordinals[b_2.b_3.DORMANT.ordinal()] = 4;
        ordinals[b_2.b_3.TERMINATED.ordinal()] = 5;
        $SwitchMap$kotlinx$coroutines$x2$b_2$b_3 = ordinals;
    }
}
