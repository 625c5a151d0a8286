/*
 * Draws a loading animation and switches scenes through the static scene slots on GameCanvas.
 * paint draws a row of up to nine 12-px fish cells, with a larger fish just left of the first
 * remaining cell. update advances step once per tick, so the row shrinks from the left. On the
 * second tick it hides and clears the previous scene. From the fifth tick it polls the next
 * scene's isDone and makes it current once that returns true.
 */
package ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameCanvas;
import tools.GameUtil;
import tools.ScreenSize;

public final class LoadingScreen extends Screen {
    private boolean ready = false;
    /**
     * Shift binds after subtraction, so this is (width - 80) halved; a width of 240 gives 80.
     */
    private int barX = ScreenSize.width - 72 - 8 >> 1;
    private int step = 0;
    private Image[] images = null;
    private int fishIndex = 3;

    public LoadingScreen(GameCanvas controller) {
        this.controller = controller;
        loadImages();
    }

    public final void hide() {
    }

    /**
     * Resets step, ready, fishIndex and barX before reporting done, so the next pass through this
     * screen starts with a full row.
     */
    public final boolean isDone() {
        step = 0;
        ready = false;
        fishIndex = 3;
        barX = ScreenSize.width - 72 - 8 >> 1;
        return true;
    }

    public final void keyPressed(int i) {
    }

    public final void show() {
    }


    private void loadImages() {
        images = new Image[2];
        images[0] = GameUtil.loadImage("npcFish/npcFish_4_48x11");
        images[1] = GameUtil.loadImage("game/myFish144x19");
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        // Cells before step are skipped, so each tick removes one cell from the left; at step 9 or
        // more none are drawn.
        for (int i = step; i < 9; i++) {
            g.setClip(barX + i * 12, ScreenSize.halfHeight + 10, 12, 11);
            g.drawImage(images[0], barX + i * 12, ScreenSize.halfHeight + 10, 20);
        }
        // With fishIndex 3 the 24x19 clip shows the fourth 24-px cell of the 144-px strip, shifted
        // left by 72.
        g.setClip(barX + step * 12 - 24, ScreenSize.halfHeight + 5, 24, 19);
        g.drawImage(images[1], (barX + step * 12 - 24) - fishIndex * 24, ScreenSize.halfHeight + 5, 20);
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    public final void update() {
        step++;
        // step is 2 on the second update call; the next-scene branch needs step above 4, so it
        // first runs on the fifth call.
        if (step == 2 && !ready) {
            if (GameCanvas.previousScene != null) {
                GameCanvas.previousScene.hide();
                GameCanvas.previousScene = null;
            }

        }else if(step > 4 && GameCanvas.nextScene != null && GameCanvas.nextScene.isDone()){

            // The switch waits until nextScene.isDone returns true and is retried every tick until
            // then.
            GameCanvas.currentScene = GameCanvas.nextScene;
            GameCanvas.nextScene = null;

        }
    }

    public final void pause() {
    }

    public final void resume() {
    }
}
