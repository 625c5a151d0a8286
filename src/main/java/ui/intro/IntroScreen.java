/*
 * Shows the map with progress up to GameConfig.level. isDone loads the images over several calls,
 * and update advances the blink and animation counters each tick. paint draws the map, then small
 * pearls on passed points, big pearls on the milestone points revealed so far and an animated
 * marker at the current level's point. Pressing -7 or -5 changes to scene 4. hide drops the
 * images, so paint needs isDone to run again from step 0 first.
 */
package ui.intro;

import control.GameCanvas;
import control.GameConfig;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tools.GameUtil;
import tools.KeyState;
import tools.ScreenSize;
import ui.Screen;

/**
 * Map screen whose progress follows GameConfig.level along 22 path points.
 */
public final class IntroScreen extends Screen {
	private Image[] images = null;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	/**
	 * Index level - 1 is the current level's point. Indices 0, 8, 16 and 21 (levels 1, 9, 17 and
	 * 22) are milestones that get big pearls.
	 */
	private int[][] pathPoints = { { 101, 22 }, { 109, 40 }, { 109, 59 },
			{ 101, 75 }, { 86, 88 }, { 67, 95 }, { 51, 104 }, { 35, 114 },
			{ 20, 128 }, { 11, 146 }, { 17, 166 }, { 34, 181 }, { 54, 185 },
			{ 77, 182 }, { 97, 174 }, { 112, 160 }, { 131, 141 }, { 146, 120 },
			{ 154, 95 }, { 154, 71 }, { 154, 42 }, { 161, 24 } };
	private int highlightFrame = 0;
	private int markerFrame = 0;
	private int visibleCount = 0;
	private int tickCount = 0;
	private boolean blinkOn = false;

	public IntroScreen(GameCanvas gameCanvas) {
		controller = gameCanvas;
	}

	/**
	 * Loads over several calls, with loadStep as the step: 0 allocates, 1 loads, 2-3 wait, and 4
	 * resets and returns true, which is the fifth call when starting from 0.
	 */
	public final boolean isDone() {
		switch (loadStep) {
		case 0:
			images = new Image[7];
			break;
		case 1:
			images[0] = GameUtil.loadImage("intro/map");
			images[1] = GameUtil.loadImage("intro/bigPearl");
			images[2] = GameUtil.loadImage("intro/smallPearl");
			images[3] = GameUtil.loadImage("intro/U_D_L_R");
			images[4] = GameUtil.loadImage("intro/42x14");
			images[5] = GameUtil.loadImage("intro/57x19");
			images[6] = GameUtil.loadImage("game/zi");
			break;
		// loadStep is not incremented on this path, so later calls keep returning true until
		// loadStep changes.
		case 4:
			resetState();
			return true;
		}
		loadStep++;
		return false;
	}

	private void resetState() {
		tickCount = 0;
		visibleCount = 0;
		blinkOn = false;
		highlightFrame = 0;
		markerFrame = 0;
	}

	private void drawPath(Graphics g) {
		for (int i = 0; i <= visibleCount; i++) {
			if (i == 0) {
				g.drawImage(images[1], pathPoints[0][0],
						pathPoints[0][1], 3);
			} else if (i == 1) {
				g.drawImage(images[1], pathPoints[8][0],
						pathPoints[8][1], 3);
			} else if (i == 2) {
				g.drawImage(images[1], pathPoints[16][0],
						pathPoints[16][1], 3);
			} else if (i == 3) {
				g.drawImage(images[1], pathPoints[21][0],
						pathPoints[21][1], 3);
			}
			// At milestone levels, the 19-pixel cell from images[5] replaces the 14-pixel marker
			// in drawMarkers. highlightFrame 0 to 2 selects one of the three cells in a 57-wide
			// strip.
			if (GameConfig.level == 1 || GameConfig.level == 9
					|| GameConfig.level == 17
					|| GameConfig.level == 22) {
				g.setClip(
						pathPoints[GameConfig.level - 1][0]
								- 10,
						pathPoints[GameConfig.level - 1][1]
								- 10, 19, 19);
				g.drawImage(
						images[5],
						pathPoints[GameConfig.level - 1][0]
								- 10 - highlightFrame * 19,
						pathPoints[GameConfig.level - 1][1]
								- 10, 20);
				g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
			}
		}
	}

	private void drawMarkers(Graphics g) {
		// A level above 22 would index past pathPoints, and paint only calls this for values
		// of 22 or less.
		for (int i = 0; i < GameConfig.level; i++) {
			// Milestone indices are skipped here because drawPath, which paint calls afterwards,
			// draws big pearls on them.
			if (i != 0 && i != 8 && i != 16 && i != 21) {
				g.drawImage(images[2], pathPoints[i][0],
						pathPoints[i][1], 3);
				if (GameConfig.level == 1
						|| GameConfig.level == 9
						|| GameConfig.level == 17
						|| GameConfig.level == 22) {
					continue;
				}
				if (i == GameConfig.level - 1) {
					g.setClip(
							pathPoints[GameConfig.level - 1][0]
									- 7,
							pathPoints[GameConfig.level - 1][1]
									- 7, 14, 14);
					g.drawImage(
							images[4],
							pathPoints[GameConfig.level - 1][0]
									- 7 - markerFrame * 14,
							pathPoints[GameConfig.level - 1][1]
									- 7, 20);
					g.setClip(0, 0, ScreenSize.width,
							ScreenSize.height);
				}
			}
		}
	}

	private void drawBanner(Graphics g) {
		if (blinkOn) {
			g.setClip(ScreenSize.halfWidth - 30, ScreenSize.height - 16,
					60, 13);
			// With the clip 60 wide, the -180 shift shows columns 180 to 239 of images[6].
			g.drawImage(images[6], ScreenSize.halfWidth - 30 - 180,
					ScreenSize.height - 16, 20);
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		g.drawImage(images[0], 0, 0, 20);
		g.setFont(font);
		if (GameConfig.level <= 22) {
			drawMarkers(g);
			drawPath(g);
			drawBanner(g);
		}
	}

	/**
	 * Ids 9-16 give 1, 17-21 give 2 and 22 gives 3; below 9, the value is left as it was.
	 */
	private void updateVisibleCount() {
		if (GameConfig.level == 22) {
			visibleCount = 3;
		} else if (GameConfig.level >= 17) {
			visibleCount = 2;
		} else if (GameConfig.level >= 9) {
			visibleCount = 1;
		}
	}

	public final void update() {
		tickCount++;
		if (tickCount % 3 == 0) {
			// Both counters cycle 0, 1, 2, moving on every third tick, such as ticks 3, 6 and 9.
			highlightFrame = ++highlightFrame % 3;
			markerFrame = ++markerFrame % 3;
		}
		updateVisibleCount();
		// blinkOn is false only on ticks that are multiples of 8, so the banner is hidden one tick
		// in eight.
		blinkOn = !(tickCount % 8 == 0);
		// Wrapping at 100001 keeps the modulo cycles running and stops tickCount from growing
		// without limit.
		if (tickCount > 100000) {
			tickCount = 0;
		}
	}

	public final void keyPressed(int keyCode) {
		if (KeyState.normalizeKey(keyCode) == -7
				|| KeyState.normalizeKey(keyCode) == -5) {
			controller.changeScene(4);
		}
	}

	public final void show() {
	}

	public final void hide() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
		images = null;
		System.gc();
	}

	public final void pause() {
	}

	public final void resume() {
	}
}
