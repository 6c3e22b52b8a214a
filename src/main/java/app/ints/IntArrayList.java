/*
 * Presents array[start..end) as a List of boxed ints read in place, so later writes to the array
 * show through.
 */
package app.ints;

import java.util.AbstractList;
import java.util.Objects;

/**
 * A list view over array[start..end).
 */
public class IntArrayList extends AbstractList<Integer> {

    public final int[] array;
    public final int start;
    public final int end;

    public IntArrayList(int[] array, int start, int end) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public Integer get(int index) {
        // Bounds are checked against the slice, not the array: with start 2 and end 5, get(3)
        // throws instead of reading array[5].
        return array[start + Objects.checkIndex(index, size())];
    }

    @Override
    public int size() {
        return end - start;
    }
}
