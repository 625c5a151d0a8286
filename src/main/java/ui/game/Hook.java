/*
 * Draws and moves the player's fish. animMode chooses, in paint, which animation to play, and
 * GameConfig.heroSize (1 to 3) chooses the image size. Every method except the constructor first
 * compares checkA with Checksums.values[18] or checkB with Checksums.values[19], and on a mismatch
 * does nothing; in that case isOutOfBounds returns false. Each draw call advances that animation's
 * own frame counter, so animation speed follows the paint rate. updateMotion moves by heading,
 * then isOutOfBounds copies the position into targetX and targetY, and clampPosition overwrites
 * only the offending axis before setPosition applies it.
 */
package ui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameConfig;
import tools.GameUtil;
import tools.ScreenSize;

import unnamed.Checksums;

public final class Hook {

	public int x = 0;
	public int y = 0;
	public int heading = -3;
	public int animMode = 0;
	public Image[] images = null;
	public long currentTime = 0;
	public long elapsed = 0;
	public long startTime = 0;
	/**
	 * Counter ranges: netFrame cycles 2 to 3; safeFrame 3 to 4 in drawMode2 and 3 to 5 in
	 * drawMode6; fishFrame 0 to 1, or 0 to 2 in drawMode5; reelFrame 0 to 2.
	 */
	private int netFrame = 2;
	private int reelFrame = 0;
	private int fishFrame = 0;
	private int safeFrame = 3;
	/**
	 * Scratch position written by isOutOfBounds and adjusted by clampPosition.
	 */
	public int targetX = 0;
	public int targetY = 0;
	// integrity values compared against Checksums.values before each operation
	public static int checkA = 0x29F1;
	public static int checkB = 0xC2E1;

	/**
	 * The startTick argument is not stored; resetState sets startTime to 0.
	 */
	public Hook(int x, int y, int direction, int animMode, int startTick) {
		this.x = x;
		this.y = y;
		this.heading = direction;
		this.animMode = animMode;
		// On a checkA mismatch both calls return at once, leaving images null and the counters at
		// their field initializers.
		loadImages();
		resetState();
	}

	private void loadImages() {
		if(checkA != Checksums.values[18]) return;
		// Slot 0 is the reel strip; slots 1 to 3, 4 to 6 and 7 to 9 hold the size 1, 2 and 3
		// versions of three image sets, and the draw methods index them by heroSize.
		images = new Image[10];
		images[0] = GameUtil.loadImage("game/reel_36x29");
		images[1] = GameUtil.loadImage("game/myFish144x19");
		images[2] = GameUtil.loadImage("game/myFish288x36");
		images[3] = GameUtil.loadImage("game/myFish360x44");
		images[4] = GameUtil.loadImage("game/mySafe_1");
		images[5] = GameUtil.loadImage("game/mySafe_2");
		images[6] = GameUtil.loadImage("game/mySafe_3");
		images[7] = GameUtil.loadImage("game/net_24x18");
		images[8] = GameUtil.loadImage("game/net_50x36");
		images[9] = GameUtil.loadImage("game/net_62x45");
	}
	
	private void resetState() {
		if(checkA != Checksums.values[18]) return;
		fishFrame = 0;
		safeFrame = 3;
		netFrame = 2;
		reelFrame = 0;
		currentTime = 0;
		elapsed = 0;
		startTime = 0;
	}
	
