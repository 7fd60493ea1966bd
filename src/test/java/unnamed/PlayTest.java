/*
 * Drives the one running game through Started.type, which presses and releases a key and then
 * waits a few ticks, and checks player movement, wall stops, the cheat sequence and event
 * forwarding. Every test shares the same player entity, so the fields record its start and
 * putThePlayerBack restores it after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class PlayTest {
    /**
     * Entity 0 of the level is the one Engine.run moves, since World.entities is the level's own
     * vector.
     */
    private final Entity player = (Entity) Started.game().getInfo().entities.elementAt(0);
    private final int startX = player.x;
    private final int startY = player.y;

    @After
    public void putThePlayerBack() {
        player.x = startX;
        player.y = startY;
    }

    @Test
    public void arrowKeyMovesThePlayer() throws Exception {
        // Per the asserts, key code -4 moves the player one STEP to the right and not at all
        // vertically.
        Started.type(-4);
        assertEquals(startX + Engine.STEP, player.x);
        assertEquals(startY, player.y);
    }

    @Test
    public void wallsStopThePlayerFlushFromEachSide() throws Exception {
        // The floor's walkable cells run from 16 to 160 each way; the player is 16 by 16. Six pixels
        // from a wall, two presses bring it flush and a third leaves it there.
        int[][] places = {{80, 22, -1}, {80, 138, -2}, {22, 80, -3}, {138, 80, -4}};
        // Worked for the first place: from y 22 the wall edge at 16 is 6 pixels away, so the first
        // press moves 4 to y 18, the second only 2 to y 16, and the third 0; the other three
        // places mirror this.
        int[][] flush = {{80, 16}, {80, 144}, {16, 80}, {144, 80}};
        for (int i = 0; i < places.length; i++) {
            player.x = places[i][0];
            player.y = places[i][1];
            for (int n = 0; n < 3; n++) {
                Started.type(places[i][2]);
            }
            assertEquals(flush[i][0], player.x);
            assertEquals(flush[i][1], player.y);
        }
    }

    @Test
    public void cheatSequenceOutlinesTheEntitiesAndAWrongKeyStartsItOver() throws Exception {
        int[] code = GameSettings.cheatCode;
        Started.type(code[0]);
        Started.type(code[1]);
        // Key code 57 is not the next key of the sequence, so the two right keys typed before it
        // no longer count.
        Started.type(57);
        assertEquals(0, GameSettings.cheatIndex);
        for (int i = 0; i < code.length; i++) {
            Started.type(code[i]);
        }
        assertTrue(DebugFlags.enabled);
        // With the flag on, drawBounds outlines each entity in red from its top-left corner, and
        // the view is not scrolled, so the player's x, y pixel is red.
        assertEquals(0xFF0000, Started.pixel(Started.paint(), player.x, player.y));
        for (int i = 0; i < code.length; i++) {
            Started.type(code[i]);
        }
        assertFalse(DebugFlags.enabled);
        assertEquals(new Integer(0), VariableStore.variables.get("varDebugModel"));
    }

    @Test
    public void keysSetWhileForwardingPostTheirEvents() {
        EventQueue events = Game.getInstance().events;
        events.removeAllElements();
        // Slot 4 is the fire key, which the game does not move the player with.
        KeyState.setKeyPressed(4);
        InputRouter.forwarding = true;
        try {
            KeyState.setKeyDown(4);
            KeyState.setKeyReleased(4);
        } finally {
            InputRouter.forwarding = false;
            KeyState.reset();
        }
        // Only the two calls made while forwarding was on post events, three between them: one of
        // type 9, then two of type 10, each naming slot 4.
        assertEquals(3, events.size());
        int[] types = {9, 10, 10};
        for (int i = 0; i < types.length; i++) {
            int[] event = (int[]) events.elementAt(i);
            assertEquals(types[i], event[0]);
            assertEquals(4, event[1]);
        }
    }
}
