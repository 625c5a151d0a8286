/*
 * Checks progress across levels and games: finishing a level, wrapping after level 22, game over
 * and its high score, host pause and resume at each of these points, and the in-game menu. Helpers
 * set GameConfig fields so the level is one step from an outcome, then step frames with the loop
 * held. Scores live in the in-memory record store rd, which is reset before a test compares the
 * whole table.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class ProgressTest {
    private static final String CONFIG = Game.CONFIG;
    /**
     * Soft-left opens the in-game menu in these tests, and soft-right goes back.
     */
    private static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Writes rd back to the default table 80, 35, 31, 23, 8, which the expected arrays start from.
     */
    private static void resetScores() throws Exception {
        Game.call(Game.make("control.rms.RmsStore"), "resetRecord", "rd");
    }

    /**
     * Reads rd through a new store object, so the result comes from the record store.
     */
    private static int[] stored() throws Exception {
        return (int[]) Game.call(Game.make("control.rms.RmsStore"), "loadScores", "rd");
    }

    /** Eats a small fish with the running total one short of the level's 60. */
    private static void finishLevel(Object level) throws Exception {
        // quiet holds the loop, so the frames below are the only ones run.
        Game.quiet(level);
        // 59 plus the 1 growth of a type-0 fish reaches the level's 60; the fish also adds 3 to
        // the score.
        Game.set(CONFIG, "growthTotal", 59);
        Game.fishOnHero(level, 0, 0);
        Game.frames(1);
        assertEquals("the level-up picture plays", 1, Game.num(level, "state"));
        // Eleven frames play the level-up picture through; resuming the loop lets the scene change
        // to the map.
        Game.frames(11);
        Game.resumeLoop();
    }

    /** A hit takes the last life in level 1 at the given score; game over follows. */
    private static Object endGame(int score) throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        // With no lives left, the bite of a type-1 fish, bigger than the size-1 hero, ends the
        // game at the given score.
        Game.set(CONFIG, "lives", 0);
        Game.set(CONFIG, "score", score);
        Game.fishOnHero(level, 0, 1);
        Game.frames(1);
        return level;
    }

    /** The host pauses the game and resumes it; the loop is then held. */
    private static void pauseAndResume() throws Exception {
        // Pauses and starts the MIDlet as the host would; settle waits for the display's work,
        // then the loop is held for stepping.
        MIDletAccess host = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        host.pauseApp();
        host.startApp();
        Game.settle();
        Game.hold();
    }

    @Test
    public void aCompleteLevelOpensTheMapAtTheNextLevelAndKeepsScoreAndLives() throws Exception {
        // From level 3 at score 40 with one life, the map opens at level 4, and score 43 and one
        // life carry into it.
        Object level = Game.enterLevel(3);
        Game.set(CONFIG, "score", 40);
        Game.set(CONFIG, "lives", 1);
        finishLevel(level);
        Game.awaitScene("ui.intro.IntroScreen");
        assertEquals(4, Game.config("level"));
        Game.key(FIRE);
        Game.awaitScene("ui.game.GameScreen");
        assertEquals(43, Game.config("score"));
        assertEquals(1, Game.config("lives"));
    }

    @Test
    public void aPauseDuringTheLevelUpPictureResumesIntoItAndTheMapFollows() throws Exception {
        Object level = Game.enterLevel(5);
        Game.quiet(level);
        Game.set(CONFIG, "growthTotal", 59);
        Game.fishOnHero(level, 0, 0);
        Game.frames(1);
        // A pause during the level-up picture leaves the level in its menu, state 3; fire returns
        // to the picture, state 1.
        pauseAndResume();
        assertEquals(3, Game.num(level, "state"));
        Game.key(FIRE);
        assertEquals(1, Game.num(level, "state"));
        pauseAndResume();
        Game.key(SOFT_LEFT);
        assertEquals("the back key returns to the picture too", 1, Game.num(level, "state"));
        Game.resumeLoop();
        // Once the loop runs, the picture ends and the map opens at level 6.
        Game.awaitScene("ui.intro.IntroScreen");
        assertEquals(6, Game.config("level"));
    }

    @Test
    public void afterLevel22ItWrapsToLevel1AndSavesTheScore() throws Exception {
        Object level = Game.enterLevel(22);
        // Reset just before level 22 ends, so only the score saved at its end changes the table.
        resetScores();
        Game.set(CONFIG, "score", 40);
        finishLevel(level);
        Game.awaitScene("ui.intro.IntroScreen");
        assertEquals(1, Game.config("level"));
        // 43 goes in second place and pushes the last entry, 8, out.
        assertArrayEquals(new int[] {80, 43, 35, 31, 23}, stored());
    }

    @Test
    public void withNoLivesLeftAHitEndsTheGameAndSavesTheScore() throws Exception {
        Object level = endGame(35);
        // The expected table holds 35, so the score is saved after this reset, when the score
        // panel comes up.
        resetScores();
        assertEquals("game over", 2, Game.num(level, "state"));
        pauseAndResume();
        Game.key(SOFT_LEFT);
        assertEquals("the back key returns to game over", 2, Game.num(level, "state"));
        // 35 frames carry game over into the score panel, state 5.
        Game.frames(35);
        assertEquals("score panel", 5, Game.num(level, "state"));
        assertArrayEquals("a tie goes below", new int[] {80, 35, 35, 31, 23}, stored());
        // After more frames the loop runs and the main menu returns with lives 2, score 0 and
        // level 1.
        Game.frames(30);
        Game.resumeLoop();
        Game.menu();
        assertEquals(2, Game.config("lives"));
        assertEquals(0, Game.config("score"));
        assertEquals(1, Game.config("level"));

        // A second game ends at 50; fire after a pause and resume starts a new game, and 50 is
        // saved first, pushing 23 out.
        endGame(50);
        pauseAndResume();
        Game.key(FIRE);
        Game.resumeLoop();
        Game.menu();
        assertArrayEquals("resumed into a new game, saved first", new int[] {80, 50, 35, 35, 31}, stored());
    }

    @Test
    public void inGameMenuResumesTogglesMusicShowsHelpAndRestarts() throws Exception {
        Game.set(CONFIG, "musicOn", true);
        Object level = Game.enterLevel(1);
        // Soft-left opens the in-game menu, state 3; fire on its first item resumes, state 0.
        Game.key(SOFT_LEFT);
        assertEquals(3, Game.num(level, "state"));
        Game.key(FIRE);
        assertEquals(0, Game.num(level, "state"));

        // The second item toggles music: fire turns it off and the player goes to 300, and fire
        // again turns it on at 400.
        Game.key(SOFT_LEFT);
        Game.key(DOWN);
        Game.key(FIRE);
        Object player = Game.get(Game.get(level, "music"), "player");
        assertEquals(false, Game.get(CONFIG, "musicOn"));
        assertEquals(300, Game.call(player, "getState"));
        Game.key(FIRE);
        assertEquals(true, Game.get(CONFIG, "musicOn"));
        assertEquals(400, Game.call(player, "getState"));

        // The third item opens help, state 7; right twice shows page 2, and right then left leaves
        // it at 2.
        Game.key(DOWN);
        Game.key(FIRE);
        assertEquals(7, Game.num(level, "state"));
        Game.key(RIGHT);
        Game.key(RIGHT);
        assertEquals(2, Game.num(level, "menuPage"));
        Game.key(RIGHT);
        Game.key(LEFT);
        assertEquals(2, Game.num(level, "menuPage"));
        // Soft-right leaves help for the in-game menu.
        Game.key(SOFT_RIGHT);
        assertEquals(3, Game.num(level, "state"));

        // The fourth item restarts: score 60 is saved first, then set to 0.
        resetScores();
        Game.set(CONFIG, "score", 60);
        Game.key(DOWN);
        Game.key(FIRE);
        Game.menu();
        assertArrayEquals(new int[] {80, 60, 35, 31, 23}, stored());
        assertEquals(0, Game.config("score"));
    }
}
