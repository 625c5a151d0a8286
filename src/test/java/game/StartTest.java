package game;

import org.junit.Test;

public class StartTest {
    @Test
    public void logosHandOverToTheMainMenu() throws Exception {
        Game.start();
        Game.awaitScene("ui.menu.MenuScene");
    }
}
