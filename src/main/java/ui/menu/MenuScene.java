/*
 * Runs the main menu. isDone loads resources across five calls, then update, paint and keyPressed
 * each dispatch on subScreen, so the value that keyPressed or select sets decides what the next
 * update animates and the next paint draws. The main screen animates a swimming fish, rising
 * bubbles held in sprites, and a label strip cut to the current menuIndex. The text, help and
 * high-score screens share scrollY, which select and reloadList reset and update moves. High
 * scores are read from an RmsStore record when that screen is entered. hide drops the images,
 * bubbles and store.
 */
package ui.menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameCanvas;
import control.GameConfig;
import control.rms.RmsStore;
import tools.GameUtil;
import tools.KeyState;
import tools.ScreenSize;
import ui.Screen;
import ui.game.Bubble;

import unnamed.Checksums;

/**
 * Main menu with its sub-screens. subScreen picks the one that is painted and gets keys: 6 main, 2
 * settings, 3 scrolling text, 7 help, 4 exit prompt, 8 high scores.
 */
public final class MenuScene extends Screen {
    /**
     * Twenty slots filled by loadImages; slot 9 stays null, and slots 10 and 13 load the same
     * resource.
     */
    private Image[] images = null;
    /**
     * Five bubble slots. spawnBubbles creates a bubble in a null slot; a slot with status 0 is
     * idle and is neither updated nor drawn.
     */
    private Bubble[] sprites = null;
    private RmsStore store = null;
    private String recordName = "rd";
    /**
     * Holds five zeros until loadScore replaces the array; paintHighScores draws one row per
     * element, so the row count follows what loadScores returns.
     */
    int[] scores = new int[5];
    private Vector textLines = null;
    /**
     * Pixel height of the wrapped text, computed as line count times GameUtil.lineHeight; update
     * restarts the scroll once scrollY falls below its negative.
     */
    private int scrollLimit = 0;
    private int spawnX = 0;
    private int spawnType = 0;
    /**
     * Page of the text screen: 0 for the long help text, 1 for the short one. Any other value
     * draws no title or text.
     */
    private int selected = 0;
    /**
     * Top y of the scrolling text or help image. Sub-screens 3 and 7 share it, and every select
     * resets it.
     */
    private int scrollY = ScreenSize.height - 20;
    /**
     * Alternates 0 and 1 on each update, bobbing the back image by one pixel.
     */
    private int bobOffset = 0;
    /**
     * Row spacing that paintLines uses when drawing: the small font height plus a 2-pixel gap.
     */
    int lineHeight = GameUtil.smallFont.getHeight() + 2;
    /**
     * Wiggle offsets for the arrows; the left one alternates 0 and -1 and the right one 0 and 1.
     */
    private int arrowLeftOffset = 0;
    private int arrowRightOffset = 0;
    /**
     * Main menu item, 0 to 5, wrapping at both ends; it also picks the 13-pixel band shown from
     * the label strip.
     */
    private int menuIndex = 0;
    /**
     * fishX runs from 90 down to 20 while swimDirection is 0, and fishAltX runs from 20 up to 90
     * while it is 1. The frame fields cycle 0 to 1 and 3 to 4 in the fish strip.
     */
    private int fishX = 90;
    private int fishAltX = 20;
    private int fishFrameAlt = 3;
    private int fishFrame = 0;
    private int swimDirection = 0;
    /**
     * Update counter wrapped at 100000, a multiple of both 20 and 5, so the every-20th bubble
     * spawn and the one-in-five blink keep their rhythm across the wrap.
     */
    private int frameCount = 0;
    // Each method only runs when its value matches the entry in Checksums.values
    public static int integrityCheck8 = 18675;
    public static int integrityCheck9 = 25590;
    public static int integrityCheck10 = 23138;
    public static int integrityCheck11 = 42540;
    public static int integrityCheck12 = 47846;
    public static int integrityCheck13 = 44585;

    /**
     * sprites and store exist from construction, before isDone runs; images and textLines are
     * created during loading.
     */
    public MenuScene(GameCanvas controller) {
        this.controller = controller;
        this.sprites = new Bubble[5];
        this.store = new RmsStore();
    }

    /**
     * Step 3 does nothing but still advances, so five calls are needed. The final call returns
     * without advancing, so later calls keep returning true and put subScreen back to the main
     * menu. If the check fails, loadStep never moves and loading never finishes.
     */
    public final boolean isDone() {
        if (integrityCheck13 != Checksums.values[13]) {
            return false;
        }
        switch (this.loadStep) {
            case 0:
                this.textLines = new Vector();
                break;
            case 1:
                this.loadImages();
                break;
            case 2:
                this.resetState();
                break;
            case 4:
                this.subScreen = 6;
                return true;
        }
        ++this.loadStep;
        return false;
    }

