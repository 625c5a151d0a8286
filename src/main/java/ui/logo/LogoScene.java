/*
 * Shows two logos on a white screen, one after the other, and then asks the controller for scene
 * 3. isDone loads the images, update counts ticks, paint picks what to draw from that count, and
 * hide releases the images.
 */
package ui.logo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameCanvas;
import tools.GameUtil;
import tools.ScreenSize;
import ui.Screen;

public final class LogoScene extends Screen {
    /**
     * Advanced once per update; paint shows the first logo below 30, the second from 30 to 50, and
     * leaves after that.
     */
    private int ticks = 0;
    private Image[] logoImages = null;

    public LogoScene(GameCanvas controller) {
        this.controller = controller;
    }

    /**
     * Loads both logos on the first call, when loadStep is 0, and reports the scene ready at once.
     */
    public final boolean isDone() {
        switch (this.loadStep) {
            case 0:
                this.logoImages = new Image[2];
                this.logoImages[0] = GameUtil.loadImage("logo/splogo");
                this.logoImages[1] = GameUtil.loadImage("logo/cplogo");
                return true;
            default:
                ++this.loadStep;
                return false;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        if (this.ticks < 30) {
            // Anchor 3 is HCENTER plus VCENTER, so each logo is centered on the screen midpoint.
            graphics.drawImage(this.logoImages[0], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        } else if (this.ticks >= 30 && this.ticks <= 50) {
            graphics.drawImage(this.logoImages[1], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        } else {
            // Past 50 ticks only the white fill is drawn, and the scene change is requested from
            // inside paint.
            this.controller.changeScene(3);
        }
    }

    public final void keyPressed(int keyCode) {
    }

    public final void update() {
        ++this.ticks;
    }

    public final void show() {
    }

    /**
     * paint reads logoImages, so it must not run once this has cleared them.
     */
    public final void hide() {
        for (int i = 0; i < this.logoImages.length; ++i) {
            this.logoImages[i] = null;
        }
        this.logoImages = null;
        System.gc();
    }

    public final void pause() {
    }

    public final void resume() {
    }
}
