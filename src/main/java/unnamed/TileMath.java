package unnamed;

public final class TileMath {
    /** Whether two rectangles, each x, y, width, height, overlap; touching edges do not. */
    public static final boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /**
     * How far the w x h box at (x, y) can move in direction (0 up, 1 down, 2 left, 3 right) before
     * it touches the cell. A cell that is not ahead of the box does not limit it; the distance is
     * never below 0.
     */
    public static final int sweep(int cellX, int cellY, int cellW, int cellH, int x, int y, int w, int h, int direction) {
        int distance;
        switch (direction) {
        case 0:
            if (cellY >= y) return Integer.MAX_VALUE;
            distance = y - (cellY + cellH);
            break;
        case 1:
            if (cellY + cellH <= y + h) return Integer.MAX_VALUE;
            distance = cellY - (y + h);
            break;
        case 2:
            if (cellX >= x) return Integer.MAX_VALUE;
            distance = x - (cellX + cellW);
            break;
        default:
            if (cellX + cellW <= x + w) return Integer.MAX_VALUE;
            distance = cellX - (x + w);
        }
        return distance < 0 ? 0 : distance;
    }
}