	/**
	 * Size 1 to 3 picks the 24, 48 or 60 px strip; frames 0 and 1 alternate, so frame 1 at size
	 * 2 shifts the strip left by 48.
	 */
	public final void drawMode1(Graphics g) {
		if(checkA != Checksums.values[18]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			// The clip keeps one cell visible; drawing the strip at x minus frame times cell width
			// brings that cell under the clip.
			g.setClip(x, y, 24, 19);
			g.drawImage(images[1], x - fishFrame * 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 48, 36);
			g.drawImage(images[2], x - fishFrame * 48, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 60, 44);
			g.drawImage(images[3], x - fishFrame * 60, y, 20);
		} break;
		}
		// The counter advances even when heroSize is outside 1 to 3 and nothing was drawn.
		fishFrame++;
		if(fishFrame >= 2) {
			fishFrame = 0;
		}
	}

	/**
	 * Cycles cells 3 and 4; at size 1 with safeFrame 3 the strip is drawn at x - 72.
	 */
	public final void drawMode2(Graphics g) {
		if(checkA != Checksums.values[18]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y, 24, 19);
			g.drawImage(images[1], x - safeFrame * 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 48, 36);
			g.drawImage(images[2], x - safeFrame * 48, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 60, 44);
			g.drawImage(images[3], x - safeFrame * 60, y, 20);
		} break;
		}
		// safeFrame is shared with drawMode6, so switching modes keeps the counter where the other
		// mode left it.
		safeFrame++;
		if(safeFrame >= 5) {
			safeFrame = 3;
		}
	}
	
	/**
	 * Plays cells 0, 1 and 2 once, then sets mode 3, which paint draws with drawMode1, so the fish
	 * settles into the looping 0 and 1 cycle from cell 0.
	 */
	private void drawMode5(Graphics g) {
		if(checkB != Checksums.values[19]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y, 24, 19);
			g.drawImage(images[1], x - fishFrame * 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 48, 36);
			g.drawImage(images[2], x - fishFrame * 48, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 60, 44);
			g.drawImage(images[3], x - fishFrame * 60, y, 20);
		} break;
		}
		fishFrame++;
		if(fishFrame >= 3) {
			fishFrame = 0;
			animMode = 3;
		}
	}
	
	/**
	 * Plays cells up to 5 once, then sets mode 4, which paint draws with drawMode2, looping cells
	 * 3 and 4.
	 */
	private void drawMode6(Graphics g) {
		if(checkB != Checksums.values[19]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y, 24, 19);
			g.drawImage(images[1], x - safeFrame * 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 48, 36);
			g.drawImage(images[2], x - safeFrame * 48, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 60, 44);
			g.drawImage(images[3], x - safeFrame * 60, y, 20);
		} break;
		}
		safeFrame++;
		if(safeFrame >= 6) {
			safeFrame = 3;
			animMode = 4;
		}
	}
	
	/**
	 * Alternates safe frames 0 and 1 until GameConfig.invincible clears, then returns to mode 1.
	 */
	private void drawMode10(Graphics g) {
		if(checkB != Checksums.values[19]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			// These strips use 18 and 45 px clip heights, not the 19 and 44 of the fish strips.
			g.setClip(x, y, 24, 18);
			g.drawImage(images[4], x - fishFrame * 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 48, 36);
			g.drawImage(images[5], x - fishFrame * 48, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 60, 45);
			g.drawImage(images[6], x - fishFrame * 60, y, 20);
		} break;
		}
		fishFrame++;
		if(fishFrame >= 2) {
			fishFrame = 0;
		}
		// The check comes after drawing, so the last frame before leaving still uses slots 4 to 6.
		if(!GameConfig.invincible) animMode = 1;
	}
	
	/**
	 * Alternates safe frames 2 and 3 until GameConfig.invincible clears, then returns to mode 2.
	 */
	private void drawMode11(Graphics g) {
		if(checkA != Checksums.values[18]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y, 24, 18);
			g.drawImage(images[4], x - netFrame * 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 48, 36);
			g.drawImage(images[5], x - netFrame * 48, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 60, 45);
			g.drawImage(images[6], x - netFrame * 60, y, 20);
		} break;
		}
		netFrame++;
		if(netFrame >= 4) {
			netFrame = 2;
		}
		if(!GameConfig.invincible) animMode = 2;
	}
	
	/**
	 * Shows the first net cell with no frame counter; drawMode8 shows the second by shifting the
	 * strip left one cell width.
	 */
	private void drawMode7(Graphics g) {
		if(checkB != Checksums.values[19]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y, 24, 18);
			g.drawImage(images[7], x, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 50, 36);
			g.drawImage(images[8], x, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 62, 45);
			g.drawImage(images[9], x, y, 20);
		} break;
		}
	}
	
	private void drawMode8(Graphics g) {
		if(checkA != Checksums.values[18]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y, 24, 18);
			g.drawImage(images[7], x - 24, y, 20);
		} break;
		case 2: {
			g.setClip(x, y, 50, 36);
			g.drawImage(images[8], x - 50, y, 20);
		} break;
		case 3: {
			g.setClip(x, y, 62, 45);
			g.drawImage(images[9], x - 62, y, 20);
		} break;
		}
	}


	/**
	 * The reel sits 30 px above the hook, moved 6 or 12 px right at sizes 2 and 3, and cycles
	 * three frames.
	 */
	public final void drawReel(Graphics g) {
		if(checkA != Checksums.values[18]) return;
		switch(GameConfig.heroSize) {
		case 1: {
			g.setClip(x, y - 30, 36, 29);
			g.drawImage(images[0], x - reelFrame * 36, y - 30, 20);
		} break;
		case 2: {
			g.setClip(x + 6, y - 30, 36, 29);
			g.drawImage(images[0], (x + 6) - reelFrame * 36, y - 30, 20);
		} break;
		case 3: {
			g.setClip(x + 12, y - 30, 36, 29);
			g.drawImage(images[0], (x + 12) - reelFrame * 36, y - 30, 20);
		} break;
		}
		// Cycles 0, 1, 2, so the reel image is three 36-px cells wide.
		reelFrame++;
		if(reelFrame >= 3) {
			reelFrame = 0;
		}
	}

	/**
	 * Mode 0 looks the same as mode 1 but is gated on checkB before drawMode1's own checkA test.
	 */
	private void drawIdle(Graphics g) {
		if(checkB != Checksums.values[19]) return;
		drawMode1(g);
	}
	
	private void setPosition(int x, int y) {
		if(checkA != Checksums.values[18]) return;
		this.x = x;
		this.y = y;
	}
	
	public final void paint(Graphics g) {
		if(checkA != Checksums.values[18]) return;
		// Modes 3 and 4 draw exactly like 1 and 2; they are the states that modes 5 and 6 end in.
		// An unknown mode draws nothing.
		switch(animMode) {
		case 0: {
			drawIdle(g);
		} break;
		case 1: {
			drawMode1(g);
		} break;
		case 2: {
			drawMode2(g);
		} break;
		case 3: {
			drawMode1(g);
		} break;
		case 4: {
			drawMode2(g);
		} break;
		case 5: {
			drawMode5(g);
		} break;
		case 6: {
			drawMode6(g);
		} break;
		case 7: {
			drawMode7(g);
		} break;
		case 8: {
			drawMode8(g);
		} break;
		case 9: {
			drawReel(g);
		} break;
		case 10: {
			drawMode10(g);
		} break;
		case 11: {
			drawMode11(g);
		} break;
		}
		// Restores the full-screen clip that every draw method narrowed, so later drawing is not
		// cut off.
		g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
	}

	/**
	 * Moves by GameConfig.moveStep each tick in the direction that heading codes (-1 up, -2 down,
	 * -3 left, -4 right), then snaps back inside when out of bounds.
	 */
	public final void updateMotion() {
		if(checkB != Checksums.values[19]) return;
		// Any other heading leaves the position as is, but the bounds check still runs.
		if(heading == -1) {
			y = y - GameConfig.moveStep;
		} else if(heading == -2) {
			y = y + GameConfig.moveStep;
		} else if(heading == -3) {
			x = x - GameConfig.moveStep;
		} else if(heading == -4) {
			x = x + GameConfig.moveStep;
		}
		// isOutOfBounds must run before clampPosition, because it loads the current position into
		// targetX and targetY.
		if(isOutOfBounds()) {
			clampPosition();
		}
	}

	/**
	 * Relies on isOutOfBounds having set the target to the current position, so only the offending
	 * axis changes. heroWidth and heroHeight act as width and height: width 240, heroWidth 24, x
	 * 220 gives targetX 215.
	 */
	public final void clampPosition() {
		if(checkA != Checksums.values[18]) return;
		if(x <= 0) {
			targetX = 1;
		} else if((x + GameConfig.heroWidth) >= ScreenSize.width) {
			targetX = (ScreenSize.width - GameConfig.heroWidth) - 1;
		}
		// For example, y 10 gives targetY 31.
		if(y <= 30) {
			targetY = 30 + 1;
		} else if((y + GameConfig.heroHeight) >= ScreenSize.height) {
			targetY = (ScreenSize.height - GameConfig.heroHeight) - 1;
		}
		setPosition(targetX, targetY);
	}

	/**
	 * A y of 31 counts as out of bounds, but clampPosition leaves it at 31, the clamp value.
	 */
	public final boolean isOutOfBounds() {
		if(checkA != Checksums.values[18]) return false;
		targetX = x;
		targetY = y;
		// For example, with height 320 and heroHeight 19, y 301 reaches 320 and counts as out, and
		// clampPosition then sets y to 300.
		if(x <= 0 || (x + GameConfig.heroWidth) >= ScreenSize.width || y <= 31 ||
			(y + GameConfig.heroHeight) >= ScreenSize.height) {
			return true;
		}
		return false;
	}

	/**
	 * After this the draw methods must not run with matching checks, since they index images.
	 */
	public final void dispose() {
		if(checkA != Checksums.values[18]) return;
		for(int i = 0; i < images.length; i++) {
			images[i] = null;
		}
		images = null;
	}
}
