/*
 * Holds the tile size, the level's grid layers and the tile images, which stay null until Engine
 * fills them; loadResource gives a bundled resource's raw bytes.
 */
package unnamed;

import java.io.IOException;

public final class TileSet {
    public int tileWidth;
    public int tileHeight;
    public TileImage[] tileImages;
    private TileLayer[] layers;

    public TileSet(int tileWidth, int tileHeight, TileLayer[] layers) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.layers = layers;
    }

    public final TileLayer[] getLayers() {
        return layers;
    }

    /** The bytes of a resource that ships with the game. */
    public final byte[] loadResource(String name) throws IOException {
        // The leading slash makes Class.getResourceAsStream look from the root of the class path,
        // not this package.
        return Unpacker.readAll(getClass().getResourceAsStream("/" + name));
    }
}
