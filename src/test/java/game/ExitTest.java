/*
 * Checks that choosing exit from the main menu and confirming it with fire ends the game loop and
 * removes the MIDlet from the host.
 */
package game;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitPromptEndsTheGameOnFire() throws Exception {
        Object menu = Game.menu();
        Game.key(-3); // left wraps from the first item to item 5, exit
        Game.key(-5);
        Game.await("exit prompt", () -> Game.num(menu, "subScreen") == 4);
        Object canvas = Game.canvas();
        // The thread is read before fire is pressed, so the wait below watches the loop that was
        // running.
        Thread loop = (Thread) Game.get(canvas, "gameThread");
        Game.key(-5);
        Game.await("game loop to end", () -> !loop.isAlive());
        Game.await("MIDlet destroyed", () -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("control.GameMIDlet"));
        assertFalse((Boolean) Game.get(canvas, "running"));
    }
}
