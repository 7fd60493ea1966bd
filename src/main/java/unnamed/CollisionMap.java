package unnamed;

public final class CollisionMap {
    /** Returns flags[row][col], filled row by row from bytes. */
    public static final byte[][] build(byte[] bytes, int rows, int cols) {
        byte[][] flags = new byte[rows][cols];
        for (int r = 0; r < rows; r++) {
            System.arraycopy(bytes, r * cols, flags[r], 0, cols);
        }
        return flags;
    }
}
