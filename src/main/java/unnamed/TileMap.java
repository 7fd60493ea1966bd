package unnamed;

import java.util.Vector;

/** The level's tiles as EntityLayer draws them. */
public final class TileMap {
    /** Per layer, four shorts a tile record: tile id, x, y, and the group index where the id is -1. */
    public short[][] layers;
    /** Added to the sort key for each layer step away from layer 2. */
    public int layerStride;
    /** Groups of tiles, each a short[][] of rows of tile id, dx, dy. */
    public Vector tileGroups = new Vector();
}
