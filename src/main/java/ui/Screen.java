package ui;

import javax.microedition.lcdui.Graphics;

import control.GameCanvas;

/**
 * Base for every scene the canvas switches between; subclasses share the controller, the loading
 * step and the sub-screen in view.
 */
public abstract class Screen {
    protected GameCanvas controller = null;
    protected int loadStep = 0;
    protected int subScreen = 0;

    public abstract void paint(Graphics graphics);

    public abstract void update();

    public abstract void keyPressed(int keyCode);

    public abstract void show();

    public abstract void hide();

    public abstract boolean isDone();

    public abstract void pause();

    public abstract void resume();
}
