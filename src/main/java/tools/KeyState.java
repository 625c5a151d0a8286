/*
 * Tracks held direction and action keys as a bit mask: pressKey sets and releaseKey clears a key's
 * bit, and getKeyStates returns the whole mask. Codes -1 to -5 and digit keys 2, 8, 4, 6 and 5 map
 * in pairs to bits 1, 2, 4, 8 and 16. normalizeKey maps the same digits to those negative codes,
 * passes -6, -7, #, * and 0 through, and gives 0 for anything else.
 */
package tools;

 /**
  * <p>Title: KeyState.java</p>
  * <p>Description: Key state monitor</p>
  */
 public final class KeyState
 {
     /**
      * One static mask for the whole game; releasing either key of a pair clears the shared bit
      * even while the other key is still held.
      */
     private static int keyFlags = 0;

     public KeyState()
     {
     }//KeyState

     public static int getKeyStates()
     {
         return keyFlags;
     }

     public static void pressKey(int keycode)
     {
         keyFlags |= keyToFlag(keycode);
     }

     public static void releaseKey(int keycode)
     {
         keyFlags &= ~keyToFlag(keycode);
     }

     private static int keyToFlag(int keycode)
     {
         switch (keycode)
         {
             case -1:
             case 50: // '2'
                 return 1;

             case -2:
             case 56: // '8'
                 return 2;

             case -3:
             case 52: // '4'
                 return 4;

             case -4:
             case 54: // '6'
                 return 8;

             case -5:
             case 53: // '5'
                 return 16;
         }
         // Unlisted keys give 0, so pressing or releasing them leaves the mask unchanged.
         return 0;
     }
     public static int normalizeKey(int keycode)
     {
         switch (keycode)
         {
             case -7:
                 return -7;

             case -6:
                 return -6;

             case -1:
             case 50: // '2'
                 return -1;

             case -2:
             case 56: // '8'
                 return -2;

             case -3:
             case 52: // '4'
                 return -3;

             case -4:
             case 54: // '6'
                 return -4;

             case -5:
             case 53: // '5'
                 return -5;

             case 35: // '#'
                 return 35;

             case 42: // '*'
                 return 42;

             case 48: // '0'
                 return 48;
         }
         return 0;
     }
 }//KeyState
