/*
 * Tests drive the game through the Game helper by stepping frames one at a time and reading fields
 * by name. They check that startup reaches the main menu, and that switching scenes shows the
 * loading screen, frees the old menu's images on the second frame and shows the new menu once it
 * has loaded.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
    @Test
    public void logosHandOverToTheMainMenu() throws Exception {
        Game.start();
        Game.awaitScene("ui.menu.MenuScene");
    }

    @Test
    public void theLoadingScreenReleasesTheOldSceneThenWaitsForTheNextToBeReady() throws Exception {
        Object old = Game.menu();
        Object canvas = Game.canvas();
        Game.hold();
        Game.call(canvas, "changeScene", 3);
        Object loading = Game.scene();
        // Argument 3 to changeScene shows the canvas's defaultScene, which is the loading screen
        // here.
        assertSame(Game.get(canvas, "defaultScene"), loading);
        Game.frames(1);
        assertNotNull(Game.get(old, "images"));
        Game.frames(1);
        assertNull("released on the second frame", Game.get(old, "images"));
        assertNull(Game.get("control.GameCanvas", "previousScene"));
        // from the fifth frame on the menu loads one step a frame and is ready on its fifth
        Game.frames(6);
        // Eight frames have passed (1 + 1 + 6), so the menu has had four load steps and is not
        // ready yet.
        assertSame(loading, Game.scene());
        // The ninth frame is the menu's fifth load step, so the menu becomes the current scene.
        Game.frames(1);
        Object menu = Game.scene();
        assertEquals("ui.menu.MenuScene", menu.getClass().getName());
        assertEquals(6, Game.num(menu, "subScreen"));
        assertNull(Game.get("control.GameCanvas", "nextScene"));
        Game.resumeLoop();
    }
}
