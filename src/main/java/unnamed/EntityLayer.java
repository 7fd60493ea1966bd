/*
 * Builds and renders a depth-sorted draw list that mixes map tiles and world entities.
 * buildDrawList fills the inherited drawList with four-short entries, sets drawCount and decides
 * entity visibility along the way. renderList must run after it: it walks those entries in order
 * and sends each one to an entity draw, a tile-group draw or a single tile draw. Tiles of map
 * layers 0 and 1 sit ahead of the sorted span, so they are drawn before everything else.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EntityLayer extends BaseLayer {
   public EntityLayer(LevelData level) {
      super(level);
   }

   /**
    * Skips the inherited paint entirely while RenderFlags.hideEntities is set.
    */
   public final void paintIfEnabled(Graphics g, int x, int y) {
      if (!RenderFlags.hideEntities) {
         super.paintIfEnabled(g, x, y);
      }

   }

   // Each draw list entry is four shorts: source (0 = entity, 100 + n = map layer n), index, sort key, second coordinate.
   public final void buildDrawList() {
      int count = 0;

      // Layers 0 and 1 go in first and end before sortStart, so the sort never moves them behind
      // entities.
      for(int layer = 0; layer < 2; ++layer) {
         short[] tiles = level.map.layers[layer];
         int length = tiles.length;
         for(int k = 0; k < length; k += 4) {
            if (this.isTileVisible(tiles, k)) {
               short tx = tiles[k + 1];
               short ty = tiles[k + 2];
               drawList[count++] = (short)(100 + layer);
               // k >> 2 turns the array offset into the tile's entry number, since each tile
               // record takes four shorts.
               drawList[count++] = (short)(k >> 2);
               // The sort key offsets y by layerStride per layer, relative to layer 2; with a
               // stride of 1000, a layer-0 tile at y 50 gets 50 - 2000 = -1950.
               drawList[count++] = (short)(ty + level.map.layerStride * (layer - 2));
               drawList[count++] = tx;
            }
         }
      }

      int sortStart = count;
      int size = World.entities.size();
      int limited = 0;

      for(int n = 0; n < size; ++n) {
         Entity entity;
         if ((entity = (Entity)World.entities.elementAt(n)).type == 1) {
            ++limited;
            // At most DeviceConfig.maxVisible type-1 entities are shown; pinned ones still
            // count but are never hidden.
            if (limited > DeviceConfig.maxVisible && !entity.pinned) {
               entity.hidden = true;
               // Decrementing keeps hidden entities out of the count. With maxVisible 2, a third
               // unpinned type-1 entity is hidden and the count drops back to 2. A pinned one in
               // that place raises it to 3, and every later unpinned one is then hidden.
               --limited;
               continue;
            }

            entity.hidden = false;
         } else if (entity.type == 33) {
            // The parent's hidden flag is this pass's value only if the parent comes earlier in
            // World.entities; otherwise it is the value left from the previous build.
            if (entity.parent != null && entity.parent.hidden && !entity.parent.pinned) {
               entity.hidden = true;
               continue;
            }

            entity.hidden = false;
         }

         // Hidden entities have already continued past this point, so only visible entities whose
         // bounds overlap the view rectangle are listed.
         bounds = entity.getBounds(bounds);
         if (TileMath.intersects(bounds[0], bounds[1], bounds[2], bounds[3], viewX1, viewY1, viewX2, viewY2)) {
            drawList[count++] = 0;
            drawList[count++] = (short)n;
            drawList[count++] = (short)(entity.y + level.map.layerStride * (entity.layer - 2));
            drawList[count++] = (short)entity.x;
         }
      }

      int layerCount = level.map.layers.length;

      // Layers 2 and up are appended after the entities, so they are sorted together with them.
      for(int layer = 2; layer < layerCount; ++layer) {
         short[] tiles = level.map.layers[layer];
         int length = tiles.length;
         for(int k = 0; k < length; k += 4) {
            if (this.isTileVisible(tiles, k)) {
               short tx = tiles[k + 1];
               short ty = tiles[k + 2];
               drawList[count++] = (short)(100 + layer);
               drawList[count++] = (short)(k >> 2);
               drawList[count++] = (short)(ty + level.map.layerStride * (layer - 2));
               drawList[count++] = tx;
            }
         }
      }

      drawCount = count;
      // Arguments count entries, and the minus binds before the shift: sortStart 8 and drawCount
      // 20 sort three entries starting at entry 2.
      this.sortDrawList(drawList, sortStart >> 2, drawCount - sortStart >> 2);
   }

   public final void renderList(Graphics g, int x, int y) {
      int tileOffset = 0;
      this.renderIndex = 0;

      for(int k = 0; k < drawCount; k += 4) {
         short source = drawList[k];
         short index = drawList[k + 1];
         switch(source) {
         case 0:
            if (!RenderFlags.hideEntities) {
               Entity entity;
               (entity = (Entity)World.entities.elementAt(index)).draw(g, x, y);
               bounds = entity.getBounds(bounds);
               this.drawBounds(bounds[0], bounds[1], bounds[2], bounds[3], x, y);
            }
            break;
         default:
            // Any nonzero source is 100 plus a layer number, so subtracting 100 gives the layer
            // index back.
            source -= 100;
            short[] tiles = level.map.layers[source];
            // A tile id of -1 refers to a group of tiles.
            if (tiles[index << 2] == -1) {
               // For a group, the fourth short of the tile record holds the index into
               // level.map.tileGroups.
               short[][] group = (short[][])level.map.tileGroups.elementAt(tiles[(index << 2) + 3]);
               this.drawTileGroup(k, group, 0, g, x, y);
            } else {
               this.drawTile(k, tileOffset, tiles, index, g, x, y);
            }
         }
      }

   }
}
