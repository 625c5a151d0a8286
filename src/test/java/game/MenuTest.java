/*
 * Drives the main menu of the running game with key codes and checks the cursor, the screens its
 * six items open, the wrapping and scrolling of the story text, and the high-score table in the
 * record store. Each screen is read from subScreen: 6 is the main menu, 8 scores, 2 settings, 3
 * story, 7 help and 4 the exit prompt.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MenuTest {
    /**
     * Codes as the canvas receives them; digit keys are passed as characters, such as '6' and '5'.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7;

    /**
     * Moves the cursor right item times and presses fire; this relies on the menu coming back with
     * menuIndex 0.
     */
    private static Object open(int item) throws Exception {
        Object menu = Game.menu();
        for (int i = 0; i < item; i++) {
            Game.key(RIGHT);
        }
        Game.key(FIRE);
        return menu;
    }

    @Test
    public void cursorWrapsOverSixItemsAndEitherKeyOpens() throws Exception {
        Object menu = Game.menu();
        // Left from item 0 wraps to 5, and right wraps back to 0.
        Game.key(LEFT);
        assertEquals(5, Game.num(menu, "menuIndex"));
        Game.key(RIGHT);
        assertEquals(0, Game.num(menu, "menuIndex"));
        // Up moves left as well: two presses from 0 give 4.
        Game.key(UP);
        Game.key(UP);
        assertEquals(4, Game.num(menu, "menuIndex"));
        // Down and '6' each move one right: 4 to 5, then 5 wraps to 0.
        Game.key(DOWN);
        Game.key('6');
        assertEquals(0, Game.num(menu, "menuIndex"));
        // Two downs reach item 2, settings, which soft-right opens as well as fire; soft-right
        // then returns with the cursor reset to 0.
        Game.key(DOWN);
        Game.key(DOWN);
        Game.key(SOFT_RIGHT);
        assertEquals(2, Game.num(menu, "subScreen"));
        Game.key(SOFT_RIGHT);
        assertEquals(6, Game.num(menu, "subScreen"));
        assertEquals(0, Game.num(menu, "menuIndex"));
    }

    @Test
    public void settingsToggleMusicAndReturn() throws Exception {
        Object menu = open(2);
        assertEquals(2, Game.num(menu, "subScreen"));
        boolean music = (Boolean) Game.get("control.GameConfig", "musicOn");
        // Fire and '5' each flip musicOn.
        Game.key(FIRE);
        assertEquals(!music, Game.get("control.GameConfig", "musicOn"));
        Game.key('5');
        assertEquals(music, Game.get("control.GameConfig", "musicOn"));
        Game.key(SOFT_RIGHT);
        assertEquals(6, Game.num(menu, "subScreen"));
    }

    /**
     * Joins the menu's wrapped lines and checks that each is narrower than 150 px in the default
     * font, so the joined text can be compared with its source.
     */
    private static String joined(Object menu) throws Exception {
        StringBuilder all = new StringBuilder();
        for (Object line : (Vector<?>) Game.get(menu, "textLines")) {
            assertTrue(line + " is wider than 150 px", Font.getDefaultFont().stringWidth((String) line) < 150);
            all.append(line);
        }
        return all.toString();
    }

    @Test
    public void storyTextWrapsScrollsSwitchesAndJumps() throws Exception {
        Object menu = open(3);
        assertEquals(3, Game.num(menu, "subScreen"));
        assertEquals(Game.get("tools.GameUtil", "helpTextLong"), joined(menu));
        int start = Game.num(menu, "scrollY");
        // The story scrolls up by itself, so scrollY falls over time.
        Game.await("the text to scroll up", () -> Game.num(menu, "scrollY") < start);
        // Right shows the short text, and left brings back the long one.
        Game.key(RIGHT);
        assertEquals(Game.get("tools.GameUtil", "helpTextShort"), joined(menu));
        Game.key(LEFT);
        assertEquals(Game.get("tools.GameUtil", "helpTextLong"), joined(menu));
        // The loop is held so that only fire's jump of 40 changes scrollY between the two reads.
        Game.hold();
        int before = Game.num(menu, "scrollY");
        Game.key(FIRE);
        assertEquals(before - 40, Game.num(menu, "scrollY"));
        Game.resumeLoop();
        Game.key(SOFT_RIGHT);
        assertEquals(6, Game.num(menu, "subScreen"));
    }

    @Test
    public void helpScrollsUpAndStopsAt30() throws Exception {
        Object menu = open(4);
        assertEquals(7, Game.num(menu, "subScreen"));
        // Help scrolls to y 30 and stops; further frames must leave it there.
        Game.await("help to reach y 30", () -> Game.num(menu, "scrollY") == 30);
        int frame = Game.num(menu, "frameCount");
        Game.await("more frames", () -> Game.num(menu, "frameCount") > frame + 3);
        assertEquals(30, Game.num(menu, "scrollY"));
        Game.key(SOFT_RIGHT);
        assertEquals(6, Game.num(menu, "subScreen"));
    }

    @Test
    public void highScoresAreCreatedThenShownAsStored() throws Exception {
        // rd is absent at first: each test class has a JVM of its own, and Game starts the
        // emulator with an in-memory record store.
        assertFalse((Boolean) Game.call("control.rms.RmsStore", "exists", "rd"));
        Object menu = open(1);
        assertEquals(8, Game.num(menu, "subScreen"));
        assertTrue((Boolean) Game.call("control.rms.RmsStore", "exists", "rd"));
        // Opening the scores creates rd with the default table 80, 35, 31, 23, 8.
        assertArrayEquals(new int[] {80, 35, 31, 23, 8}, (int[]) Game.get(menu, "scores"));
        Game.key(SOFT_RIGHT);
        int[] stored = {90, 70, 50, 30, 10};
        // A table written straight to the store is read again when the screen reopens; menu is the
        // same scene object.
        Game.call(Game.make("control.rms.RmsStore"), "saveScores", stored, "rd");
        open(1);
        assertArrayEquals(stored, (int[]) Game.get(menu, "scores"));
        // Fire also leaves the score screen.
        Game.key(FIRE);
        assertEquals(6, Game.num(menu, "subScreen"));
    }

    @Test
    public void exitPromptReturnsOnTheRightSoftKey() throws Exception {
        Object menu = open(5);
        assertEquals(4, Game.num(menu, "subScreen"));
        Game.key(SOFT_RIGHT);
        assertEquals(6, Game.num(menu, "subScreen"));
    }
}
