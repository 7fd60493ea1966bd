/*
 * Tracks key input as two bits per key slot in a long: a live state changed by key events, and a
 * snapshot that queries read. pressKey and releaseKey map device key codes to slots through
 * keyToBit. setKeyDown, setKeyPressed and setKeyReleased take slots directly and may also post
 * events to the game's queue. saveState must copy the live state into prevKeyState before
 * checkKey, checkAny or hasInput can see any change.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState {
   public static long keyState = 0L;
   public static long prevKeyState = 0L;

   public static final void saveState() {
      prevKeyState = keyState;
   }

   public static final void pressKey(int key) {
      // Negative codes fold to positive ones, so -5 and 5 both map to slot 4.
      key = Math.abs(key);
      int b = keyToBit(key);
      if (b >= 0) {
         // Slot b owns bits 2b and 2b + 1, and a press sets both.
         keyState |= 3L << (b << 1);
      }

      // Track progress through the key sequence that toggles the debug flags.
      if (key == GameSettings.cheatCode[GameSettings.cheatIndex]) {
         GameSettings.cheatIndex++;
         // With a five-key code, the fourth match toggles debugMode. The fifth toggles it again,
         // resets the index and flips DebugFlags.enabled.
         if (GameSettings.cheatIndex >= GameSettings.cheatCode.length - 1) {
            GameSettings.debugMode = !GameSettings.debugMode;
            VariableStore.put("varDebugModel", new Integer(GameSettings.debugMode ? 1 : 0));
         }

         if (GameSettings.cheatIndex >= GameSettings.cheatCode.length) {
            GameSettings.cheatIndex = 0;
            DebugFlags.enabled = !DebugFlags.enabled;
         }
      } else {
         GameSettings.cheatIndex = 0;
      }

   }

   public static final void releaseKey(int key) {
      key = Math.abs(key);
      int b = keyToBit(key);
      if (b >= 0) {
         // Only the upper bit is cleared. The lower bit stays until checkKey consumes it or reset
         // runs, so a press released before the next saveState is still seen.
         keyState &= ~(2L << (b << 1));
      }

   }

   /**
    * key here is a slot, not a key code; slot 11 tests mask 3L << 22. The snapshot is read, and
    * consuming clears the slot in both states.
    */
   public static final boolean checkKey(int key, boolean consume) {
      long bitMask = 3L << (key << 1);
      boolean isPressed = (prevKeyState & bitMask) != 0L;
      if (consume && isPressed) {
         keyState &= ~bitMask;
         prevKeyState &= ~bitMask;
      }

      return isPressed;
   }

   public static final boolean hasInput() {
      return prevKeyState != 0L;
   }

   public static final void reset() {
      prevKeyState = 0L;
      keyState = 0L;
   }

   /**
    * Returns the first listed key that is down; with consume, only that key is cleared.
    */
   public static final int checkAny(int[] keys, boolean consume) {
      for(int i = 0; i < keys.length; ++i) {
         if (checkKey(keys[i], consume)) {
            return keys[i];
         }
      }

      return -1;
   }

   public static final void setKeyDown(int key) {
      if (key >= 0) {
         // Sets both bits and then clears the upper one, leaving the same state as a press
         // followed by a release.
         keyState |= 3L << key * 2;
      }

      if (key >= 0) {
         keyState &= ~(2L << key * 2);
      }

      EventQueue manager = Game.getInstance().events;
      if (InputRouter.isForwarding()) {
         manager.post(9, key, -1);
         manager.post(10, key, -1);
      }

   }

   public static final void setKeyPressed(int key) {
      if (key >= 0) {
         keyState |= 3L << key * 2;
      }

      EventQueue manager = Game.getInstance().events;
      if (InputRouter.isForwarding()) {
         manager.post(9, key, -1);
      }

   }

   public static final void setKeyReleased(int key) {
      if (key >= 0) {
         keyState &= ~(2L << key * 2);
      }

      EventQueue manager = Game.getInstance().events;
      if (InputRouter.isForwarding()) {
         manager.post(10, key, -1);
      }

   }

   public static final int keyToBit(int key) {
      switch(key) {
      case 1:
         return 0;
      case 2:
         return 1;
      case 3:
         return 2;
      case 4:
         return 3;
      case 5:
         return 4;
      case 6:
         return 9;
      case 7:
         return 10;
      case Canvas.KEY_POUND:
         return 21;
      case Canvas.KEY_STAR:
         return 22;
      default:
         // Keys 0 to 9 take slots 11 to 20; unmapped codes return -1 and are not recorded.
         return key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 ? 11 + (key - Canvas.KEY_NUM0) : -1;
      }
   }
}