    private void loadImages() {
        if (integrityCheck11 != Checksums.values[11]) {
            return;
        }
        this.images = new Image[20];
        this.images[0] = GameUtil.loadImage("menu/music");
        this.images[1] = GameUtil.loadImage("menu/open");
        this.images[2] = GameUtil.loadImage("menu/back");
        this.images[3] = GameUtil.loadImage("menu/L_R");
        this.images[4] = GameUtil.loadImage("menu/charts");
        this.images[5] = GameUtil.loadImage("menu/word");
        this.images[6] = GameUtil.loadImage("menu/key");
        this.images[7] = GameUtil.loadImage("menu/2");
        this.images[8] = GameUtil.loadImage("menu/close");
        this.images[10] = GameUtil.loadImage("menu/score");
        // The fish strip is cut into 48-pixel-wide frames by paintFish.
        this.images[11] = GameUtil.loadImage("game/myFish288x36");
        this.images[12] = GameUtil.loadImage("menu/yes");
        this.images[13] = GameUtil.loadImage("menu/score");
        this.images[14] = GameUtil.loadImage("menu/no");
        this.images[15] = GameUtil.loadImage("menu/charts_1");
        this.images[16] = GameUtil.loadImage("menu/help2");
        this.images[17] = GameUtil.loadImage("menu/menuBack");
        this.images[18] = GameUtil.loadImage("menu/exit");
        this.images[19] = GameUtil.loadImage("game/zi");
    }

    /**
     * Puts the scroll, fish, bubble-spawn and menu positions back to their starting values. Here
     * scrollY starts 10 pixels above the bottom, whereas the field initializer and select use 20.
     */
    private void resetState() {
        if (integrityCheck10 != Checksums.values[10]) {
            return;
        }
        this.spawnX = 0;
        this.spawnType = 0;
        this.menuIndex = 0;
        this.scrollY = ScreenSize.height - 10;
        this.fishX = 90;
        this.fishAltX = 20;
        this.fishFrameAlt = 3;
        this.fishFrame = 0;
        this.swimDirection = 0;
        this.frameCount = 0;
        this.selected = 0;
    }

    /**
     * Changes at most one slot per call, scanning from slot 0.
     */
    private void spawnBubbles() {
        if (integrityCheck8 != Checksums.values[8]) {
            return;
        }
        for (int i = 0; i < this.sprites.length; ++i) {
            // A new bubble is made only on updates where frameCount is a multiple of 20. The
            // unsigned shift clears the sign bit, so the remainder is 0 to 4. spawnX is then 3 to
            // 7, and the bubble starts at x 45 to 105, 30 pixels below the screen.
            if (this.sprites[i] == null && this.frameCount % 20 == 0) {
                this.spawnX = (GameUtil.random.nextInt() >>> 1) % 5 + 3;
                this.spawnType = (GameUtil.random.nextInt() >>> 1) % 5;
                this.sprites[i] = new Bubble(this.spawnX * 15, ScreenSize.height + 30, 1, 4, -1, this.spawnType);
                this.sprites[i].loadFrame(i);
                return;
            }
            // On other frames an empty slot is skipped. An idle slot with status 0 is reactivated
            // on any frame, at x 20, 40, 60, 80 or 100.
            if (this.sprites[i] == null || this.sprites[i].status != 0) continue;
            this.sprites[i].x = ((GameUtil.random.nextInt() >>> 1) % 5 + 1) * 20;
            this.sprites[i].status = 1;
            return;
        }
    }

    private void paintSprites(Graphics graphics) {
        if (integrityCheck13 != Checksums.values[13]) {
            return;
        }
        for (int i = 0; i < this.sprites.length; ++i) {
            if (this.sprites[i] == null || this.sprites[i].status == 0) continue;
            this.sprites[i].draw(graphics);
        }
    }

