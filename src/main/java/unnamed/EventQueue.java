package unnamed;

import java.util.Vector;

/** Events in the order they were posted, each an int[] of type and two arguments. */
public final class EventQueue extends Vector {
    public final void post(int type, int a, int b) {
        addElement(new int[]{type, a, b});
    }
}
