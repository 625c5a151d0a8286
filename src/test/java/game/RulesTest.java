/*
 * Tests single game rules by calling GameScreen, NpcFish, RmsStore, KeyState and GameUtil methods
 * directly, without stepping the game loop. Rule tests build a second GameScreen on the running
 * canvas with an empty fish array and set GameConfig statics before each call. Record store tests
 * use the in-memory store the emulator was started with.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest {
    private static final String CONFIG = Game.CONFIG;
    private static final String STORE = "control.rms.RmsStore";
    private static final String KEYS = "tools.KeyState";
    private static final String UTIL = "tools.GameUtil";

    private static void config(String name, Object value) throws Exception {
        Game.set(CONFIG, name, value);
    }

    /** A level screen of its own, beside the running game, with an empty sea. */
    private static Object level() throws Exception {
        // Builds a GameScreen on the running canvas; ten empty fish slots and the reset statics
        // below start each rule at size 1, growth 0 of target 10, two lives and score 0.
        Object screen = Game.make("ui.game.GameScreen", Game.canvas());
        Game.set(screen, "enemies", Array.newInstance(Game.type("ui.game.NpcFish"), 10));
        config("heroSize", 1);
        config("growthTarget", 10);
        config("growth", 0);
        config("growthTotal", 0);
        config("lives", 2);
        config("score", 0);
        // Clears the state flags so that an earlier test's invincibility or trap does not change
        // the outcome.
        for (String flag : new String[] {"invincible", "heroHit", "trapped", "reversed"}) {
            config(flag, false);
        }
        return screen;
    }

    /**
     * Puts a new fish of the given type at the hero's position in slot 0, replacing what was
     * there; the other constructor arguments match those in Game.quiet.
     */
    private static Object fish(Object level, int type) throws Exception {
        Object hero = Game.get(level, "hero");
        Object f = Game.make("ui.game.NpcFish", Game.get(hero, "x"), Game.get(hero, "y"), 0, 0, 1, 7, type, 0);
        Array.set(Game.get(level, "enemies"), 0, f);
        return f;
    }

    @Test
    public void rmsStoreRoundTripsAndReadsMissingOrShortRecords() throws Exception {
        Object store = Game.make(STORE);
        // A store that was never written reads as the default table.
        assertArrayEquals("a missing store leaves the table", new int[] {80, 35, 31, 23, 8},
                (int[]) Game.call(store, "loadScores", "none"));
        assertFalse((Boolean) Game.call(STORE, "exists", "none"));

        // resetRecord creates the store; saveScores then writes five scores, which a new RmsStore
        // reads back.
        Game.call(store, "resetRecord", "trip");
        assertTrue((Boolean) Game.call(STORE, "exists", "trip"));
        Game.call(store, "saveScores", new int[] {5, 4, 3, 2, 1}, "trip");
        assertArrayEquals(new int[] {5, 4, 3, 2, 1}, (int[]) Game.call(Game.make(STORE), "loadScores", "trip"));

        // A record of only two 4-byte big-endian ints, 7 and 6, fills the first two entries; the
        // rest keep the defaults 31, 23 and 8.
        RecordStore shortOne = RecordStore.openRecordStore("short", true);
        shortOne.addRecord(new byte[] {0, 0, 0, 7, 0, 0, 0, 6}, 0, 8);
        shortOne.closeRecordStore();
        assertArrayEquals(new int[] {7, 6, 31, 23, 8}, (int[]) Game.call(Game.make(STORE), "loadScores", "short"));
    }

    @Test
    public void aScoreEntersTheTopFiveBelowItsEqualsAndPushesTheLastOut() throws Exception {
        Object level = level();
        Object store = Game.make(STORE);
        Game.call(store, "resetRecord", "rd");
        Game.call(store, "saveScores", new int[] {50, 40, 30, 20, 10}, "rd");
        // Each row is a score followed by the table expected after saving it, starting from 50,
        // 40, 30, 20, 10: 35 pushes 10 out, a second 20 goes below the first and drops off, and 60
        // goes on top.
        int[][] after = {{35, 50, 40, 35, 30, 20}, {20, 50, 40, 35, 30, 20}, {60, 60, 50, 40, 35, 30}};
        for (int[] row : after) {
            config("score", row[0]);
            Game.call(level, "saveScore");
            int[] table = (int[]) Game.call(Game.make(STORE), "loadScores", "rd");
            assertArrayEquals("after " + row[0], java.util.Arrays.copyOfRange(row, 1, 6), table);
        }
    }

    @Test
    public void keyStateHoldsSharedBitsAndNormalisesKeys() throws Exception {
        // '2' sets 1 and '6' sets 8, together 9.
        Game.call(KEYS, "pressKey", (int) '2');
        Game.call(KEYS, "pressKey", (int) '6');
        assertEquals(9, Game.call(KEYS, "getKeyStates"));
        // Releasing '2' also clears the bit that up set, leaving 8.
        Game.call(KEYS, "pressKey", -1);
        Game.call(KEYS, "releaseKey", (int) '2');
        assertEquals("up and '2' share a bit", 8, Game.call(KEYS, "getKeyStates"));
        // '1' sets no bit.
        Game.call(KEYS, "pressKey", (int) '1');
        assertEquals(8, Game.call(KEYS, "getKeyStates"));
        // Releasing right clears the '6' bit, so right and '6' share 8.
        Game.call(KEYS, "releaseKey", -4);
        assertEquals(0, Game.call(KEYS, "getKeyStates"));

        // Each pair is a key and its normalised code: '8', '4' and '5' become down, left and fire;
        // soft keys, '#', '*' and '0' pass through; '1' and -8 give 0.
        int[][] folded = {{'8', -2}, {'4', -3}, {'5', -5}, {-6, -6}, {-7, -7}, {'#', '#'}, {'*', '*'}, {'0', '0'}, {'1', 0}, {-8, 0}};
        for (int[] pair : folded) {
            assertEquals("key " + pair[0], pair[1], Game.call(KEYS, "normalizeKey", pair[0]));
        }
    }

    @Test
    public void wrapTextBreaksByWidthOrAtSpaces() throws Exception {
        Font font = Font.getDefaultFont();
        // Mode 0 cuts by width alone: every line stays under 100 px, adding the next line's first
        // character would reach 100, and the lines join back to the text.
        String text = (String) Game.get(UTIL, "helpTextShort");
        Vector<String> lines = new Vector<String>();
        Game.call(UTIL, "wrapText", lines, text, 100, 0);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            assertTrue(font.stringWidth(line) < 100);
            if (i + 1 < lines.size()) {
                assertTrue("cut only at the width", font.stringWidth(line + lines.get(i + 1).charAt(0)) >= 100);
            }
            all.append(line);
        }
        assertEquals(text, all.toString());

        // Mode 1 breaks after words: with the width of 'one two three', those three words and
        // their space stay on the first line.
        String words = "one two three four five ";
        int width = font.stringWidth("one two three");
        lines.clear();
        Game.call(UTIL, "wrapText", lines, words, width, 1);
        assertEquals("one two three ", lines.get(0));
        assertEquals("four five ", lines.get(1));
        assertEquals(2, lines.size());
        lines.clear();
        // Without a final space, the last word still ends with one.
        Game.call(UTIL, "wrapText", lines, "one two three four five", width, 1);
        assertEquals("four five ", lines.get(1));

        lines.clear();
        // Mode 2 adds no lines.
        Game.call(UTIL, "wrapText", lines, words, width, 2);
        assertEquals(0, lines.size());
    }

    @Test
    public void drawNumberDrawsEachDigitRightToLeft() throws Exception {
        // A digit strip of ten 8-by-10 cells, with cell d filled with red d*20, so a pixel's red
        // value divided by 20 gives the digit drawn there.
        Image digits = Image.createImage(80, 10);
        Graphics strip = digits.getGraphics();
        for (int d = 0; d < 10; d++) {
            strip.setColor(d * 20, 0, 0);
            strip.fillRect(d * 8, 0, 8, 10);
        }
        Image screen = Image.createImage(176, 208);
        Graphics g = screen.getGraphics();
        // The last digit is drawn at x 100 and each earlier one 8 to its left, so 305 starts at
        // 84, the x that is returned.
        assertEquals(84, Game.call(UTIL, "drawNumber", g, digits, 8, 10, 100, 50, 305));
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            int[] pixel = new int[1];
            screen.getRGB(pixel, 0, 1, 84 + i * 8, 45, 1, 1);
            // y 45 lies inside the drawn digits; the red value divided by 20 gives each digit
            // back.
            shown[i] = ((pixel[0] >> 16) & 0xff) / 20;
        }
        assertArrayEquals(new int[] {3, 0, 5}, shown);
        assertEquals("zero draws one 0", 100, Game.call(UTIL, "drawNumber", g, digits, 8, 10, 100, 80, 0));
    }

    @Test
    public void aLostLifeRollsProgressBackToTheLevelStart() throws Exception {
        Object level = level();
        // running total before, then lives, fish size and total after
        int[][] cases = {{5, 1, 1, 0}, {10, 1, 2, 10}, {13, 2, 2, 10}, {30, 1, 3, 30}, {45, 2, 3, 30}, {60, 2, 3, 60}};
        for (int[] c : cases) {
            config("lives", 2);
            // Size is set to match the total: 1 below 10, 2 from 10, 3 from 30.
            config("heroSize", c[0] >= 30 ? 3 : c[0] >= 10 ? 2 : 1);
            config("growth", 3);
            config("growthTotal", c[0]);
            Game.call(level, "loseLife");
            assertEquals("lives from " + c[0], c[1], Game.config("lives"));
            assertEquals("size from " + c[0], c[2], Game.config("heroSize"));
            // The total falls back to the start of its size, 0, 10 or 30, while 60 stays; growth
            // empties in every case except 60, where it keeps 3.
            assertEquals("total from " + c[0], c[3], Game.config("growthTotal"));
            assertEquals(c[0] >= 60 ? 3 : 0, Game.config("growth"));
        }
        // With no lives left, loseLife ends the game, state 2.
        config("lives", 0);
        Game.call(level, "loseLife");
        assertEquals("game over", 2, Game.num(level, "state"));
    }

    @Test
    public void eatingFillsTheBarToTenThenTwentyAndKeepsTheOvershootInTheTotal() throws Exception {
        Object level = level();
        // From growth and total 8, a type-4 fish gives 50 points and passes 10, so size goes to 2,
        // growth restarts at 0, and the total keeps the overshoot at 13.
        config("growth", 8);
        config("growthTotal", 8);
        fish(level, 4);
        Game.call(level, "destroyEnemy", 0);
        assertEquals(50, Game.config("score"));
        assertEquals(2, Game.config("heroSize"));
        assertEquals(0, Game.config("growth"));
        assertEquals(13, Game.config("growthTotal"));
        // At size 2 the bar fills to 20: 18 plus 1 from a type-0 fish is 19, still size 2.
        config("growth", 18);
        fish(level, 0);
        Game.call(level, "destroyEnemy", 0);
        assertEquals(2, Game.config("heroSize"));
        assertEquals(19, Game.config("growth"));
        // A type-1 fish then passes 20: size 3, growth 0, total 16.
        fish(level, 1);
        Game.call(level, "destroyEnemy", 0);
        assertEquals(3, Game.config("heroSize"));
        assertEquals(0, Game.config("growth"));
        assertEquals(16, Game.config("growthTotal"));
    }

    @Test
    public void aTouchedFishIsEatenReversesOrBitesInThatOrder() throws Exception {
        Object level = level();
        // Type 2 is bigger than the size-1 hero, yet an invincible hero eats it.
        Object big = fish(level, 2);
        config("invincible", true);
        Game.call(level, "checkEnemyHit", 0);
        assertEquals("safe eats anything", 0, Game.num(big, "status"));

        config("invincible", false);
        // The trap is checked before size, so lives go from 2 to 1.
        config("trapped", true);
        fish(level, 0);
        Game.call(level, "checkEnemyHit", 0);
        assertEquals("caught in the net, even a small fish bites", 1, Game.config("lives"));

        config("trapped", false);
        // At size 2 a type-1 fish is eaten.
        config("heroSize", 2);
        Object small = fish(level, 1);
        Game.call(level, "checkEnemyHit", 0);
        assertEquals(0, Game.num(small, "status"));

        // Type 3 sets reversed instead of biting, and lives stay 1.
        fish(level, 3);
        Game.call(level, "checkEnemyHit", 0);
        assertTrue("the purple fish reverses", (Boolean) Game.get(CONFIG, "reversed"));
        assertEquals(1, Game.config("lives"));

        // While heroHit is set, the type-2 fish cannot bite; once it is cleared, the same fish
        // takes the last life.
        config("heroHit", true);
        fish(level, 2);
        Game.call(level, "checkEnemyHit", 0);
        assertEquals("no second bite while hit", 1, Game.config("lives"));
        config("heroHit", false);
        Game.call(level, "checkEnemyHit", 0);
        assertEquals("a bigger fish bites", 0, Game.config("lives"));
    }

    @Test
    public void theShellOpensClosesSnapsAndRestartsEvery35Seconds() throws Exception {
        Object level = level();
        Game.call(level, "createShell");
        Object shell = Game.get(level, "shell");
        config("shellFrame", 0);
        // Each age has an expected shellFrame and armed flag: frame 0 before 10 s, 2 from 10 s, 1
        // from 20 s, 0 from 25 s; the shell is armed from 25 s until 35 s, when the timer
        // restarts.
        long[] ages = {9000, 10000, 20000, 25000, 30000, 35000};
        int[] slots = {0, 2, 1, 0, 0, 0};
        boolean[] armed = {false, false, false, true, true, false};
        for (int i = 0; i < ages.length; i++) {
            Game.set(shell, "startTime", System.currentTimeMillis() - ages[i]);
            Game.call(level, "updateShellTimer");
            assertEquals("slot at " + ages[i], slots[i], Game.config("shellFrame"));
            assertEquals("armed at " + ages[i], armed[i], Game.get(level, "shellArmed"));
        }
        // After the 35 s case, the shell's startTime is less than a second old.
        long age = System.currentTimeMillis() - (Long) Game.get(shell, "startTime");
        assertTrue("restarted", age < 1000);
    }

    @Test
    public void theNetHidesMovesShowsAndLapsesEvery18Seconds() throws Exception {
        Object level = level();
        Game.call(level, "createTimerProp");
        Object net = Game.get(level, "timerProp");
        config("trapped", true);
        // The net is hidden at 11 s and shown at 12 s with trapped left set, then hidden again at
        // 18 s with trapped cleared.
        Game.set(net, "startTime", System.currentTimeMillis() - 11000);
        Game.call(level, "updateTimerProp");
        assertEquals(0, Game.num(net, "status"));
        Game.set(net, "startTime", System.currentTimeMillis() - 12000);
        Game.call(level, "updateTimerProp");
        assertEquals(1, Game.num(net, "status"));
        assertTrue((Boolean) Game.get(CONFIG, "trapped"));
        Game.set(net, "startTime", System.currentTimeMillis() - 18000);
        Game.call(level, "updateTimerProp");
        assertEquals(0, Game.num(net, "status"));
        assertFalse((Boolean) Game.get(CONFIG, "trapped"));

        // An invincible hero on the net takes it for 30 points and is not trapped.
        config("invincible", true);
        Game.set(Game.get(level, "hero"), "x", Game.get(net, "x"));
        Game.set(Game.get(level, "hero"), "y", Game.get(net, "posY"));
        Game.call(level, "checkTimerHit");
        assertEquals("a safe fish takes the net", 30, Game.config("score"));
        assertFalse((Boolean) Game.get(CONFIG, "trapped"));
    }
}
