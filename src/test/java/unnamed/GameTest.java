package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest {
    @Test
    public void startDrawsLevelZeroInDepthOrder() throws Exception {
        Engine engine = Started.game();
        assertEquals(0, engine.getInfo().mapId);
        Image screen = Started.paint();
        // A wall and the floor from the PIM tile sheet; the player's blue body from the palette sheet.
        assertEquals(0x6E6E78, Started.pixel(screen, 4, 4));
        assertEquals(0xD6BA82, Started.pixel(screen, 40, 100));
        assertEquals(0x2255DD, Started.pixel(screen, 38, 138));
        // Layers 0 and 1 (121 floor and 40 wall tiles) first, then the entities and layer 2 by key:
        // the far NPC, the table group, the pillar, the player before the NPC beside it (same y,
        // smaller x), and the hat on layer 3.
        short[] list = Started.drawList;
        int layered = (121 + 40) * 4;
        for (int k = 0; k < layered; k += 4) {
            assertTrue(list[k] == 100 || list[k] == 101);
        }
        short[] sorted = {0, 1, 102, 1, 102, 0, 0, 0, 0, 2, 0, 3};
        assertEquals(layered + sorted.length * 2, list.length);
        for (int n = 0; n < sorted.length; n += 2) {
            assertEquals(sorted[n], list[layered + n * 2]);
            assertEquals(sorted[n + 1], list[layered + n * 2 + 1]);
        }
    }

    @Test
    public void drawListHidesTypeOneEntitiesPastTheLimitAndTheirChildren() throws Exception {
        Started.game();
        Vector entities = new Vector();
        for (int n = 0; n <= DeviceConfig.maxVisible; n++) {
            entities.addElement(entity(1, null));
        }
        Entity last = (Entity) entities.lastElement();
        Entity pinned = entity(1, null);
        pinned.pinned = true;
        Entity onHidden = entity(33, last);
        Entity onPinned = entity(33, pinned);
        entities.addElement(pinned);
        entities.addElement(onHidden);
        entities.addElement(onPinned);
        Vector level = World.entities;
        World.entities = entities;
        try {
            Started.paint();
        } finally {
            World.entities = level;
        }
        assertFalse(((Entity) entities.elementAt(DeviceConfig.maxVisible - 1)).hidden);
        assertTrue(last.hidden);
        assertFalse(pinned.hidden);
        assertTrue(onHidden.hidden);
        assertFalse(onPinned.hidden);
    }

    private static Entity entity(int type, Entity parent) {
        Entity entity = new Entity();
        entity.type = type;
        entity.parent = parent;
        entity.x = 16;
        entity.y = 16;
        entity.layer = 2;
        return entity;
    }
}
