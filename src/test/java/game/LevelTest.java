/*
 * Plays level scenarios in the running game and checks movement, eating, hits, props, timed
 * effects, host pause and music. Most tests enter a level through Game.enterLevel and calm it with
 * Game.quiet, which also holds the loop. They then step frames by hand with Game.frames and read
 * GameConfig statics and scene fields by reflection. Timed effects are forced by moving a prop's
 * or the hero's startTime into the past rather than by waiting.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class LevelTest {
    private static final String CONFIG = Game.CONFIG;
    /**
     * Negative codes as the canvas receives them in keyPressed and keyReleased; ExitTest and
     * MenuTest use the same values.
     */
    private static final int LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Reads a boolean static of GameConfig by name.
     */
    private static boolean flag(String name) throws Exception {
        return (Boolean) Game.get(CONFIG, name);
    }

    /**
     * Presses a key without releasing it, so it stays held across the frames stepped next;
     * Game.key would release it at once.
     */
    private static void hold(int key) throws Exception {
        Game.call(Game.canvas(), "keyPressed", key);
    }

    /**
     * Ends a press begun by hold, so later frames see the key up.
     */
    private static void letGo(int key) throws Exception {
        Game.call(Game.canvas(), "keyReleased", key);
    }

    /**
     * Reads the state of the player held by the level's music object; the tests expect 400 when
     * music should play and 300 when it should not.
     */
    private static int playerState(Object level) throws Exception {
        Object player = Game.get(Game.get(level, "music"), "player");
        return (Integer) Game.call(player, "getState");
    }

    @Test
    public void mapOpensAtTheCurrentLevelAndFireStartsIt() throws Exception {
        Object menu = Game.menu();
        // Set after the menu is up and before fire, so the map opens at this level.
        Game.set(CONFIG, "level", 17);
        Game.key(FIRE);
        Object map = Game.awaitScene("ui.intro.IntroScreen");
        Game.await("the map to mark levels up to 17", () -> Game.num(map, "visibleCount") == 2);
        Game.key(FIRE);
        Object level = Game.awaitScene("ui.game.GameScreen");
        assertEquals(17, Game.config("level"));
        assertNotNull("from level 17 on the stone falls too", Game.get(level, "spike"));
        assertTrue(menu != level);
    }

    @Test
    public void heldArrowsMoveTheFishUpToTheBounds() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        Object hero = Game.get(level, "hero");
        int y = Game.num(hero, "y");
        hold(RIGHT);
        // Sixty frames are enough to carry the hero from its start to the right bound.
        Game.frames(60);
        letGo(RIGHT);
        // The hero stops at x 151, that is 176 - 24 - 1, and a sideways move leaves y alone.
        assertEquals(176 - 24 - 1, Game.num(hero, "x"));
        assertEquals(y, Game.num(hero, "y"));
        // Holding '2' moves the hero up until y reaches the top bound 31; two more frames must
        // leave it there.
        hold('2');
        Game.frames(20);
        letGo('2');
        assertEquals(31, Game.num(hero, "y"));
        Game.frames(2);
        assertEquals(31, Game.num(hero, "y"));
    }

    @Test
    public void eatingSmallerFishScoresFillsTheBarAndGrowsTheFish() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        // Slot 0 gets a type-0 fish right on the hero; one frame is enough for the touch.
        Object fish = Game.fishOnHero(level, 0, 0);
        Game.frames(1);
        assertEquals(0, Game.num(fish, "status"));
        // One type-0 fish at size 1 is worth 3 points and 1 growth.
        assertEquals(3, Game.config("score"));
        assertEquals(1, Game.config("growth"));
        // The same slot is refilled 29 more times, one fish a frame; after the tenth fish (i == 9)
        // the hero is size 2 and the bar is empty again.
        for (int i = 1; i < 30; i++) {
            Game.fishOnHero(level, 0, 0);
            Game.frames(1);
            if (i == 9) {
                assertEquals(2, Game.config("heroSize"));
                assertEquals(0, Game.config("growth"));
            }
        }
        // After thirty fish the hero is size 3 with hit width 48, the total is 30 and the score 90
        // (30 × 3); lives still at 2 show that no fish bit.
        Game.frames(1);
        assertEquals(3, Game.config("heroSize"));
        assertEquals(48, Game.config("heroHitWidth"));
        assertEquals(30, Game.config("growthTotal"));
        assertEquals(90, Game.config("score"));
        assertEquals(2, Game.config("lives"));
    }

    @Test
    public void aBiggerFishCostsALifeAndTheHitLeavesTheFishSafe() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        // Type 1 is bigger than a size-1 hero, so touching it costs a life.
        Game.fishOnHero(level, 0, 1);
        Game.frames(1);
        assertEquals(1, Game.config("lives"));
        // Two frames later the hero is back at (88, 32) and still invincible.
        Game.frames(2);
        Object hero = Game.get(level, "hero");
        assertEquals(88, Game.num(hero, "x"));
        assertEquals(32, Game.num(hero, "y"));
        assertTrue("safe after the hit", flag("invincible"));
    }

    @Test
    public void fireDashesOnceUntilTheCooldownLapses() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        Object hero = Game.get(level, "hero");
        // A known start x, so each dash can be read: 100 to 80 on the first dash, 20 pixels.
        Game.set(hero, "x", 100);
        Game.key(FIRE);
        Game.frames(3);
        assertEquals(80, Game.num(hero, "x"));
        // A second fire inside the cooldown does nothing, and x stays 80.
        Game.key(FIRE);
        Game.frames(3);
        assertEquals(80, Game.num(hero, "x"));
        // Setting flashStartTime three seconds back ends the cooldown; one frame lets the level
        // see this before fire is pressed again (80 to 60).
        Game.set(level, "flashStartTime", System.currentTimeMillis() - 3000);
        Game.frames(1);
        Game.key(FIRE);
        Game.frames(3);
        assertEquals(60, Game.num(hero, "x"));
    }

    @Test
    public void pearlShellGivesThirtyThenSnapsShutForALife() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        Object shell = Game.get(level, "shell");
        Object hero = Game.get(level, "hero");
        // Puts the hero at (12, 17) from the shell's corner, where it touches the pearl.
        Game.set(hero, "x", Game.num(shell, "x") + 12);
        Game.set(hero, "y", Game.num(shell, "posY") + 17);
        // At 10 s the shell is open: taking the pearl gives 30 points and leaves shellFrame at 1.
        Game.set(shell, "startTime", System.currentTimeMillis() - 10000);
        Game.frames(1);
        assertEquals(30, Game.config("score"));
        assertEquals(1, Game.config("shellFrame"));
        // At 25.02 s the shell is armed (RulesTest arms it from 25 s), so a hero still inside
        // loses a life.
        Game.set(shell, "startTime", System.currentTimeMillis() - 25020);
        Game.frames(1);
        assertEquals(1, Game.config("lives"));
    }

    @Test
    public void pillMakesTheFishInvincibleForTwoSeconds() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        // The ball prop is the pill: touching it gives 12 points and sets invincible.
        Game.propOnHero(level, "ball");
        Game.frames(1);
        assertEquals(12, Game.config("score"));
        assertTrue(flag("invincible"));
        // While invincible, a type-2 fish, bigger than the size-1 hero, is eaten, taking the score
        // from 12 to 30.
        Game.fishOnHero(level, 0, 2);
        Game.frames(1);
        assertEquals("the big fish is eaten", 30, Game.config("score"));
        // Moving the hero's startTime two seconds back ends invincibility on the next frame; lives
        // at 2 show no fish bit.
        Game.set(Game.get(level, "hero"), "startTime", System.currentTimeMillis() - 2000);
        Game.frames(1);
        assertFalse(flag("invincible"));
        assertEquals(2, Game.config("lives"));
    }

    @Test
    public void netFreezesTheFishUntilItLapses() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        Object net = Game.get(level, "timerProp");
        Object hero = Game.get(level, "hero");
        // At 12 s the net is shown (RulesTest: hidden at 11 s), so a hero placed on it is trapped
        // within two frames.
        Game.set(net, "startTime", System.currentTimeMillis() - 12000);
        Game.set(hero, "x", Game.num(net, "x"));
        Game.set(hero, "y", Game.num(net, "posY"));
        Game.frames(2);
        assertTrue(flag("trapped"));
        int x = Game.num(hero, "x");
        // A trapped hero does not move when right is held.
        hold(RIGHT);
        Game.frames(3);
        assertEquals(x, Game.num(hero, "x"));
        // At 18 s the net lapses: it is hidden, trapped clears, and the right key still held moves
        // the hero on.
        Game.set(net, "startTime", System.currentTimeMillis() - 18000);
        Game.frames(2);
        letGo(RIGHT);
        assertFalse(flag("trapped"));
        assertEquals(0, Game.num(net, "status"));
        assertTrue(Game.num(hero, "x") > x);
    }

    @Test
    public void stoneAndBombEachCostALife() throws Exception {
        Object level = Game.enterLevel(4);
        Game.quiet(level);
        Object hero = Game.get(level, "hero");
        Game.set(hero, "y", 150);
        Game.propOnHero(level, "spike");
        Game.frames(1);
        assertEquals(1, Game.config("lives"));
        // The stone that hit is put back at y -30, above the screen.
        assertEquals(-30, Game.num(Game.get(level, "spike"), "posY"));
        // Three frames pass, then invincible is cleared by hand so the bomb can still cost a life.
        Game.frames(3);
        Game.set(CONFIG, "invincible", false);
        Game.set(hero, "y", 150);
        Game.propOnHero(level, "bomb");
        Game.frames(1);
        assertEquals(0, Game.config("lives"));
        assertTrue("the bomb blows", flag("blasting"));
        // Four frames end the blast, and the bomb is back at -30 too.
        Game.frames(4);
        assertFalse(flag("blasting"));
        assertEquals(-30, Game.num(Game.get(level, "bomb"), "posY"));
    }

    @Test
    public void theReversingFishSwapsTheArrowsForThreeSeconds() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        Object hero = Game.get(level, "hero");
        Game.set(hero, "x", 100);
        // Type 3 sets reversed instead of biting, and lives stay 2.
        Object fish = Game.fishOnHero(level, 0, 3);
        Game.frames(1);
        assertTrue(flag("reversed"));
        // Moves the fish to y 300 so it is not touched again.
        Game.set(fish, "posY", 300);
        hold(RIGHT);
        // With the arrows swapped, held right moves the hero left, from 100 to 92 over two frames.
        Game.frames(2);
        assertEquals(92, Game.num(hero, "x"));
        // Moving the hero's startTime three seconds back ends the reversal on the next frame; x is
        // still 92 after the frame that follows.
        Game.set(hero, "startTime", System.currentTimeMillis() - 3000);
        Game.frames(1);
        assertFalse(flag("reversed"));
        Game.frames(1);
        letGo(RIGHT);
        assertEquals(92, Game.num(hero, "x"));
        assertEquals(2, Game.config("lives"));
    }

    @Test
    public void theBigFishComesWithAWarningAndReturnsTwentySecondsAfterItIsEaten() throws Exception {
        Object level = Game.enterLevel(1);
        Game.quiet(level);
        Object[] slots = (Object[]) Game.get(level, "enemies");
        // Slot 9 is emptied for the big fish; at frameCounter 40 one frame spawns it there.
        slots[9] = null;
        Game.set(level, "frameCounter", 40);
        Game.frames(1);
        Object big = slots[9];
        assertEquals(4, Game.num(big, "type"));
        // It starts to the right of the 176-pixel screen, with the warning shown.
        assertTrue(Game.num(big, "posX") > 176);
        assertTrue((Boolean) Game.get(level, "warningShown"));
        Game.frames(20);
        assertFalse("the warning goes once it is inside", (Boolean) Game.get(level, "warningShown"));
        // The pill comes first so that the type-4 big fish can be eaten: 12 points for the pill,
        // then 50 for the fish.
        Game.propOnHero(level, "ball");
        Game.frames(1);
        Game.fishOnHero(level, 9, 4);
        Game.frames(2);
        assertEquals(12 + 50, Game.config("score"));
        assertEquals(0, Game.num(big, "status"));
        // Twenty seconds back on the eaten fish's startTime brings it back, and the warning shows
        // again.
        Game.set(big, "startTime", System.currentTimeMillis() - 20000);
        Game.frames(1);
        assertEquals(1, Game.num(big, "status"));
        assertTrue((Boolean) Game.get(level, "warningShown"));
    }

    @Test
    public void theHostsPauseStopsTheLevelInItsMenuAndResumeComesBackThere() throws Exception {
        Object level = Game.enterLevel(1);
        // Music is on, so the player state shows the pause: 300 after pauseApp, 400 after
        // startApp.
        Game.set(CONFIG, "musicOn", true);
        MIDletAccess host = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        // A host pause puts the level in its menu, state 3.
        host.pauseApp();
        assertEquals(3, Game.num(level, "state"));
        assertEquals(300, playerState(level));
        host.startApp();
        // Waits for the display to handle what startApp queued before the state is read.
        Game.settle();
        assertEquals(3, Game.num(level, "state"));
        assertEquals(400, playerState(level));
        // Fire resumes play; frameCounter rising by more than two shows the loop running again.
        Game.key(FIRE);
        int frame = Game.num(level, "frameCounter");
        Game.await("the level to play on", () -> Game.num(level, "frameCounter") > frame + 2);
    }

    @Test
    public void enteringALevelPlaysOneOfTheThreeTracksWhenMusicIsOn() throws Exception {
        Game.set(CONFIG, "musicOn", true);
        Object level = Game.enterLevel(1);
        // musicIndex picks one of the three tracks, so it is below 3.
        assertTrue(Game.num(level, "musicIndex") < 3);
        assertEquals(400, playerState(level));
        Game.set(CONFIG, "musicOn", false);
        level = Game.enterLevel(1);
        assertEquals(300, playerState(level));
        // musicOn is a static shared with the later tests in this JVM, so it is set back on.
        Game.set(CONFIG, "musicOn", true);
    }
}
