/*
 * Models one fish that swims across the screen. setKind stores the kind and loads a sprite strip
 * for it into that kind's slot of frames, and randomizeSpeed sets how far each update moves the
 * fish. update moves the fish along a fixed row chosen by dx, sets status 0 once it passes an edge
 * and may reverse it at mid-screen. paint draws one animation cell, clipped to the kind's cell
 * size, and steps the cell counter. release sets frames to null, so it has to be the last call on
 * the object.
 */
package ui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameConfig;
import tools.GameUtil;
import tools.ScreenSize;

import unnamed.Checksums;

/**
 * One fish on screen. type 0-4 selects the image slot, frame count, delay and sizes; status 1 is
 * drawn and status 0 is skipped, and update sets status 0 once the fish leaves the screen.
 */
public final class NpcFish {
	public int posX = 0;
	public int posY = 0;
	public int status = 0;
	public int dx = 0;
	public int type = 0;
	public int speed = 0;
	public long startTime = 0L;
	public long currentTime = 0L;
	public long elapsed = 0L;
	public int respawnState = 0;
	public Image[] frames = new Image[5];
	/**
	 * frameIndex cycles 2..3 while dx <= 0 and altFrameIndex cycles 0..1 while dx >
	 * 0, so cells 0-1 and 2-3 of a strip serve opposite travel directions.
	 */
	private int frameIndex = 2;
	private int altFrameIndex = 0;
	// Each method does nothing unless its guard matches the shared check table.
	public static int guardA = 54007;
	public static int guardB = 64526;
	public static int guardC = 47846;
	public static int guardD = 55029;

	/**
	 * inPosX and inPosY are not stored, and no image is loaded here, so getFrame returns null
	 * until setKind has filled this kind's slot.
	 */
	public NpcFish(int x, int y, int inPosX, int inPosY, int stateValue,
			int dir, int kindValue, int speedValue) {
		posX = x;
		posY = y;
		status = stateValue;
		dx = dir;
		type = kindValue;
		speed = speedValue;
	}

	public NpcFish() {
		resetState();
	}

	/**
	 * Only the animation counters and timers are reset; position, type and frames keep their
	 * values.
	 */
	private void resetState() {
		if (guardA != Checksums.values[14]) {
			return;
		}

		frameIndex = 2;
		altFrameIndex = 0;
		startTime = 0L;
		currentTime = 0L;
		elapsed = 0L;
	}

	/**
	 * A typeId outside 0-4 is still stored in type but loads no image, so getFrame gives null for
	 * it.
	 */
	public final void setKind(int typeId) {
		if (guardB != Checksums.values[15]) {
			return;
		}

		type = typeId;
		switch (typeId) {
		case 0:
			loadSmallFishImage();
			break;
		case 1:
			loadMediumFishImage();
			break;
		case 2:
			loadLargeFishImage();
			break;
		case 3:
			loadDeadFishImage();
			break;
		case 4:
			loadBossImage();
			break;
		}
	}

	private void loadSmallFishImage() {
		if (guardC != Checksums.values[16]) {
			return;
		}

		// The variant follows level % 5, shifted by one per size: level 1 gives small 1,
		// medium 2 and large 3. A negative level leaves a negative remainder, matches no
		// branch and loads nothing.
		if (GameConfig.level % 5 == 1) {
			frames[0] = null;
			frames[0] = GameUtil.loadImage("npcFish/npcFish_1_48x11");
		} else if (GameConfig.level % 5 == 2) {
			frames[0] = null;
			frames[0] = GameUtil.loadImage("npcFish/npcFish_2_48x11");
		} else if (GameConfig.level % 5 == 3) {
			frames[0] = null;
			frames[0] = GameUtil.loadImage("npcFish/npcFish_3_48x11");
		} else if (GameConfig.level % 5 == 4) {
			frames[0] = null;
			frames[0] = GameUtil.loadImage("npcFish/npcFish_4_48x11");
		} else if (GameConfig.level % 5 == 0) {
			frames[0] = null;
			frames[0] = GameUtil.loadImage("npcFish/npcFish_5_48x11");
		}
	}

	private void loadMediumFishImage() {
		if (guardC != Checksums.values[16]) {
			return;
		}

		// This follows the same level % 5 pattern, one variant above the small fish and wrapping
		// from 5 back to 1, so level 5 gives variant 1.
		if (GameConfig.level % 5 == 1) {
			frames[1] = null;
			frames[1] = GameUtil.loadImage("npcFish/npcFish_2_96x22");
		} else if (GameConfig.level % 5 == 2) {
			frames[1] = null;
			frames[1] = GameUtil.loadImage("npcFish/npcFish_3_96x22");
		} else if (GameConfig.level % 5 == 3) {
			frames[1] = null;
			frames[1] = GameUtil.loadImage("npcFish/npcFish_4_96x22");
		} else if (GameConfig.level % 5 == 4) {
			frames[1] = null;
			frames[1] = GameUtil.loadImage("npcFish/npcFish_5_96x22");
		} else if (GameConfig.level % 5 == 0) {
			frames[1] = null;
			frames[1] = GameUtil.loadImage("npcFish/npcFish_1_96x22");
		}
	}

