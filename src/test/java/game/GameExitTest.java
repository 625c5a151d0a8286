/*
 * Checks exit from the in-game menu: soft-left, up and fire reach the prompt (state 8), soft-right
 * returns to the menu (state 3), and fire twice ends the game loop.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameExitTest {
    @Test
    public void theInGameMenusExitAsksThenEndsTheGameOnFire() throws Exception {
        Object level = Game.enterLevel(1);
        Game.key(-6);
        Game.key(-1);
        Game.key(-5);
        assertEquals(8, Game.num(level, "state"));
        Game.key(-7);
        assertEquals(3, Game.num(level, "state"));
        Game.key(-5);
        Thread loop = (Thread) Game.get(Game.canvas(), "gameThread");
        Game.key(-5);
        Game.await("game loop to end", () -> !loop.isAlive());
    }
}
