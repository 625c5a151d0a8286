/*
 * Holds one bubble's position, speed and drawing state. update moves it according to kind: -2
 * sinks and respawns at the top with a random x, and -1 rises and hides once above the screen.
 * drift is a separate rising path that is gated by a score. draw chooses by status between a
 * single frame that loadFrame loaded into frames and a 38x47 cell from image. dispose drops the
 * image references.
 */
package ui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameConfig;
import tools.GameUtil;
import tools.ScreenSize;

public final class Bubble {
	
	public int x = 0;
	public int posY = 0;
	public int status = 0; //0 - hidden, 1 - single frame, 3 - animated
	public int speed = 0;
	public int kind = -1;
	public int frame = 0;
	public long startTime = 0;
	public long currentTime = 0;
	public long elapsed = 0;
	
	public Image[] frames = new Image[6];
	public Image image = null;

	public Bubble(int posX, int posY, int state, int speed, int kind, int frame) {
		this.x = posX;
		this.posY = posY;
		this.status = state;
		this.speed = speed;
		this.kind = kind;
		this.frame = frame;
		resetTimers();
	}
	
	private void resetTimers() {
		startTime = 0;
		currentTime = 0;
		elapsed = 0;
	}
	
	/**
	 * Only indexes 0 to 4 load an image; draw with status 1 needs frames[frame] to have been
	 * filled this way first.
	 */
	public final void loadFrame(int index) {
		frame = index;
		switch(frame) {
		case 0: frames[0] = GameUtil.loadImage("prop/paoPao_10x10"); break;
		case 1: frames[1] = GameUtil.loadImage("prop/paoPao_29x29"); break;
		case 2: frames[2] = GameUtil.loadImage("prop/paoPao_15x15"); break;
		case 3: frames[3] = GameUtil.loadImage("prop/paoPao_20x20"); break;
		case 4: frames[4] = GameUtil.loadImage("prop/paoPao_8x8"); break;
		}
	}

	public final void drift(int score) {
		// Moves only while score is below 5; past -40 it hides and restarts at the fixed y 228
		// rather than one based on screen height.
		if(score < 5) {
			posY -= speed;
			if(posY <= -40) {
				status = 0;
				posY = 188 + 40;
			}
		}
	}
	
	public final void update() {
		switch(kind) {
		case -2: {
			posY += speed;
			if(posY >= ScreenSize.height + 5) {
				posY = -30;
				// >>> 1 clears the sign bit so the remainder is non-negative; with width 240 the
				// remainder is 0 to 219, placing x at 10 to 229.
				x = (GameUtil.random.nextInt() >>> 1) % (ScreenSize.width - 20) + 10;
				kind = -2;
			}
		} break;
		case -1: {
			posY -= speed;
			// Above -10 the bubble hides and waits 30 px below the bottom edge until something
			// sets status again.
			if(posY <= -10) {
				status = 0;
				posY = ScreenSize.height + 30;
				return;
			}
		} break;
		}
	}

	public final void paint(Graphics g, Image imagePtr) {
		// Draws the given image whatever the status; anchor 20 is TOP|LEFT, as in every drawImage
		// call here.
		g.drawImage(imagePtr, x, posY, 20);
	}

	public final void draw(Graphics g) {
		switch(status) {
		case 0: return;
		case 1: {
			g.drawImage(frames[frame], x, posY, 20);
		} break;
		// Status 2 draws nothing, like status 0.
		case 2: return;
		// The cell comes from the shared GameConfig.shellFrame, so all animated bubbles stay in
		// step.
		case 3: {
			g.setClip(x, posY, 38, 47);
			g.drawImage(image, x - GameConfig.shellFrame * 38, posY, 20);
			g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
		} break;
		}
	}

	public final void dispose() {
		for(int i = 0; i < frames.length; i++) {
			if(frames[i] != null) frames[i] = null;
		}
		// After this, draw with status 1 must not be called, because frames is null.
		frames = null;
		if(image != null) image = null;
		System.gc();
	}
}