    private void paintHelp(Graphics graphics) {
        if (integrityCheck10 != Checksums.values[10]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[2], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        graphics.drawImage(this.images[17], ScreenSize.width, ScreenSize.height - 3 + this.bobOffset, 40);
        // The clip exposes a 60 by 13 window of the title strip images[19]. Drawing the strip 120
        // pixels left of the window shows its third 60-pixel title; the text screen uses offsets 0
        // and 60.
        graphics.setClip(ScreenSize.halfWidth - 30, 8, 60, 13);
        graphics.drawImage(this.images[19], ScreenSize.halfWidth - 30 - 120, 8, 20);
        // The help image is clipped from y 30 to 20 pixels above the bottom. update case 7 stops
        // scrollY at 30, so the image comes to rest at the top of this window.
        graphics.setClip(0, 30, ScreenSize.width, ScreenSize.height - 50);
        graphics.drawImage(this.images[16], ScreenSize.halfWidth, this.scrollY, 17);
        // The clip is restored so that later drawing in the same frame is not cut to the window.
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    /**
     * Dispatches on subScreen. An unknown value paints nothing.
     */
    public final void paint(Graphics graphics) {
        if (integrityCheck11 != Checksums.values[11]) {
            return;
        }
        switch (this.subScreen) {
            case 6:
                this.paintMain(graphics);
                this.paintMenuLabel(graphics);
                // Bubbles are drawn last, so they pass over the fish and the label.
                this.paintSprites(graphics);
                break;
            case 2:
                this.paintSettings(graphics);
                break;
            case 3:
                this.paintTextList(graphics);
                break;
            case 7:
                this.paintHelp(graphics);
                break;
            case 4:
                this.paintExitConfirm(graphics);
                break;
            case 8:
                this.paintHighScores(graphics);
                break;
        }
    }

    private final void select() {
        if (integrityCheck8 != Checksums.values[8]) {
            return;
        }
        // Item 0 leaves the menu through the controller. The others switch sub-screen: item 1
        // first loads the scores, and item 3 wraps the long help text at width 150.
        switch (this.menuIndex) {
            case 0:
                this.controller.changeScene(7);
                break;
            case 1:
                this.subScreen = 8;
                this.loadScore();
                break;
            case 2:
                this.subScreen = 2;
                break;
            case 3:
                this.textLines.removeAllElements();
                GameUtil.wrapText(this.textLines, GameUtil.helpTextLong, 150, 0);
                this.scrollLimit = this.textLines.size() * GameUtil.lineHeight;
                this.subScreen = 3;
                break;
            case 4:
                this.subScreen = 7;
                break;
            case 5:
                this.subScreen = 4;
                break;
        }
        // Returns to the first item and the scroll start, so each sub-screen begins its scroll
        // near the bottom and a return to the main menu shows item 0.
        this.menuIndex = 0;
        this.scrollY = ScreenSize.height - 20;
    }

    public final void keyPressed(int keyCode) {
        if (integrityCheck13 != Checksums.values[13]) {
            return;
        }
        switch (this.subScreen) {
            case 6: {
                switch (KeyState.normalizeKey(keyCode)) {
                    case -4: 
                    case -2: {
                        // Example: from 5 the increment gives 6, which is over 5, so the index
                        // wraps to 0. The decrement below wraps 0 to 5 the same way.
                        this.menuIndex = ++this.menuIndex > 5 ? 0 : this.menuIndex;
                        break;
                    }
                    case -3: 
                    case -1: {
                        this.menuIndex = --this.menuIndex < 0 ? 5 : this.menuIndex;
                        break;
                    }
                    case -7: 
                    case -5: {
                        this.select();
                        break;
                    }
                }
                return;
            }
            case 2: {
                switch (KeyState.normalizeKey(keyCode)) {
                    case -7: {
                        this.subScreen = 6;
                        break;
                    }
                    case -6: 
                    case -5: {
                        // Only flips the flag, which paintSettings reads on each paint.
                        GameConfig.musicOn = !GameConfig.musicOn;
                    }
                }
                return;
            }
            case 3: {
                switch (KeyState.normalizeKey(keyCode)) {
                    case -7: {
                        // Leaving the text screen restores page 0 and the long text, so the next
                        // entry through select starts from the same state.
                        this.selected = 0;
                        this.reloadList();
                        this.subScreen = 6;
                        return;
                    }
                    case -6: 
                    case -5: {
                        // Each press jumps the text 40 pixels, on top of update's scroll, while
                        // scrollY is still above -1000. The text is not reloaded.
                        if (this.scrollY > -1000) {
                            this.scrollY -= 40;
                        }
                        return;
                    }
                    case -4: {
                        // Pages 0 and 1 toggle in both directions. The shared reloadList call
                        // below restarts the scroll with the new text.
                        this.selected = ++this.selected > 1 ? 0 : this.selected;
                        break;
                    }
                    case -3: {
                        this.selected = --this.selected < 0 ? 1 : this.selected;
                        break;
                    }
                    default: {
                        return;
                    }
                }
                this.reloadList();
                return;
            }
            case 7: {
                switch (KeyState.normalizeKey(keyCode)) {
                    case -7: {
                        this.subScreen = 6;
                    }
                }
                return;
            }
            case 8: {
                switch (KeyState.normalizeKey(keyCode)) {
                    case -7: 
                    case -5: {
                        this.subScreen = 6;
                    }
                }
                return;
            }
            case 4: {
                switch (KeyState.normalizeKey(keyCode)) {
                    case -7: {
                        this.subScreen = 6;
                        return;
                    }
                    case -6: 
                    case -5: {
                        // Confirming hands control to the controller's stopGame.
                        this.controller.stopGame();
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Rewraps the page chosen by selected and restarts its scroll 10 pixels above the bottom.
     * scrollLimit is recomputed only when a page was loaded.
     */
    private void reloadList() {
        if (integrityCheck13 != Checksums.values[13]) {
            return;
        }
        switch (this.selected) {
            case 0: {
                this.scrollY = ScreenSize.height - 10;
                this.textLines.removeAllElements();
                GameUtil.wrapText(this.textLines, GameUtil.helpTextLong, 150, 0);
                break;
            }
            case 1: {
                this.scrollY = ScreenSize.height - 10;
                this.textLines.removeAllElements();
                GameUtil.wrapText(this.textLines, GameUtil.helpTextShort, 150, 0);
                break;
            }
            default: {
                return;
            }
        }
        this.scrollLimit = this.textLines.size() * GameUtil.lineHeight;
    }

    /**
     * Creates the record through resetRecord when exists reports it missing, then replaces scores
     * with what loadScores returns for it.
     */
    private void loadScore() {
        if (integrityCheck10 != Checksums.values[10]) {
            return;
        }
        if (!RmsStore.exists(this.recordName)) {
            this.store.resetRecord(this.recordName);
        }
        this.scores = this.store.loadScores(this.recordName);
    }

    private void paintHighScores(Graphics graphics) {
        if (integrityCheck11 != Checksums.values[11]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[2], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        graphics.drawImage(this.images[15], ScreenSize.halfWidth, 20, 17);
        // Row i shows the i-th 16-pixel band of images[4] in a 43 by 16 window, with rows 25
        // pixels apart. For i = 2 the window starts at y 110 and the image at y 78, which exposes
        // image rows 32 to 47.
        for (int i = 0; i < this.scores.length; ++i) {
            graphics.setClip(30, 60 + i * 25, 43, 16);
            graphics.drawImage(this.images[4], 30, 60 + i * 25 - i * 16, 20);
            graphics.setClip(135, 73 + i * 25, 8, 10);
            // Each score is drawn at x 135 with 8 by 10 digit cells from images[10], 13 pixels
            // below the top of its label row.
            GameUtil.drawNumber(graphics, this.images[10], 8, 10, 135, 73 + i * 25, this.scores[i]);
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[17], ScreenSize.width, ScreenSize.height - 3 + this.bobOffset, 40);
    }

    private void paintTextList(Graphics graphics) {
        if (integrityCheck13 != Checksums.values[13]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[2], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        graphics.drawImage(this.images[17], ScreenSize.width, ScreenSize.height - 3 + this.bobOffset, 40);
        graphics.setFont(GameUtil.smallFont);
        // Only pages 0 and 1 draw a title and text; the title strip offset, 0 or 60, matches the
        // page.
        switch (this.selected) {
            case 0: {
                graphics.setClip(ScreenSize.halfWidth - 30, 8, 60, 13);
                graphics.drawImage(this.images[19], ScreenSize.halfWidth - 30, 8, 20);
                this.paintLines(graphics, this.textLines, 6684825, this.scrollY, ScreenSize.width, ScreenSize.height - 50);
                break;
            }
            case 1: {
                graphics.setClip(ScreenSize.halfWidth - 30, 8, 60, 13);
                graphics.drawImage(this.images[19], ScreenSize.halfWidth - 30 - 60, 8, 20);
                this.paintLines(graphics, this.textLines, 6684825, this.scrollY, ScreenSize.width, ScreenSize.height - 50);
                break;
            }
        }
        // Both arrows come from images[3]. The left one shows the first 16 pixels; the right one
        // is drawn 16 pixels further left so the next 16 show. Each is shifted by its wiggle
        // offset.
        graphics.setClip(ScreenSize.halfWidth - 50 + this.arrowLeftOffset, 7, 16, 16);
        graphics.drawImage(this.images[3], ScreenSize.halfWidth - 50 + this.arrowLeftOffset, 7, 20);
        graphics.setClip(ScreenSize.halfWidth + 33 + this.arrowRightOffset, 7, 16, 16);
        graphics.drawImage(this.images[3], ScreenSize.halfWidth + 33 - 16 + this.arrowRightOffset, 7, 20);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    /**
     * Draws each wrapped line top-centered on x 88, spaced by lineHeight from top, inside a clip
     * that starts at y 30 with the given height, so lines scroll out of view above and below.
     */
    private final void paintLines(Graphics graphics, Vector vector, int color, int top, int width, int height) {
        if (integrityCheck12 != Checksums.values[12]) {
            return;
        }
        graphics.setColor(color);
        graphics.setClip(0, 30, width, height);
        for (int i = 0; i < vector.size(); ++i) {
            graphics.drawString((String)vector.elementAt(i), 88, top + i * this.lineHeight, 17);
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private void paintSettings(Graphics graphics) {
        if (integrityCheck8 != Checksums.values[8]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[2], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        // The music label sits at left, with the on or off image beside it chosen from
        // GameConfig.musicOn on each paint.
        graphics.drawImage(this.images[0], 40, ScreenSize.halfHeight - 10, 20);
        if (GameConfig.musicOn) {
            graphics.drawImage(this.images[1], 115, ScreenSize.halfHeight - 9, 20);
        } else {
            graphics.drawImage(this.images[8], 115, ScreenSize.halfHeight - 9, 20);
        }
        graphics.drawImage(this.images[17], ScreenSize.width, ScreenSize.height - 3 + this.bobOffset, 40);
    }

    private final void paintMain(Graphics graphics) {
        if (integrityCheck10 != Checksums.values[10]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[7], 0, 0, 20);
        this.paintFish(graphics);
        // The 174 by 31 clip shows only the top band of images[6]. Below it, the two arrows frame
        // the menu label using the same strip offsets as the text screen.
        graphics.setClip(2, ScreenSize.halfHeight + 61, 174, 31);
        graphics.drawImage(this.images[6], ScreenSize.halfWidth, ScreenSize.halfHeight + 61, 17);
        graphics.setClip(ScreenSize.halfWidth - 42 + this.arrowLeftOffset, ScreenSize.halfHeight + 67, 16, 16);
        graphics.drawImage(this.images[3], ScreenSize.halfWidth - 42 + this.arrowLeftOffset, ScreenSize.halfHeight + 67, 20);
        graphics.setClip(ScreenSize.halfWidth + 25 + this.arrowRightOffset, ScreenSize.halfHeight + 67, 16, 16);
        graphics.drawImage(this.images[3], ScreenSize.halfWidth + 25 - 16 + this.arrowRightOffset, ScreenSize.halfHeight + 67, 20);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private final void paintMenuLabel(Graphics graphics) {
        if (integrityCheck12 != Checksums.values[12]) {
            return;
        }
        graphics.setClip(ScreenSize.halfWidth - 25, ScreenSize.halfHeight + 68, 49, 13);
        // The label strip images[5] stacks 13-pixel labels. Raising it by menuIndex times 13 puts
        // the current label in the 49 by 13 window, so menuIndex 3 shows strip rows 39 to 51.
        graphics.drawImage(this.images[5], ScreenSize.halfWidth - 25, ScreenSize.halfHeight + 68 - this.menuIndex * 13, 20);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private final void paintExitConfirm(Graphics graphics) {
        if (integrityCheck9 != Checksums.values[9]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(this.images[2], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        // The prompt image is hidden on one update in five, which makes it blink.
        if (this.frameCount % 5 != 0) {
            graphics.drawImage(this.images[18], ScreenSize.halfWidth, ScreenSize.halfHeight - 20, 17);
        }
        // Anchors 36 and 40 are bottom-left and bottom-right, placing the two answer images in the
        // lower corners.
        graphics.drawImage(this.images[12], 0, ScreenSize.height - 5, 36);
        graphics.drawImage(this.images[14], ScreenSize.width, ScreenSize.height - 5, 40);
    }

    /**
     * Frames advance on each paint rather than each update, so the fish animates at the paint
     * rate. Under a 48 by 36 clip the strip is shifted left by frame times 48. Frames 0 and 1 are
     * used while swimDirection is 0, frames 3 and 4 otherwise.
     */
    private final void paintFish(Graphics graphics) {
        if (integrityCheck8 != Checksums.values[8]) {
            return;
        }
        if (this.swimDirection == 0) {
            graphics.setClip(this.fishX, ScreenSize.halfHeight + 10, 48, 36);
            graphics.drawImage(this.images[11], this.fishX - this.fishFrame * 48, ScreenSize.halfHeight + 10, 20);
            if (++this.fishFrame >= 2) {
                this.fishFrame = 0;
            }
        } else {
            graphics.setClip(this.fishAltX, ScreenSize.halfHeight + 10, 48, 36);
            graphics.drawImage(this.images[11], this.fishAltX - this.fishFrameAlt * 48, ScreenSize.halfHeight + 10, 20);
            if (++this.fishFrameAlt >= 5) {
                this.fishFrameAlt = 3;
            }
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private void animateFish() {
        if (integrityCheck10 != Checksums.values[10]) {
            return;
        }
        // The fish swims left one pixel per update from 90. When fishX drops to 19 the direction
        // flips and fishAltX climbs from 20 until it reaches 90, then the direction flips back.
        // Both positions are reset at each flip, so every leg starts from its end.
        if (this.swimDirection == 0) {
            if (--this.fishX < 20) {
                this.fishAltX = 20;
                this.fishX = 90;
                this.swimDirection = 1;
            }
        } else if (++this.fishAltX >= 90) {
            this.fishX = 90;
            this.fishAltX = 20;
            this.swimDirection = 0;
        }
    }

    private void updateSprites() {
        if (integrityCheck9 != Checksums.values[9]) {
            return;
        }
        // Only active bubbles move; each has kind set to -1 before drift is called with its slot
        // index.
        for (int i = 0; i < this.sprites.length; ++i) {
            if (this.sprites[i] == null || this.sprites[i].status == 0) continue;
            this.sprites[i].kind = -1;
            this.sprites[i].drift(i);
        }
    }

    private void animateArrows() {
        if (integrityCheck12 != Checksums.values[12]) {
            return;
        }
        // Decrement, then check: 0 becomes -1, and -1 becomes -2, which resets to 0. The right
        // offset mirrors this with 0 and 1, so both arrows move outward together every other
        // update.
        if (--this.arrowLeftOffset <= -2) {
            this.arrowLeftOffset = 0;
        }
        if (++this.arrowRightOffset >= 2) {
            this.arrowRightOffset = 0;
        }
    }

    public final void update() {
        if (integrityCheck11 != Checksums.values[11]) {
            return;
        }
        // Only the main, text and help sub-screens animate. The settings, exit and score screens
        // change only the bob and frame counters below.
        switch (this.subScreen) {
            case 6: {
                this.spawnBubbles();
                this.updateSprites();
                this.animateFish();
                this.animateArrows();
                break;
            }
            case 3: {
                this.scrollY -= 2;
                // Example: 10 lines at a GameUtil.lineHeight of 14 give a scrollLimit of 140. Once
                // scrollY passes -140, the text restarts 20 pixels above the bottom.
                if (this.scrollY < -this.scrollLimit) {
                    this.scrollY = ScreenSize.height - 20;
                }
                this.animateArrows();
                break;
            }
            case 7: {
                this.scrollY -= 2;
                if (this.scrollY <= 30) {
                    this.scrollY = 30;
                }
                break;
            }
        }
        if (++this.bobOffset >= 2) {
            this.bobOffset = 0;
        }
        if (++this.frameCount >= 100000) {
            this.frameCount = 0;
        }
    }

    /**
     * Nothing to do on show beyond the check; resources come from isDone.
     */
    public final void show() {
        if (integrityCheck11 != Checksums.values[11]) {
            return;
        }
    }

    /**
     * Nulls every image and bubble slot and the store so the gc request can reclaim them. paint
     * and update index these arrays, so neither may run after this.
     */
    public final void hide() {
        if (integrityCheck12 != Checksums.values[12]) {
            return;
        }
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = null;
        }
        this.sprites = null;
        for (int i = 0; i < this.images.length; ++i) {
            this.images[i] = null;
        }
        this.images = null;
        this.store = null;
        System.gc();
    }

    public final void pause() {
        if (integrityCheck10 != Checksums.values[10]) {
            return;
        }
    }

    public final void resume() {
        if (integrityCheck9 != Checksums.values[9]) {
            return;
        }
    }
}