	private void loadLargeFishImage() {
		if (guardB != Checksums.values[15]) {
			return;
		}

		// This is two variants above the small fish, so level 4 gives variant 1 and level 5 gives
		// variant 2.
		if (GameConfig.level % 5 == 1) {
			frames[2] = null;
			frames[2] = GameUtil.loadImage("npcFish/npcFish_3_192x43");
		} else if (GameConfig.level % 5 == 2) {
			frames[2] = null;
			frames[2] = GameUtil.loadImage("npcFish/npcFish_4_192x43");
		} else if (GameConfig.level % 5 == 3) {
			frames[2] = null;
			frames[2] = GameUtil.loadImage("npcFish/npcFish_5_192x43");
		} else if (GameConfig.level % 5 == 4) {
			frames[2] = null;
			frames[2] = GameUtil.loadImage("npcFish/npcFish_1_192x43");
		} else if (GameConfig.level % 5 == 0) {
			frames[2] = null;
			frames[2] = GameUtil.loadImage("npcFish/npcFish_2_192x43");
		}
	}

	private void loadDeadFishImage() {
		if (guardA != Checksums.values[14]) {
			return;
		}

		// Every branch loads the same image, so the level only decides whether anything loads; a
		// negative level leaves the slot as it was.
		if (GameConfig.level % 5 == 1) {
			frames[3] = null;
			frames[3] = GameUtil.loadImage("npcFish/fish_d");
		} else if (GameConfig.level % 5 == 2) {
			frames[3] = null;
			frames[3] = GameUtil.loadImage("npcFish/fish_d");
		} else if (GameConfig.level % 5 == 3) {
			frames[3] = null;
			frames[3] = GameUtil.loadImage("npcFish/fish_d");
		} else if (GameConfig.level % 5 == 4) {
			frames[3] = null;
			frames[3] = GameUtil.loadImage("npcFish/fish_d");
		} else if (GameConfig.level % 5 == 0) {
			frames[3] = null;
			frames[3] = GameUtil.loadImage("npcFish/fish_d");
		}
	}

	private void loadBossImage() {
		if (guardD != Checksums.values[17]) {
			return;
		}

		// The boss image does not depend on the level, so any level loads it.
		frames[4] = GameUtil.loadImage("npcFish/boss");
	}

	private Image getFrame(int kind) {
		if (guardA != Checksums.values[14]) {
			return null;
		}

		switch (kind) {
		case 0:
			return frames[0];
		case 1:
			return frames[1];
		case 2:
			return frames[2];
		case 3:
			return frames[3];
		case 4:
			return frames[4];
		default:
			return null;
		}
	}

	public final void randomizeSpeed(int typeId) {
		if (guardA != Checksums.values[14]) {
			return;
		}

		switch (typeId) {
		case 0:
			// >>> 1 clears the sign bit, so the remainder is 0 to 3 and speed is 1 to 4; kind 1
			// gets 1 to 3 the same way.
			speed = (GameUtil.random.nextInt() >>> 1) % 4 + 1;
			break;
		case 1:
			speed = (GameUtil.random.nextInt() >>> 1) % 3 + 1;
			break;
		case 2:
			speed = 2;
			break;
		case 3:
			speed = 2;
			break;
		case 4:
			speed = 2;
			break;
		}
	}

	/**
	 * Each kind's offset plus its hit size fits inside its cell: kind 2 gives 5 + 38 = 43 within
	 * 48 and 6 + 31 = 37 within 43. Any kind outside 0-4 gives 0.
	 */
	public final int hitOffsetX(int typeId) {
		if (guardC != Checksums.values[16]) {
			return 0;
		}

		switch (typeId) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 5;
		case 3:
			return 1;
		case 4:
			return 4;
		default:
			return 0;
		}
	}

	public final int hitOffsetY(int kind) {
		if (guardD != Checksums.values[17]) {
			return 0;
		}

		switch (kind) {
		case 0:
			return 2;
		case 1:
			return 2;
		case 2:
			return 6;
		case 3:
			return 2;
		case 4:
			return 5;
		default:
			return 0;
		}
	}

	public static int hitWidth(int kind) {
		if (guardA != Checksums.values[14]) {
			return 0;
		}

		switch (kind) {
		case 0:
			return 10;
		case 1:
			return 20;
		case 2:
			return 38;
		case 3:
			return 22;
		case 4:
			return 67;
		default:
			return 0;
		}
	}

	public static int hitHeight(int kind) {
		if (guardD != Checksums.values[17]) {
			return 0;
		}

		switch (kind) {
		case 0:
			return 7;
		case 1:
			return 18;
		case 2:
			return 31;
		case 3:
			return 20;
		case 4:
			return 17;
		default:
			return 0;
		}
	}

	/**
	 * A strip holds four cells side by side. Kind 0's strip is 48 wide, which is 4 × 12, and 11
	 * high, matching these cell sizes.
	 */
	private static int getClipWidth(int kind) {
		if (guardA != Checksums.values[14]) {
			return 0;
		}

		switch (kind) {
		case 0:
			return 12;
		case 1:
			return 24;
		case 2:
			return 48;
		case 3:
			return 24;
		case 4:
			return 75;
		default:
			return 0;
		}
	}

	private static int getClipHeight(int kind) {
		if (guardB != Checksums.values[15]) {
			return 0;
		}

		switch (kind) {
		case 0:
			return 11;
		case 1:
			return 22;
		case 2:
			return 43;
		case 3:
			return 24;
		case 4:
			return 27;
		default:
			return 0;
		}
	}

	public final void paint(Graphics g, int kind) {
		if (guardC != Checksums.values[16]) {
			return;
		}

		switch (status) {
		case 0:
			break;
		case 1:
			// The clip shows one cell at posX. Shifting the strip left by index × cell width puts
			// that cell under the clip, so kind 1 with frameIndex 3 is drawn at posX - 72 and
			// shows strip columns 72 to 95.
			g.setClip(posX, posY, getClipWidth(kind), getClipHeight(kind));
			if (dx > 0) {
				g.drawImage(getFrame(kind), posX - altFrameIndex * getClipWidth(kind),
						posY, 20);
				// The counter advances on every paint, not on update, so the animation speed
				// follows how often paint is called.
				altFrameIndex += 1;
				if (altFrameIndex >= 2) {
					altFrameIndex = 0;
				}
			} else {
				g.drawImage(getFrame(kind), posX - frameIndex * getClipWidth(kind),
						posY, 20);
				frameIndex += 1;
				if (frameIndex >= 4) {
					frameIndex = 2;
				}
			}

			// Restoring the full-screen clip keeps drawing that follows from being cut down to
			// this cell.
			g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
			break;
		}
	}

	public final void update() {
		if (guardD != Checksums.values[17]) {
			return;
		}

		// Negative dx moves right and positive moves left, and the magnitude picks a fixed
		// row. Negating keeps the row (3 and -3 both use 75). dx 0 moves right by 6
		// whatever speed is, and any other value leaves the position unchanged.
		switch (dx) {
		case -6:
			posX += speed;
			posY = 30;
			break;
		case -5:
			posX += speed;
			posY = 45;
			break;
		case -4:
			posX += speed;
			posY = 60;
			break;
		case -3:
			posX += speed;
			posY = 75;
			break;
		case -2:
			posX += speed;
			posY = 90;
			break;
		case -1:
			posX += speed;
			posY = 120;
			break;
		case 0:
			posX += 6;
			posY = 65;
			break;
		case 1:
			posX -= speed;
			posY = 120;
			break;
		case 2:
			posX -= speed;
			posY = 90;
			break;
		case 3:
			posX -= speed;
			posY = 75;
			break;
		case 4:
			posX -= speed;
			posY = 60;
			break;
		case 5:
			posX -= speed;
			posY = 45;
			break;
		case 6:
			posX -= speed;
			posY = 30;
			break;
		}

		// The test uses the position after this tick's move. A fish with status 0 keeps moving
		// here but is no longer drawn.
		if (isOffscreen()) {
			status = 0;
		}

		// The flip chance comes only when posX lands exactly on one of these two values. Steps of
		// 1 or 2 always land on one of them when crossing, but a step of 3 or more can jump past
		// both.
		if (posX == ScreenSize.halfWidth || posX == ScreenSize.halfWidth + 1) {
			flipDirection();
		}
	}

	private void flipDirection() {
		if (guardC != Checksums.values[16]) {
			return;
		}

		// The non-negative value % 100 is 0 to 99, and 61 to 99 passes, which is 39 of 100
		// outcomes. Negating dx keeps its magnitude, so the fish stays on its row.
		if ((GameUtil.random.nextInt() >>> 1) % 100 > 60) {
			dx = -dx;
		}
	}

	private boolean isOffscreen() {
		if (guardB != Checksums.values[15]) {
			return false;
		}

		// The left limit is -90 and the right limit is screen width + 36, so a fish can sit partly
		// off either edge before it counts as gone.
		if (posX <= -90 || posX >= ScreenSize.width + 36) {
			return true;
		}

		return false;
	}

	public final void release() {
		if (guardD != Checksums.values[17]) {
			return;
		}

		for (int i = 0; i < frames.length; i++) {
			frames[i] = null;
		}

		frames = null;
		// System.gc() only asks the VM to collect the images that were just released.
		System.gc();
	}
}
