/*
 * Runs one round of the fishing game on a single screen. It loads its resources over several
 * frames, then steps the game logic each frame and draws it. isDone must return true before
 * update() and paint() are used, because the enemy and prop arrays, the images and the music are
 * created by its steps. update() moves the hero, enemies and props and resolves collisions,
 * changing score, lives and size through the shared GameConfig static fields; keyPressed() and the
 * pause menu switch the state field that paint() reads to choose what to draw. Almost every method
 * first compares one Checksums.values entry with the matching phaseKey field and returns at once,
 * or returns false, when they differ.
 */
package ui.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import control.GameCanvas;
import control.GameConfig;
import control.rms.RmsStore;
import tools.GameUtil;
import tools.KeyState;
import tools.ScreenSize;
import tools.SoundPlayer;

import unnamed.Checksums;

import ui.Screen;

// 核心游戏界面（游戏主循环）
// 负责游戏的主要流程、画面、玩家与敌人的交互、得分与关卡推进等功能的实现
public final class GameScreen extends Screen {
    /**
     * Values read by paint and keyPressed: 0 playing, 1 level-up intro, 2 game over, 3 pause menu,
     * 5 high-score panel, 7 help pages, 8 exit prompt. Other values draw nothing and ignore keys.
     */
    private int state = 0;                  // 当前场景阶段索引
    private Hook hero = null;            // 玩家钩子对象
    private NpcFish[] enemies = null;               // 普通敌人集合
    private NpcFish bonusEnemy = null;              // 额外敌人对象
    private Image[] images = null;                     // 场景与 UI 图片资源集合
    private SoundPlayer music = null;                  // 背景音乐播放器
    private Bubble[] props = null;                // 可收集道具
    private Bubble shell = null;           // 定时龟壳对象
    private Bubble bomb = null;             // 炸弹道具对象
    private Bubble timerProp = null;        // 计时道具对象
    private Bubble spike = null;            // 尖刺道具对象
    private Bubble ball = null;              // 彩球道具对象
    public Image prop1Image = null;     // 计时道具图片
    public Image prop3Image = null;     // 尖刺道具图片
    public Image prop4Image = null;     // 炸弹道具图片
    public Image prop2Image = null;     // 彩球道具图片
    private Image backgroundImage = null; // 当前背景图片
    private int enemyType = 0;                      // 普通敌人类型索引
    /**
     * Both curtains start at the screen center; openCurtains moves them apart 6 px per frame while
     * GameConfig.curtainOpening is set.
     */
    private int leftCurtain = ScreenSize.halfWidth;                // 左侧闪屏幕帘位置
    private int rightCurtain = ScreenSize.halfWidth;               // 右侧闪屏幕帘位置
    /**
     * -1 means facing left and 1 means facing right. It selects the hero's animation modes and
     * which side the hit, warning and sprite offsets use.
     */
    private int direction = -1;                     // 玩家朝向
    /**
     * While true, update() skips all game logic and only runs the help scroll or the level-up
     * intro, depending on state.
     */
    private boolean transitioning = false;              // 是否正在切换场景
    /**
     * Set by checkLevelUp; update() then calls advanceLevel each frame, unless the pause menu
     * (state 3) is showing.
     */
    private boolean levelUpPending = false;             // 是否正在执行升级流程
    private boolean gameOver = false;                    // 是否已进入游戏结束状态
    private int menuIndex = 0;                     // 暂停菜单当前选项
    private int musicIndex = 0;                     // 当前背景音乐索引
    /**
     * Offscreen HUD buffer. drawGame blits it before calling drawHud to redraw it, so the HUD
     * shown on each frame is the one drawn during the previous drawGame call.
     */
    public Image hudImage = Image.createImage(176, 29); // HUD 缓存图
    public Graphics hudGraphics = hudImage.getGraphics(); // HUD 绘制画布

    private RmsStore scoreStore = null;                  // 分数存储器
    /**
     * Kept in descending order by saveScore, which inserts the current score and replaces this
     * array with what loadScores returns; drawScorePanel reads it.
     */
    private int[] highScores = new int[5];               // 排行榜前五名分数
    private String recordStoreName = "rd";       // 分数记录名称
    private String[] musicTracks = {"bg_2.mid", "bg_3.mid", "bg_4.mid"}; // 背景音乐列表

    private long flashStartTime = 0L;                    // 闪烁效果起始时间
    private long flashElapsed = 0L;                      // 闪烁效果已经进行的时间
    private long currentTime = 0L;                       // 当前的系统时间
    private Vector textLines = null;                     // 帮助文本逐行缓存
    /**
     * Indexed by levelTicks, it gives the y of the level-up picture for each intro frame. The -1
     * entry ends the intro: advanceLevel increments levelTicks before reading it, so the picture
     * is shown at indices 0 to 10 and the eleventh call finishes the level.
     */
    private int[] scrollOffsets = {0, 10, 25, 50, 80, 120, 50, 80, 120, 80, 120, -1}; // 关卡提示滚动偏移
    private int textHeight = 0;                          // 帮助文本高度缓存
    private Image levelUpImage = null;                   // 关卡提升图片
    private Image[] menuImages = null;                   // 菜单项图片
    private Image exitImages[] = null;                   // 退出流程图片
    private Image backImage = null;                      // 通用背景图片
    /**
     * Random column from 3 to 7. Multiplied by 20, it gives a new prop bubble an x between 60 and
     * 140.
     */
    private int spawnWidth = 0;                          // 道具生成列
    private int shakeIndex = 0;                          // 龟壳抖动位置索引
    private int[] shakeXs = {41, 39, 41, 39, 41, 39, 41, 39, 41, 39}; // 龟壳抖动横坐标
    /**
     * True only between the 25 s and 35 s marks of the shell cycle. Only while it is set can the
     * shell cost a life, and checkShellHit clears it after one hit, so a cycle takes at most one
     * life.
     */
    private boolean shellArmed = false;                  // 龟壳生效标记
    /**
     * Set when the bonus fish in slot 9 is spawned or comes back. updateBonusEnemy clears it once
     * the fish is on screen, and until then drawGame flashes the warning image beside the hero.
     */
    private boolean warningShown = false;               // 警告标志显示标记
    private int hitFrame = 0;                            // 受击动画帧数计数
    /**
     * Counts paint calls on the game-over screen (score saved at 25, high-score panel at 35) and
     * on the high-score panel (new game at 65). gameOver and startNewGame reset it.
     */
    private int screenTicks = 0;                         // 过场计时器
    private int levelTicks = 0;                          // 关卡动画计时器
    private int arrowOffsetLeft = 0;                     // 左箭头动画偏移
    private int arrowOffsetRight = 0;                    // 右箭头动画偏移
    private int menuBackOffset = 0;                      // 菜单返回按钮动画偏移
    private int textY = ScreenSize.height - 20;                          // 帮助文本垂直坐标
    /**
     * Vertical spacing between lines in drawTextList; small font height plus 2 px.
     */
    int lineHeight = GameUtil.smallFont.getHeight() + 2; // 文本行高
    private int backgroundIndex = 0;                     // 当前背景索引
    private int warpCount = 0;                           // 传送计数
    private int blowFrame = 0;                           // 炸弹破裂帧计数
    /**
     * Incremented at the end of every update() and wrapped to 0 at 1,000,000. Spawn cadence (every
     * 25 or 40 frames), label and warning blinking and the high-score highlight all use it.
     */
    private int frameCounter = 0;                        // 帧计数器
    /**
     * Frames the ball has been hidden after a pickup; updateBall brings it back at 200.
     */
    private int ballTimer = 0;                           // 彩球延迟计数器
    private int menuPage = 0;                            // 帮助菜单页
    // 与 Checksums.values 对照的校验值
    public static int phaseKey0 = 27536;
    public static int phaseKey1 = 63065;
    public static int phaseKey2 = 50093;
    public static int phaseKey3 = 56335;
    public static int phaseKey4 = 63240;
    public static int phaseKey5 = 64582;
    public static int phaseKey6 = 46915;
    public static int phaseKey7 = 53018;

    /**
     * Builds only the hook at (50, 55) with the current move step, the score store and a spare
     * NpcFish. The arrays and images that update() and paint() read are created later by isDone
     * and resetLevel.
     */
    public GameScreen(GameCanvas controller) {
        this.controller = controller;
        hero = null;
        hero = new Hook(50, 55, 0, 1, GameConfig.moveStep);
        scoreStore = new RmsStore();
        bonusEnemy = new NpcFish();
    }

    /**
     * Staged loader called repeatedly until it returns true. Each call does one step and advances
     * loadStep, so loading is spread over several frames. The order matters: step 0 picks
     * backgroundIndex, which step 1 uses to build the "game/bj_" path. Step 2 creates the music
     * player that step 3 plays. Step 4 returns true without advancing. On a checksum mismatch it
     * returns false without advancing, so loading never completes.
     */
    public final boolean isDone() {
        if (Checksums.values[0] != phaseKey0) {
            return false;
        }
        switch (loadStep) {
            case 0:
                spawnProps();
                break;

            case 1:
                textLines = new Vector();
                loadImages();
                break;

            case 2:
                // The unsigned shift clears the sign bit, so the value is never negative and the
                // modulo yields 0 to 2. The same nextInt() >>> 1 % n pattern gives every random
                // index and position in this class.
                musicIndex = (tools.GameUtil.random.nextInt() >>> 1) % musicTracks.length;
                music = null;
                music = new SoundPlayer(musicTracks[musicIndex], 0, -1);
                break;

            case 3:
                // Raised before the first game frame so that update() only opens the curtains
                // until they reach the screen edges, and gameplay starts after that.
                GameConfig.curtainOpening = true;
                if (GameConfig.musicOn) {
                    music.play();
                }
                break;

            case 4:
                resetLevel();
                return true;

            default:
                break;
        }
        loadStep++;
        return false;
    }

    /**
     * Called once the images are loaded. The score is cleared only on level 1 so it carries over
     * between levels. heroSize is set before setSizeConfig so size 1 parameters are used.
     */
    private void resetLevel() {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        // Ten enemy slots. spawnEnemy reserves slot 9 for the type 4 bonus fish and fills slots 0
        // to 8 with ordinary fish.
        enemies = null;
        enemies = new NpcFish[10];
        // Five bubble slots. spawnPropSlot uses each slot's index to pick the bubble's frame.
        props = new Bubble[5];
        direction = -1;
        enemyType = 0;
        levelTicks = 0;
        frameCounter = 0;
        spawnWidth = 0;
        blowFrame = 0;
        screenTicks = 0;
        leftCurtain = ScreenSize.halfWidth;
        rightCurtain = ScreenSize.halfWidth;
        textY = ScreenSize.height - 20;
        GameConfig.heroSize = 1;
        setSizeConfig();
        // 4 is the normal step; updateWarp raises it to 10 while dashing and restores 4
        // afterwards.
        GameConfig.moveStep = 4;
        GameConfig.growth = 0;
        // The first size threshold, matching heroSize * 10 for size 1 as destroyEnemy computes it.
        // Lives are not reset here; startNewGame sets them.
        GameConfig.growthTarget = 10;
        GameConfig.growthTotal = 0;
        GameConfig.shellFrame = 0;
        GameConfig.heroHit = false;
        GameConfig.invincible = false;
        GameConfig.trapped = false;
        GameConfig.blasting = false;
        GameConfig.reversed = false;
        transitioning = false;
        levelUpPending = false;
        gameOver = false;
        shellArmed = false;
        if (GameConfig.level == 1) {
            GameConfig.score = 0;
        }
    }

    private void loadImages() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        // backgroundIndex (0 to 6) was chosen by spawnProps in load step 0, so the path is, for
        // example, game/bj_3.
        backgroundImage = GameUtil.loadImage((new StringBuffer()).append("game/bj_").append(backgroundIndex).toString());
        // Slots as used by the drawing code: 0 hit animation, 1 HUD frame, 2 HUD digits, 3 blast
        // strip, 4 warning, 5 help page 2 picture, 6 high-score digits, 7 high-score row strip, 8
        // help back button, 9 high-score heading, 10 help arrows, 11 help page titles.
        images = new Image[12];
        images[0] = GameUtil.loadImage("game/hit");
        images[1] = GameUtil.loadImage("ui/gameUi");
        images[2] = GameUtil.loadImage("ui/number");
        images[3] = GameUtil.loadImage("game/blow");
        images[4] = GameUtil.loadImage("game/warning");
        images[5] = GameUtil.loadImage("menu/help2");
        images[6] = GameUtil.loadImage("menu/score");
        images[7] = GameUtil.loadImage("menu/charts");
        images[8] = GameUtil.loadImage("menu/menuBack");
        images[9] = GameUtil.loadImage("menu/charts_1");
        images[10] = GameUtil.loadImage("menu/L_R");
        images[11] = GameUtil.loadImage("game/zi");
    }

    /**
     * GameConfig.level is the level number shown by drawLevelLabel. Below level 17, level mod 4 picks
     * the prop set, for example level 5 → shell, ball, timer. From 17 on, all five are used. The
     * shell is always created, because drawGame paints it without a null check. Props not created
     * stay null, and update() skips them.
     */
    private void spawnProps() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        if (GameConfig.level < 17) {
            if (GameConfig.level % 4 == 1) {
                createShell();
                createBall();
                createTimerProp();
            } else if (GameConfig.level % 4 == 2) {
                createShell();
                createBall();
                createBomb();
            } else if (GameConfig.level % 4 == 3) {
                createShell();
                createTimerProp();
                createBomb();
                createBall();
            } else if (GameConfig.level % 4 == 0) {
                createShell();
                createTimerProp();
                createSpike();
                createBomb();
                createBall();
            }
        } else {
            createShell();
            createTimerProp();
            createSpike();
            createBomb();
            createBall();
        }
        // Picked here in step 0 so that loadImages in step 1 can build the background path from
        // it.
        backgroundIndex = (tools.GameUtil.random.nextInt() >>> 1) % 7;
    }

    private void createShell() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        shell = null;
        // The shell sits at x 40, 60 px above the bottom edge. checkShellHit shakes it around that
        // x and restores 40.
        shell = new Bubble(40, ScreenSize.height - 60, 3, 0, 0, 7);
        shell.image = GameUtil.loadImage("prop/shell");
        // Starts the 35 s shell cycle that updateShellTimer measures from this time.
        shell.startTime = System.currentTimeMillis();
    }

    private void createBall() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        ball = null;
        // Column 3 to 7 gives x from 60 to 140; for example, a remainder of 2 gives i = 5 and x =
        // 100. The ball starts 30 px below the bottom edge.
        int i = (tools.GameUtil.random.nextInt() >>> 1) % 5 + 3;
        ball = new Bubble(i * 20, ScreenSize.height + 30, 1, 2, -1, 5);
        prop2Image = GameUtil.loadImage("prop/prop_2");
    }

    private void createTimerProp() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        timerProp = null;
        timerProp = new Bubble(80, 45, 0, 0, 0, 6);
        prop1Image = GameUtil.loadImage("prop/prop_1");
        // Starts the 18 s timer-prop cycle that updateTimerProp measures.
        timerProp.startTime = System.currentTimeMillis();
    }

    private void createSpike() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        spike = null;
        // The spike and the bomb start above the top edge (y -40 and -25). Their own update moves
        // them, and after a hit they are sent back to y -30.
        spike = new Bubble(95, -40, 1, 1, -2, 8);
        prop3Image = GameUtil.loadImage("prop/prop_3");
    }

    private void createBomb() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        bomb = null;
        bomb = new Bubble(20, -25, 1, 1, -2, 9);
        prop4Image = GameUtil.loadImage("prop/prop_4");
    }

    /**
     * Changes at most one slot per call and then returns. It fills the first empty slot it
     * reaches, but only on frames where frameCounter is a multiple of 25; otherwise it sends the
     * first hidden (status 0) slot back to the bottom. An empty slot on an off frame is skipped,
     * so a later hidden slot can still be recycled in that call.
     */
    private void spawnPropSlot() {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        for (int i = 0; i < props.length; i++) {
            if (props[i] == null && frameCounter % 25 == 0) {
                spawnWidth = (tools.GameUtil.random.nextInt() >>> 1) % 5 + 3;
                props[i] = new Bubble(spawnWidth * 20, ScreenSize.height + 30, 1, 2, -1, i);
                props[i].loadFrame(i);
                return;
            }
            if (props[i] != null && props[i].status == 0) {
                // Recycled bubbles use columns 1 to 5 (x 20 to 100), while new ones use columns 3
                // to 7 (x 60 to 140).
                props[i].x = ((tools.GameUtil.random.nextInt() >>> 1) % 5 + 1) * 20;
                props[i].status = 1;
                props[i].posY = ScreenSize.height + 30;
                return;
            }
        }

    }

    /**
     * Touching the ball starts the invincible state and cancels the freeze and reversed controls.
     */
    private void checkBallHit() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        // The hero box starts at hero.x and hero.y with no heroHitX or heroHitY offset, unlike
        // checkEnemyHit; the ball box is a fixed 20×20.
        if (rectsOverlap(hero.x, hero.y, hero.x + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitHeight, ball.x, ball.posY, ball.x + 20, ball.posY + 20)) {
            // Status 0 hides the ball and makes updateBall count ballTimer toward its return.
            ball.status = 0;
            GameConfig.score += 12;
            GameConfig.invincible = true;
            GameConfig.trapped = false;
            GameConfig.reversed = false;
            hero.startTime = System.currentTimeMillis();
        }
    }

    private void updateBall() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        if (ball.status == 1) {
            checkBallHit();
            return;
        }
        // Runs only while the ball is hidden. After 200 frames the ball comes back at a random x
        // from 60 to 140 below the screen, and 15 points are added at that moment.
        ballTimer++;
        if (ballTimer >= 200) {
            GameConfig.score += 15;
            ball.x = ((tools.GameUtil.random.nextInt() >>> 1) % 5 + 3) * 20;
            ball.posY = ScreenSize.height + 30;
            ball.status = 1;
            ballTimer = 0;
        }
    }

    private void checkShellHit() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        // Collecting the shell during the 10 to 20 s window, while shellFrame is 2, gives 30
        // points and sets shellFrame to 1. updateShellTimer's 20 s step then does nothing, because
        // it needs shellFrame 2. The shell's hit box is its sprite area offset by (12, 17) to (32,
        // 32), which is 20×15 px.
        if (shell.elapsed < 20000L && shell.elapsed >= 10000L && GameConfig.shellFrame == 2) {
            if (rectsOverlap(hero.x, hero.y, hero.x + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitHeight, shell.x + 12, shell.posY + 17, shell.x + 32, shell.posY + 32)) {
                GameConfig.shellFrame = 1;
                GameConfig.score += 30;
                return;
            }
        } else if (shell.elapsed < 25000L && shell.elapsed >= 24000L) {
            // One shakeXs entry per frame, so the shake alternates 41/39 around the base x of 40.
            // After 10 frames it snaps back to 40 and restarts the index.
            shell.x = shakeXs[shakeIndex];
            shakeIndex++;
            if (shakeIndex == shakeXs.length) {
                shakeIndex = 0;
                shell.x = 40;
                return;
            }
        } else if (!GameConfig.invincible && shellArmed && shell.elapsed <= 25100L && shell.elapsed >= 25000L && rectsOverlap(hero.x, hero.y, hero.x + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitHeight, shell.x + 12, shell.posY + 17, shell.x + 32, shell.posY + 32)) {
            shellArmed = false;
            loseLife();
        }
    }

    private void checkSpikeHit() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        if (rectsOverlap(hero.x, hero.y, hero.x + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitHeight, spike.x, spike.posY, spike.x + 20, spike.posY + 20)) {
            // With no lives left, touching the spike ends the game even while invincible is set.
            if (GameConfig.lives <= 0) {
                gameOver();
                return;
            }
            if (GameConfig.invincible) {
                GameConfig.score += 30;
                // The respawn x runs from 10 to width - 11. With a width of 176, the remainder is
                // taken modulo 156 and 10 is added. kind is set back to -2 along with the y of
                // -30, as for the bomb.
                spike.x = (tools.GameUtil.random.nextInt() >>> 1) % (ScreenSize.width - 20) + 10;
                spike.posY = -30;
                spike.kind = -2;
            } else {
                loseLife();
                spike.x = (tools.GameUtil.random.nextInt() >>> 1) % (ScreenSize.width - 20) + 10;
                spike.posY = -30;
                spike.kind = -2;
                // Moves the hero to the fixed start point (88, 32) after the life is handled.
                resetHeroPosition();
                hero.animMode = 0;
            }
        }
    }

    private void checkBombHit() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        if (rectsOverlap(hero.x, hero.y, hero.x + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitHeight, bomb.x, bomb.posY, bomb.x + 26, bomb.posY + 26)) {
            if (GameConfig.lives <= 0) {
                gameOver();
                return;
            }
            // While invincible, touching the bomb scores 50, hides it and starts the blast;
            // updateBomb brings it back once the blast has run four frames.
            if (GameConfig.invincible) {
                GameConfig.score += 50;
                GameConfig.blasting = true;
                bomb.status = 0;
            } else {
                // Lives are taken directly here rather than through loseLife. invincible gives the
                // hero the same state a ball pickup does, and blasting starts the blast
                // animation.
                GameConfig.lives--;
                GameConfig.invincible = true;
                GameConfig.blasting = true;
                GameConfig.trapped = false;
                GameConfig.reversed = false;
                resetHeroPosition();
                hero.animMode = 0;
                hero.startTime = System.currentTimeMillis();
            }
        }
    }

    private void checkTimerHit() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        // Only a 5×5 area inside the timer prop counts, at offsets 5 to 10 from its origin, so the
        // hero must overlap its center.
        if (rectsOverlap(hero.x, hero.y, hero.x + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitHeight, timerProp.x + 5, timerProp.posY + 5, timerProp.x + 10, timerProp.posY + 10)) {
            // While invincible, the prop is collected for 30 points and its 18 s cycle restarts
            // from zero instead of freezing the hero.
            if (GameConfig.invincible) {
                GameConfig.score += 30;
                timerProp.status = 0;
                timerProp.startTime = System.currentTimeMillis();
                timerProp.elapsed = 0L;
                timerProp.elapsed = 0L;
            } else {
                // trapped stops handleHeroInput in update() until updateTimerProp reaches 18 s
                // or loseLife clears it.
                GameConfig.trapped = true;
                // heading 0 stops the hook's motion, and mode 7 or 8 picks the frozen animation
                // for the current facing.
                hero.heading = 0;
                if (direction == -1) {
                    hero.animMode = 7;
                } else {
                    hero.animMode = 8;
                }
            }
        }
    }

    /**
     * Timer prop cycle of 18 s. It is hidden until 11.9 s. Between 11.9 and 12.0 s it is moved to
     * a random spot, possibly more than once, since several frames fall in that window. It is
     * visible from 12 to 18 s. At 18 s it hides, restarts and releases the freeze (trapped).
     */
    private void updateTimerProp() {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        timerProp.currentTime = System.currentTimeMillis();
        timerProp.elapsed = timerProp.currentTime - timerProp.startTime;
        // Freeze release: the hero goes back to the normal facing animation, 1 for left and 2 for
        // right.
        if (timerProp.elapsed >= 18000L) {
            timerProp.status = 0;
            timerProp.startTime = System.currentTimeMillis();
            GameConfig.trapped = false;
            if (direction == -1) {
                hero.animMode = 1;
            } else if (direction == 1) {
                hero.animMode = 2;
            }
        } else if (timerProp.elapsed >= 11900L && timerProp.elapsed < 12000L) {
            timerProp.x = (tools.GameUtil.random.nextInt() >>> 1) % (ScreenSize.width - 20) + 10;
            timerProp.posY = (tools.GameUtil.random.nextInt() >>> 1) % (ScreenSize.height - 50) + 40;
        } else if (timerProp.elapsed >= 12000L && timerProp.elapsed < 18000L) {
            timerProp.status = 1;
        }
    }

    /**
     * Shell cycle of 35 s, measured from shell.startTime. At 10 s shellFrame goes 0→2. At 20 s
     * it goes 2→1, but only if it was not already taken. At 25 s it goes 1→0 and arms the shell.
     * At 35 s everything restarts. Only one branch runs per frame because of the else-if chain.
     */
    private void updateShellTimer() {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        shell.currentTime = System.currentTimeMillis();
        shell.elapsed = shell.currentTime - shell.startTime;
        if (shell.elapsed < 20000L && shell.elapsed >= 10000L && GameConfig.shellFrame == 0) {
            GameConfig.shellFrame = 2;
        } else if (shell.elapsed >= 20000L && GameConfig.shellFrame == 2) {
            GameConfig.shellFrame = 1;
        } else if (shell.elapsed >= 25000L && GameConfig.shellFrame == 1 && !shellArmed) {
            GameConfig.shellFrame = 0;
            shellArmed = true;
        } else if (shell.elapsed >= 35000L) {
            shellArmed = false;
            GameConfig.shellFrame = 0;
            shell.startTime = System.currentTimeMillis();
        }
    }

    private void spawnEnemy() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        // Like spawnPropSlot, it changes at most one slot per call. New fish appear only on frames
        // where frameCounter is a multiple of 40, filling slots in index order, so slot 9 gets the
        // bonus fish only after slots 0 to 8 exist.
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null && frameCounter % 40 == 0) {
                if (i == 9) {
                    enemies[9] = null;
                    // The bonus fish always starts 20 px beyond the right edge at y 140, with a
                    // positive dx of 1 to 6, and is tagged type 4 by setKind.
                    enemies[9] = new NpcFish(ScreenSize.width + 20, 140, 75, 27, 1, 1, 4, 2);
                    enemies[9].dx = (tools.GameUtil.random.nextInt() >>> 1) % 6 + 1;
                    enemies[9].setKind(4);
                    warningShown = true;
                    return;
                }
                chooseEnemyType();
                enemies[i] = new NpcFish(2, 50, 8, 8, 1, -4, enemyType, 3);
                enemies[i].randomizeSpeed(enemyType);
                enemies[i].setKind(enemyType);
                // dx ranges from -6 to 6, and its sign picks the starting side: positive starts
                // past the right edge, zero or negative starts at x -75. For example, dx 3 gives
                // posX = width + 20.
                enemies[i].dx = (tools.GameUtil.random.nextInt() >>> 1) % 13 - 6;
                if (enemies[i].dx > 0) {
                    enemies[i].posX = ScreenSize.width + 20;
                } else {
                    enemies[i].posX = -75;
                }
                return;
            }
            if (enemies[i] != null && enemies[i].status == 0) {
                if (i < 9) {
                    enemies[i].status = 1;
                    chooseEnemyType();
                    enemies[i].randomizeSpeed(enemyType);
                    enemies[i].dx = (tools.GameUtil.random.nextInt() >>> 1) % 13 - 6;
                    if (enemies[i].dx > 0) {
                        enemies[i].posX = ScreenSize.width + 36;
                    } else {
                        enemies[i].posX = -72;
                    }
                } else if (enemies[9] != null && enemies[9].status == 0 && enemies[9].respawnState != 0) {
                    enemies[9].startTime = System.currentTimeMillis();
                    enemies[9].respawnState = 0;
                }
                return;
            }
        }

    }

    private void chooseEnemyType() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        // Draws 0 to 99: below 45 is type 0 (45 %), 45 to 64 is type 1 (20 %), 65 to 89 is type 2
        // (25 %), and 90 to 99 is type 3 (10 %). For example, a roll of 70 gives type 2.
        int i = (tools.GameUtil.random.nextInt() >>> 1) % 100;
        if (i < 45) {
            enemyType = 0;
        } else if (i >= 45 && i < 65) {
            enemyType = 1;
        } else if (i >= 65 && i < 90) {
            enemyType = 2;
        } else {
            enemyType = 3;
        }
    }

    private static boolean rectsOverlap(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        if (Checksums.values[5] != phaseKey5) {
            return false;
        }
        // The comparisons are strict, so boxes that only share an edge do not overlap. For
        // example, right1 = 10 and left2 = 10 fails the first test.
        if (left2 < right1 && top2 < bottom1 && right2 > left1 && bottom2 > top1) {
            return true;
        }
        return false;
    }

    private void drawBlow(Graphics graphics) {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        // Shows one 44×62 cell of the blast strip, chosen by blowFrame. updateBomb ends the blast
        // when blowFrame reaches 4, so cells 0 to 3 are used.
        graphics.setClip(bomb.x - 14, bomb.posY - 17, 44, 62);
        graphics.drawImage(images[3], (bomb.x - 14) - blowFrame * 44, bomb.posY - 17, 20);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        blowFrame++;
    }

    /**
     * The hit animation has two 38 px frames, shifted by heroWidth when facing right. On its last
     * frame it clears heroHit, sets invincible and moves the hero back to the start point. While
     * heroHit is set, checkEnemyHit deals no further damage.
     */
    private void drawHeroHit(Graphics graphics) {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        if (direction == -1) {
            graphics.setClip(hero.x - 19, hero.y - 10, 38, 25);
            graphics.drawImage(images[0], (hero.x - 19) - hitFrame * 38, hero.y - 10, 20);
        } else if (direction == 1) {
            graphics.setClip((hero.x + GameConfig.heroWidth) - 19, hero.y - 10, 38, 25);
            graphics.drawImage(images[0], (hero.x + GameConfig.heroWidth) - 19 - hitFrame * 38, hero.y - 10, 20);
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        hitFrame++;
        if (hitFrame >= 2) {
            GameConfig.heroHit = false;
            GameConfig.invincible = true;
            GameConfig.trapped = false;
            GameConfig.reversed = false;
            resetHeroPosition();
            hero.startTime = System.currentTimeMillis();
            hitFrame = 0;
        }
    }

    private static void drawHealthBar(Graphics graphics) {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        graphics.setColor(102, 204, 0);
        // Bar segments: size 1 shows only the current progress from x 44. Size 2 adds a full 10
        // px segment, then progress from x 55. Size 3 shows 10 + 20 px full, then progress from x
        // 76. Progress width equals growth in pixels.
        switch (GameConfig.heroSize) {
            case 1:
                graphics.setClip(44, 20, 0 + GameConfig.growth, 3);
                graphics.fillRect(44, 20, 0 + GameConfig.growth, 3);
                break;

            case 2:
                graphics.setClip(44, 20, 10, 3);
                graphics.fillRect(44, 20, 10, 3);
                graphics.setClip(55, 20, 0 + GameConfig.growth, 3);
                graphics.fillRect(55, 20, 0 + GameConfig.growth, 3);
                break;

            case 3:
                graphics.setClip(44, 20, 10, 3);
                graphics.fillRect(44, 20, 10, 3);
                graphics.setClip(55, 20, 20, 3);
                graphics.fillRect(55, 20, 20, 3);
                graphics.setClip(76, 20, 0 + GameConfig.growth, 3);
                graphics.fillRect(76, 20, 0 + GameConfig.growth, 3);
                break;

            default:
                break;
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private void drawHud(Graphics graphics) {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        // Anchor 17 is Graphics.TOP | HCENTER, so the HUD frame is centered at the top. Anchor 20
        // (TOP | LEFT), 3 (HCENTER | VCENTER), 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) are used
        // the same way in the other draw methods.
        graphics.drawImage(images[1], ScreenSize.halfWidth, 0, 17);
        drawHealthBar(graphics);
        graphics.setClip(35, 8, 6, 9);
        // The digit strip has 6 px glyphs. Shifting it left by lives * 6 places the glyph at that
        // offset in the 6×9 clip at x 35; for example, 2 lives draws the strip at x 23 and shows
        // its third glyph.
        graphics.drawImage(images[2], 35 - GameConfig.lives * 6, 8, 20);
        graphics.setClip(28, 8, 6, 9);
        graphics.drawImage(images[2], 28, 8, 20);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        GameUtil.drawNumber(graphics, images[2], 6, 9, 170, 18, GameConfig.score);
    }

    private void drawLevelLabel(Graphics graphics) {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        // The label is shown on frame 8, frames 10 to 14 and frames 17 to 19, so it blinks during
        // the first 20 frames of a level; drawGame only calls this while frameCounter is below 20.
        if (frameCounter == 8 || frameCounter >= 10 && frameCounter < 15 || frameCounter >= 17 && frameCounter < 20) {
            graphics.setColor(0xffffff);
            graphics.setFont(GameUtil.smallFont);
            graphics.drawString((new StringBuffer()).append("第 ").append(GameConfig.level).append(" 关").toString(), ScreenSize.halfWidth, 35, 17);
        }
    }

    /**
     * Curtains open 6 px per frame from the center; curtainOpening is cleared when either edge is
     * reached. The right curtain is a fixed 88 px wide.
     */
    private void drawCurtain(Graphics graphics) {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, leftCurtain, ScreenSize.height);
        graphics.fillRect(rightCurtain, 0, 88, ScreenSize.height);
    }

    private void resetHeroPosition() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        hero.x = 88;
        hero.y = 32;
    }

    private void drawScorePanel(Graphics graphics) {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        // Counts paint calls; after 65 of them, startNewGame leaves this screen.
        screenTicks++;
        graphics.setColor(31, 70, 110);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(images[9], ScreenSize.halfWidth, 10, 17);
        for (int i = 0; i < highScores.length; i++) {
            // The row equal to the current score is skipped on every sixth frame, so it blinks.
            // Any other row holding the same value blinks too.
            if (GameConfig.score != highScores[i] || frameCounter % 6 != 0) {
                graphics.setClip(30, 60 + i * 25, 43, 16);
                // The row strip has 16 px rows. Drawing it at 60 + 25i - 16i puts strip row i
                // inside the clip at y 60 + 25i. For example, for i = 2 the clip starts at 110 and
                // the image top is at 78, showing strip rows 32 to 47.
                graphics.drawImage(images[7], 30, 60 + i * 25 - i * 16, 20);
                graphics.setClip(135, 73 + i * 25, 8, 10);
                GameUtil.drawNumber(graphics, images[6], 8, 10, 135, 73 + i * 25, highScores[i]);
            }
        }

        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        if (screenTicks >= 65) {
            startNewGame();
        }
    }

    private void drawPauseMenu(Graphics graphics) {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        graphics.setColor(0);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        // The game is drawn first, so the menu appears as an overlay on the frozen play field.
        drawGame(graphics);
        graphics.drawImage(menuImages[3], ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        for (int i = 0; i < 5; i++) {
            if (menuIndex == i) {
                graphics.setClip(ScreenSize.halfWidth - 22, (ScreenSize.halfHeight - 36) + i * 15, 60, 13);
                // The clip moves down 15 px per item, but the image moves only 2 px, so item i
                // shows the 13 px band starting at 13i in the strip. For example, item 3 shows
                // strip rows 39 to 51; menuImages[1] is the highlighted variant of menuImages[0].
                graphics.drawImage(menuImages[1], ScreenSize.halfWidth - 22, ScreenSize.halfHeight - 36 + i * 2, 20);
                continue;
            }
            graphics.setClip(ScreenSize.halfWidth - 22, (ScreenSize.halfHeight - 36) + i * 15, 60, 13);
            graphics.drawImage(menuImages[0], ScreenSize.halfWidth - 22, ScreenSize.halfHeight - 36 + i * 2, 20);
        }

        // The 13×13 toggle clip sits at x 102. Drawing the image at x 102 or x 89 selects one of
        // two adjacent 13 px glyphs depending on musicOn. The y of -34 rather than -21 shifts to
        // the highlighted band when item 1 is selected.
        if (menuIndex == 1) {
            if (GameConfig.musicOn) {
                graphics.setClip(102, ScreenSize.halfHeight - 21, 13, 13);
                graphics.drawImage(menuImages[2], 102, ScreenSize.halfHeight - 34, 20);
            } else {
                graphics.setClip(102, ScreenSize.halfHeight - 21, 13, 13);
                graphics.drawImage(menuImages[2], 89, ScreenSize.halfHeight - 34, 20);
            }
        } else if (GameConfig.musicOn) {
            graphics.setClip(102, ScreenSize.halfHeight - 21, 13, 13);
            graphics.drawImage(menuImages[2], 102, ScreenSize.halfHeight - 21, 20);
        } else {
            graphics.setClip(102, ScreenSize.halfHeight - 21, 13, 13);
            graphics.drawImage(menuImages[2], 89, ScreenSize.halfHeight - 21, 20);
        }
    }

    private void drawProps(Graphics graphics) {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        for (int i = 0; i < props.length; i++) {
            if (props[i] != null && props[i].status != 0) {
                props[i].draw(graphics);
            }
        }

    }

    private void drawGameOver(Graphics graphics) {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        screenTicks++;
        graphics.setColor(31, 70, 110);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.setColor(0xff00);
        graphics.setFont(GameUtil.largeFont);
        graphics.drawString("游 戏 结 束", ScreenSize.halfWidth, ScreenSize.halfHeight, 17);
        // The score is saved once, at tick 25; at tick 35 the screen changes to the high-score
        // panel, which reads the highScores that saveScore just filled.
        if (screenTicks == 25) {
            saveScore();
        } else if (screenTicks >= 35) {
            state = 5;
        }
    }

    private void startNewGame() {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        // Resets level, size, lives (2) and score, and closes the music player before the
        // controller changes to scene 3.
        GameConfig.level = 1;
        GameConfig.heroSize = 1;
        setSizeConfig();
        levelTicks = 0;
        screenTicks = 0;
        music.stop();
        music.close();
        GameConfig.lives = 2;
        GameConfig.score = 0;
        controller.changeScene(3);
        releaseBackImage();
    }

    private void drawLevelIntro(Graphics graphics) {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        graphics.drawImage(backImage, 0, 0, 20);
        // A 102×95 window follows scrollOffsets[levelTicks] down the screen, and the level-up
        // picture is drawn with its top at the same y, so the same part of it stays visible as it
        // moves.
        graphics.setClip(ScreenSize.halfWidth - 51, scrollOffsets[levelTicks], 102, 95);
        graphics.drawImage(levelUpImage, ScreenSize.halfWidth, scrollOffsets[levelTicks], 17);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private void drawExitScreen(Graphics graphics) {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(backImage, ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        // The prompt is hidden on every fifth frame, so it blinks. The two option images below are
        // anchored to the bottom-left and bottom-right corners.
        if (frameCounter % 5 != 0) {
            graphics.drawImage(exitImages[0], ScreenSize.halfWidth, ScreenSize.halfHeight - 20, 17);
        }
        graphics.drawImage(exitImages[1], 0, ScreenSize.height - 5, 36);
        graphics.drawImage(exitImages[2], ScreenSize.width, ScreenSize.height - 5, 40);
    }

    private void drawHelpScreen(Graphics graphics) {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(backImage, ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        graphics.drawImage(images[8], ScreenSize.width, ScreenSize.height - 3 + menuBackOffset, 40);
        graphics.setFont(GameUtil.smallFont);
        switch (menuPage) {
            case 0:
                graphics.setClip(ScreenSize.halfWidth - 30, 8, 60, 13);
                // The title strip holds 60 px titles. Page n draws it 60n px further left, so
                // title n shows in the 60×13 clip.
                graphics.drawImage(images[11], ScreenSize.halfWidth - 30, 8, 20);
                drawTextList(graphics, textLines, 0x660099, textY, ScreenSize.width, ScreenSize.height - 50);
                break;

            case 1:
                graphics.setClip(ScreenSize.halfWidth - 30, 8, 60, 13);
                graphics.drawImage(images[11], ScreenSize.halfWidth - 30 - 60, 8, 20);
                drawTextList(graphics, textLines, 0x660099, textY, ScreenSize.width, ScreenSize.height - 50);
                break;

            case 2:
                graphics.setClip(ScreenSize.halfWidth - 30, 8, 60, 13);
                graphics.drawImage(images[11], ScreenSize.halfWidth - 30 - 120, 8, 20);
                // Page 2 shows a picture instead of text, clipped below the 30 px header, and it
                // scrolls with textY until update() stops it at 30.
                graphics.setClip(0, 30, ScreenSize.width, ScreenSize.height - 50);
                graphics.drawImage(images[5], ScreenSize.halfWidth, textY, 17);
                graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                break;

            default:
                break;
        }
        // The arrow strip holds two 16 px glyphs. The right arrow's image is drawn 16 px left of
        // its clip so the second glyph shows, and the offsets make both arrows wiggle by 1 px.
        graphics.setClip(ScreenSize.halfWidth - 50 + arrowOffsetLeft, 7, 16, 16);
        graphics.drawImage(images[10], ScreenSize.halfWidth - 50 + arrowOffsetLeft, 7, 20);
        graphics.setClip(ScreenSize.halfWidth + 33 + arrowOffsetRight, 7, 16, 16);
        graphics.drawImage(images[10], (ScreenSize.halfWidth + 33) - 16 + arrowOffsetRight, 7, 20);
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private final void drawTextList(Graphics graphics, Vector vector, int color, int startY, int clipWidth, int clipHeight) {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        graphics.setColor(color);
        graphics.setClip(0, 30, clipWidth, clipHeight);
        for (int i = 0; i < vector.size(); i++) {
            // Lines are centered at x 88 (anchor TOP | HCENTER) and spaced lineHeight apart from
            // startY; the clip hides everything above y 30.
            graphics.drawString((String) vector.elementAt(i), 88, startY + i * lineHeight, 17);
        }
        graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }

    private void drawGame(Graphics graphics) {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        graphics.drawImage(backgroundImage, ScreenSize.halfWidth, ScreenSize.halfHeight, 3);
        // The shell is drawn without a null check, so it must have been created; spawnProps
        // creates it for every level.
        shell.draw(graphics);
        if (frameCounter < 20) {
            drawLevelLabel(graphics);
        }
        if (timerProp != null && timerProp.status == 1) {
            timerProp.paint(graphics, prop1Image);
        }
        if (bomb != null && bomb.status == 1) {
            bomb.paint(graphics, prop4Image);
        }
        if (ball != null && ball.status == 1) {
            ball.paint(graphics, prop2Image);
        }
        if (spike != null && spike.status == 1) {
            spike.paint(graphics, prop3Image);
        }
        // Invincibility overrides the current animation with mode 10 or 11 every frame, depending
        // on facing.
        if (GameConfig.invincible) {
            if (direction == -1) {
                hero.animMode = 10;
            } else if (direction == 1) {
                hero.animMode = 11;
            }
            hero.paint(graphics);
        } else if (GameConfig.reversed) {
            if (direction == -1) {
                hero.drawMode1(graphics);
                hero.drawReel(graphics);
            } else if (direction == 1) {
                hero.drawMode2(graphics);
                hero.drawReel(graphics);
            }
        } else {
            hero.paint(graphics);
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null && enemies[i].status != 0) {
                enemies[i].paint(graphics, enemies[i].type);
            }
        }

        drawProps(graphics);
        graphics.drawImage(hudImage, 0, 0, 20);
        // The HUD is redrawn into the buffer after the buffer has already been blitted above, so
        // changes to score or lives appear one frame later.
        drawHud(hudGraphics);
        if (warningShown) {
            // The warning flashes on every other frame beside the hero, on the side it faces.
            if (direction == -1 && frameCounter % 2 == 0) {
                graphics.drawImage(images[4], hero.x - 3, hero.y - 15, 20);
            } else if (direction == 1 && frameCounter % 2 == 0) {
                graphics.drawImage(images[4], hero.x + GameConfig.heroWidth + 3, hero.y - 15, 20);
            }
        }
        if (GameConfig.blasting) {
            drawBlow(graphics);
        }
        if (GameConfig.heroHit) {
            drawHeroHit(graphics);
        }
        // The curtains are drawn last so they cover the whole scene while they open.
        if (GameConfig.curtainOpening) {
            drawCurtain(graphics);
        }
    }

    public final void paint(Graphics graphics) {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        switch (state) {
            case 0:
                drawGame(graphics);
                break;

            case 1:
                drawLevelIntro(graphics);
                break;

            case 2:
                drawGameOver(graphics);
                break;

            case 3:
                drawPauseMenu(graphics);
                break;

            case 5:
                drawScorePanel(graphics);
                break;
            case 7:
                drawHelpScreen(graphics);
                break;
            case 8:
                drawExitScreen(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * While curtainOpening is set (outside the pause menu), only the curtains animate and game
     * logic waits. While transitioning, only the help scroll or level-up intro runs. frameCounter
     * advances in every case.
     */
    public final void update() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        if (!transitioning) {
            if (GameConfig.curtainOpening && state != 3) {
                openCurtains();
            } else {
                // The shell timer updates before the shell hit test so that checkShellHit sees
                // this frame's elapsed time. Input is read before the props are tested, so
                // collisions use the hero's new position.
                spawnEnemy();
                updateShellTimer();
                checkShellHit();
                if (!GameConfig.trapped) {
                    handleHeroInput();
                }
                if (GameConfig.reversed) {
                    updateHeroTimer();
                }
                if (bomb != null) {
                    updateBomb();
                }
                if (spike != null) {
                    updateSpike();
                }
                if (timerProp != null) {
                    updateTimer();
                }
                if (ball != null) {
                    ball.update();
                    updateBall();
                }
                if (GameConfig.invincible) {
                    updateHeroEffect();
                }
                // Deferred refresh of the size parameters after a size change or a lost life;
                // setSizeConfig clears the flag.
                if (GameConfig.sizeChanged) {
                    setSizeConfig();
                }
                if (GameConfig.warping) {
                    updateWarp();
                }
                updateBonusEnemy();
                spawnPropSlot();
                updateProps();
                updateEnemies();
                // The cooldown lasts 3 s from flashStartTime, which updateWarp sets when a dash
                // ends; handleGameKey ignores the action key until this clears it.
                if (GameConfig.warpCooldown) {
                    currentTime = System.currentTimeMillis();
                    flashElapsed = currentTime - flashStartTime;
                    if (flashElapsed >= 3000L) {
                        GameConfig.warpCooldown = false;
                    }
                }
            }
        } else if (state == 7) {
            // Help text scrolls up 2 px per frame. Page 2 stops at y 30; pages 0 and 1 start again
            // from the bottom once the text is more than textHeight above y 0.
            textY -= 2;
            if (menuPage == 2) {
                if (textY <= 30) {
                    textY = 30;
                }
            } else if (textY < -textHeight) {
                textY = ScreenSize.height - 20;
            }
            // The left arrow cycles 0, -1, the right arrow cycles 0, 1, and the back button cycles
            // 0, 1, giving a 1 px wiggle.
            arrowOffsetLeft--;
            if (arrowOffsetLeft <= -2) {
                arrowOffsetLeft = 0;
            }
            arrowOffsetRight++;
            if (arrowOffsetRight >= 2) {
                arrowOffsetRight = 0;
            }
            menuBackOffset++;
            if (menuBackOffset >= 2) {
                menuBackOffset = 0;
            }
        } else if (levelUpPending && state != 3) {
            advanceLevel();
        }
        if (++frameCounter >= 1000000) {
            frameCounter = 0;
        }
    }

    /**
     * Level-up needs a running total of 60 (10 + 20 + 30 across the three bar levels). Otherwise
     * it clears heroHit after an eat.
     */
    private void checkLevelUp() {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        if (GameConfig.growthTotal >= 60) {
            loadBackImage();
            levelUpImage = null;
            levelUpImage = GameUtil.loadImage("game/levelup1");
            state = 1;
            levelUpPending = true;
            // transitioning stops the game logic, so no further collisions happen during the intro
            // that advanceLevel now runs.
            transitioning = true;
        } else {
            GameConfig.heroHit = false;
        }
    }

    private void addEnemyScore(int index) {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        // Points per type: 3, 9, 18, 20, and 50 for the bonus fish.
        switch (enemies[index].type) {
            case 0:
                GameConfig.score += 3;
                break;

            case 1:
                GameConfig.score += 9;
                break;

            case 2:
                GameConfig.score += 18;
                break;

            case 3:
                GameConfig.score += 20;
                break;

            case 4:
                GameConfig.score += 50;
                if (enemies[9] != null) {
                    enemies[9].status = 0;
                    // Hides the bonus fish and marks it for return; spawnEnemy then starts its 20
                    // s timer, which updateBonusEnemy counts.
                    enemies[9].respawnState = 2;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Per-size hero hit box and offsets. Width heroHitWidth and height heroHitHeight grow from
     * 18×13 to 36×24 to 48×32. heroHitX and heroHitY offset the box in checkEnemyHit; heroWidth
     * offsets sprites when facing right. Any heroSize outside 1–3 leaves the previous values in
     * place.
     */
    private static void setSizeConfig() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        int i;
        switch (GameConfig.heroSize) {
            case 1:
                GameConfig.sizeChanged = false;
                GameConfig.heroWidth = 24;
                GameConfig.heroHeight = 19;
                GameConfig.heroHitWidth = 18;
                GameConfig.heroHitHeight = 13;
                GameConfig.heroHitX = 3;
                i = 3;
                break;

            case 2:
                GameConfig.sizeChanged = false;
                GameConfig.heroWidth = 48;
                GameConfig.heroHeight = 36;
                GameConfig.heroHitWidth = 36;
                GameConfig.heroHitHeight = 24;
                GameConfig.heroHitX = 6;
                i = 6;
                break;

            case 3:
                GameConfig.sizeChanged = false;
                GameConfig.heroWidth = 60;
                GameConfig.heroHeight = 44;
                GameConfig.heroHitWidth = 48;
                GameConfig.heroHitHeight = 32;
                GameConfig.heroHitX = 6;
                i = 6;
                break;

            default:
                return;
        }
        // Reached only for sizes 1 to 3, because the default case returns before it; size 1 uses a
        // vertical offset of 3, and sizes 2 and 3 use 6.
        GameConfig.heroHitY = i;
    }

    private void addEnemyBonus(int index) {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        // Each type adds type + 1 to both counters, for example +3 for type 2, so a bigger fish
        // fills the bar faster.
        switch (enemies[index].type) {
            case 0:
                GameConfig.growth++;
                GameConfig.growthTotal++;
                break;

            case 1:
                GameConfig.growth += 2;
                GameConfig.growthTotal += 2;
                break;

            case 2:
                GameConfig.growth += 3;
                GameConfig.growthTotal += 3;
                break;

            case 3:
                GameConfig.growth += 4;
                GameConfig.growthTotal += 4;
                break;

            case 4:
                GameConfig.growth += 5;
                GameConfig.growthTotal += 5;
                break;

            default:
                break;
        }
    }

    private void destroyEnemy(int index) {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        addEnemyScore(index);
        addEnemyBonus(index);
        enemies[index].status = 0;
        // The four branches reduce to this: dx of 0 or less makes the hero face left with mode 5,
        // and positive dx makes it face right with mode 6, whatever it faced before.
        if (direction == -1 && enemies[index].dx <= 0) {
            hero.animMode = 5;
            direction = -1;
        } else if (direction == -1 && enemies[index].dx > 0) {
            hero.animMode = 6;
            direction = 1;
        } else if (direction == 1 && enemies[index].dx > 0) {
            hero.animMode = 6;
            direction = 1;
        } else if (direction == 1 && enemies[index].dx <= 0) {
            hero.animMode = 5;
            direction = -1;
        }
        // growth fills the current size's bar and growthTotal keeps the running total. The
        // threshold is heroSize*10: 10 to leave size 1, then 20, then 30. Overshoot is dropped
        // from growth but kept in growthTotal. Example: growth 8 plus a type 4 (+5) gives 13
        // ≥ 10, so the size becomes 2, growth becomes 0 and growthTotal stays 13.
        if (GameConfig.growth >= GameConfig.growthTarget) {
            GameConfig.heroSize++;
            GameConfig.growthTarget = GameConfig.heroSize * 10;
            // sizeChanged makes the next update() call setSizeConfig, which clears it again. The
            // new level's hit box and offsets therefore take effect one frame later.
            GameConfig.sizeChanged = true;
            GameConfig.growth = 0;
        }
    }

    private void gameOver() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        // Goes straight to the game-over screen. transitioning stops the logic, and screenTicks
        // restarts the count that drawGameOver uses to save and move on.
        gameOver = true;
        transitioning = true;
        screenTicks = 0;
        state = 2;
    }

    private void loseLife() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        // With no lives left, this ends the game at once instead of playing the hit animation.
        if (GameConfig.lives <= 0) {
            gameOver = true;
            transitioning = true;
            screenTicks = 0;
            state = 2;
        } else {
            // heroHit starts the two-frame hit animation, whose last frame grants invincibility
            // and resets the position. sizeChanged makes the next update() apply the hit box for
            // the heroSize chosen below.
            GameConfig.heroHit = true;
            GameConfig.sizeChanged = true;
            GameConfig.trapped = false;
            GameConfig.reversed = false;
            hero.startTime = 0L;
            hero.currentTime = 0L;
            hero.elapsed = 0L;
            hero.heading = 0;
            if (direction == -1) {
                hero.animMode = 1;
            } else if (direction == 1) {
                hero.animMode = 2;
            }
            // Progress rollback on a lost life is keyed to the running total growthTotal. Lives are
            // deducted only at 0–9, exactly 10 or exactly 30. Between 11–29 and 31–59, progress
            // rolls back to the level start (10 or 30) and the life is kept. At 60 or more nothing
            // changes here. Example: growthTotal 13 → heroSize 2, growthTotal 10, lives unchanged.
            if (GameConfig.growthTotal < 10) {
                GameConfig.lives--;
                GameConfig.heroSize = 1;
                GameConfig.growth = 0;
                GameConfig.growthTotal = 0;
            } else if (GameConfig.growthTotal == 10) {
                GameConfig.lives--;
                GameConfig.heroSize = 2;
                GameConfig.growth = 0;
                GameConfig.growthTotal = 10;
            } else if (GameConfig.growthTotal > 10 && GameConfig.growthTotal < 30) {
                GameConfig.heroSize = 2;
                GameConfig.growth = 0;
                GameConfig.growthTotal = 10;
            } else if (GameConfig.growthTotal == 30) {
                GameConfig.lives--;
                GameConfig.heroSize = 3;
                GameConfig.growth = 0;
                GameConfig.growthTotal = 30;
            } else if (GameConfig.growthTotal > 30 && GameConfig.growthTotal < 60) {
                GameConfig.heroSize = 3;
                GameConfig.growth = 0;
                GameConfig.growthTotal = 30;
            }
        }
    }

    private void saveScore() {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        // Creates the record if it is missing, so loadScores has something to read. The loop below
        // reads indices 0 to 4, so the loaded array needs five entries.
        if (!RmsStore.exists(recordStoreName)) {
            scoreStore.resetRecord(recordStoreName);
        }
        highScores = scoreStore.loadScores(recordStoreName);
        // Inserts the score above the first entry it beats and shifts the lower entries down,
        // dropping the fifth. For example, [50, 40, 30, 20, 10] with 35 becomes [50, 40, 35, 30,
        // 20]. An equal score goes below the tie, and a score that beats none is not saved.
        for (int i = 0; i < 5; i++) {
            if (GameConfig.score <= highScores[i]) {
                continue;
            }
            int j = i;
            for (int l = 3; l >= j; l--) {
                highScores[l + 1] = highScores[l];
            }

            highScores[j] = GameConfig.score;
            scoreStore.saveScores(highScores, recordStoreName);
            break;
        }

    }

    private void updateProps() {
        if (Checksums.values[6] != phaseKey6) {
            return;
        }
        for (int i = 0; i < props.length; i++) {
            if (props[i] != null && props[i].status != 0) {
                props[i].update();
            }
        }

    }

    private void checkEnemyHit(int index) {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        NpcFish enemy = enemies[index];
        // The hero box is offset by heroHitX and heroHitY and sized by heroHitWidth and
        // heroHitHeight from setSizeConfig; the enemy box comes from NpcFish's per-type offsets
        // and sizes.
        if (rectsOverlap(hero.x + GameConfig.heroHitX, hero.y + GameConfig.heroHitY,
                hero.x + GameConfig.heroHitX + GameConfig.heroHitWidth, hero.y + GameConfig.heroHitY + GameConfig.heroHitHeight,
                enemy.posX + enemy.hitOffsetX(enemy.type), enemy.posY + enemy.hitOffsetY(enemy.type),
                enemy.posX + enemy.hitOffsetX(enemy.type) + NpcFish.hitWidth(enemy.type),
                enemy.posY + enemy.hitOffsetY(enemy.type) + NpcFish.hitHeight(enemy.type))) {
            // Resolution order: while invincible is set, any enemy is eaten. Otherwise types below
            // heroSize are eaten: size 1 eats type 0, size 3 eats types 0–2. Type 3 reverses
            // the controls for 3 s through reversed. Anything else costs a life unless the hit
            // animation (heroHit) is already running.
            if (GameConfig.invincible) {
                destroyEnemy(index);
                checkLevelUp();
                return;
            }
            // While frozen (trapped), even smaller fish cannot be eaten and fall through to the
            // checks below.
            if (enemy.type < GameConfig.heroSize && !GameConfig.trapped) {
                destroyEnemy(index);
                checkLevelUp();
                return;
            }
            // invincible is always false here, because the first branch returns when it is set.
            if (enemy.type == 3 && !GameConfig.invincible) {
                GameConfig.reversed = true;
                hero.startTime = System.currentTimeMillis();
                hero.animMode = 9;
                hero.heading = 0;
                return;
            }
            // A hit during the hit animation is ignored, so one contact costs at most one life.
            if (!GameConfig.heroHit) {
                loseLife();
            }
        }
    }

    /**
     * Reversed controls last 3 s from the moment the type 3 enemy is touched.
     */
    private void updateHeroTimer() {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        // hero.startTime, currentTime and elapsed are shared with updateHeroEffect. Each place
        // that sets invincible also clears reversed, and reversed is set only while invincible is
        // false, so the two timers do not run together.
        hero.currentTime = System.currentTimeMillis();
        hero.elapsed = hero.currentTime - hero.startTime;
        if (hero.elapsed >= 3000L) {
            GameConfig.reversed = false;
            hero.startTime = 0L;
            hero.currentTime = 0L;
            hero.elapsed = 0L;
            hero.heading = 0;
            if (direction == -1) {
                hero.animMode = 1;
            } else if (direction == 1) {
                hero.animMode = 2;
            }
        }
    }

    private void updateBomb() {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        bomb.update();
        if (bomb.status == 1) {
            checkBombHit();
        }
        // When the blast has shown four cells, the bomb returns above the screen at a random x
        // from 5 to 124.
        if (GameConfig.blasting && blowFrame >= 4) {
            GameConfig.blasting = false;
            bomb.status = 1;
            bomb.x = (tools.GameUtil.random.nextInt() >>> 1) % 120 + 5;
            bomb.posY = -30;
            bomb.kind = -2;
            blowFrame = 0;
        }
    }

    private void updateSpike() {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        spike.update();
        if (spike.status == 1) {
            checkSpikeHit();
        }
    }

    private void updateTimer() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        // The hit test runs before the timer update, so a hit uses the prop's state from the
        // previous frame.
        if (timerProp.status == 1) {
            checkTimerHit();
        }
        updateTimerProp();
    }

    private void updateEnemies() {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null || enemies[i].status == 0) {
                continue;
            }
            enemies[i].update();
            checkEnemyHit(i);
            // Stops the loop once a hit has ended the game, so no later enemy is moved or tested
            // that frame.
            if (state == 2) {
                break;
            }
        }

    }

    /**
     * Runs only while warping is set, which the action key sets. For two frames the move step
     * (moveStep) is 10 and the hook advances. On the third frame the step returns to 4 and the 3 s
     * warpCooldown window starts; during that window the action key is ignored.
     */
    private void updateWarp() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        GameConfig.moveStep = 10;
        warpCount++;
        if (warpCount >= 3) {
            GameConfig.warping = false;
            warpCount = 0;
            hero.heading = 0;
            GameConfig.moveStep = 4;
            flashStartTime = System.currentTimeMillis();
            GameConfig.warpCooldown = true;
            return;
        }
        // heading -3 or -4 is the dash for the current facing, and updateMotion applies it with
        // the raised step.
        switch (direction) {
            case -1:
                hero.heading = -3;
                break;

            case 1:
                hero.heading = -4;
                break;

            default:
                return;
        }
        hero.updateMotion();
    }

    private void updateBonusEnemy() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        // A startTime above 0 means the bonus fish's 20 s return timer is running. When it
        // expires, the fish reappears heading the other way from the opposite side, and the
        // warning is raised.
        if (enemies[9] != null && enemies[9].startTime > 0L) {
            enemies[9].currentTime = System.currentTimeMillis();
            enemies[9].elapsed = enemies[9].currentTime - enemies[9].startTime;
            if (enemies[9].elapsed >= 20000L) {
                enemies[9].startTime = 0L;
                enemies[9].currentTime = 0L;
                enemies[9].elapsed = 0L;
                enemies[9].status = 1;
                enemies[9].respawnState = 2;
                enemies[9].dx = -enemies[9].dx;
                if (enemies[9].dx > 0) {
                    enemies[9].posX = ScreenSize.width + 30;
                } else {
                    enemies[9].posX = -85;
                }
                warningShown = true;
            }
        }
        if (enemies[9] != null && enemies[9].status != 0) {
            // The warning clears once the fish has moved 10 px onto the screen from the side it
            // entered: posX below width - 10 when dx is positive, or posX + 75 past 10 otherwise.
            if (enemies[9].dx > 0 && enemies[9].posX < ScreenSize.width - 10 || enemies[9].posX + 75 > 10 && enemies[9].dx <= 0) {
                warningShown = false;
            }
        }
    }

    private void advanceLevel() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        levelTicks++;
        // The -1 sentinel marks the end of the intro. The level advances, wrapping from 22 back to
        // 1 with a score save, and the scene changes to 7 after the music is closed.
        if (scrollOffsets[levelTicks] == -1) {
            levelUpPending = false;
            GameConfig.level++;
            if (GameConfig.level > 22) {
                GameConfig.level = 1;
                saveScore();
            }
            levelTicks = 0;
            transitioning = false;
            music.stop();
            music.close();
            controller.changeScene(7);
        }
    }

    private void openCurtains() {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        // Each curtain moves 6 px per frame. With a half width of 88, the left one reaches -2
        // after 15 frames. Each is set back to the center and the flag cleared, so the next
        // opening starts from the center.
        leftCurtain -= 6;
        if (leftCurtain <= 0) {
            leftCurtain = ScreenSize.halfWidth;
            GameConfig.curtainOpening = false;
        }
        rightCurtain += 6;
        if (rightCurtain >= ScreenSize.width) {
            rightCurtain = ScreenSize.halfWidth;
            GameConfig.curtainOpening = false;
        }
    }

    /**
     * Ends the invincible state effectDuration ms after hero.startTime, which a ball pickup, bomb
     * hit or hit animation sets.
     */
    private void updateHeroEffect() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        hero.currentTime = System.currentTimeMillis();
        hero.elapsed = hero.currentTime - hero.startTime;
        if (hero.elapsed >= GameConfig.effectDuration) {
            GameConfig.invincible = false;
            hero.startTime = 0L;
            hero.currentTime = 0L;
            hero.elapsed = 0L;
        }
    }

    private void loadHelpPage() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        // Pages 0 and 1 rewrap their text at width 150 into textLines and record textHeight, which
        // update() uses to restart the scroll. Page 2 only resets textY because it shows a
        // picture.
        switch (menuPage) {
            case 0:
                textY = ScreenSize.height - 10;
                textLines.removeAllElements();
                GameUtil.wrapText(textLines, GameUtil.helpTextLong, 150, 0);
                textHeight = textLines.size() * GameUtil.lineHeight;
                break;

            case 1:
                textY = ScreenSize.height - 10;
                textLines.removeAllElements();
                GameUtil.wrapText(textLines, GameUtil.helpTextShort, 150, 0);
                textHeight = textLines.size() * GameUtil.lineHeight;
                break;

            case 2:
                textY = ScreenSize.height - 10;
                break;

            default:
                break;
        }
    }

    // 受控反向状态下移动方向颠倒
    private void moveHeroUp() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        if (GameConfig.reversed) {
            hero.y += GameConfig.moveStep;
        } else {
            hero.y -= GameConfig.moveStep;
        }
    }

    private void moveHeroDown() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        if (GameConfig.reversed) {
            hero.y -= GameConfig.moveStep;
        } else {
            hero.y += GameConfig.moveStep;
        }
    }

    private void moveHeroLeft() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        // While reversed, a left press moves right and also turns the hero to face right.
        if (GameConfig.reversed) {
            hero.animMode = 4;
            hero.x += GameConfig.moveStep;
            direction = 1;
        } else {
            hero.animMode = 3;
            hero.x -= GameConfig.moveStep;
            direction = -1;
        }
    }

    private void moveHeroRight() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        if (GameConfig.reversed) {
            hero.animMode = 3;
            hero.x -= GameConfig.moveStep;
            direction = -1;
        } else {
            hero.animMode = 4;
            hero.x += GameConfig.moveStep;
            direction = 1;
        }
    }

    private void handleHeroInput() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        // The bits are tested separately, so diagonal input moves the hero on both axes in the
        // same frame. The position is clamped after all moves.
        if ((KeyState.getKeyStates() & 1) != 0) {
            moveHeroUp();
        }
        if ((KeyState.getKeyStates() & 2) != 0) {
            moveHeroDown();
        }
        if ((KeyState.getKeyStates() & 4) != 0) {
            moveHeroLeft();
        }
        if ((KeyState.getKeyStates() & 8) != 0) {
            moveHeroRight();
        }
        if (hero.isOutOfBounds()) {
            hero.clampPosition();
        }
    }

    public final void keyPressed(int key) {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        // The game-over screen (2) and the high-score panel (5) ignore keys; they advance on their
        // own tick counts.
        switch (state) {
            case 0:
                handleGameKey(key);
                return;
            case 2:
                return;
            case 3:
                handleMenuKey(key);
                return;
            case 5:
                return;
            case 7:
                switch (KeyState.normalizeKey(key)) {
                    case -7:
                        menuPage = 0;
                        loadHelpPage();
                        state = 3;
                        releaseBackImage();
                        return;
                    case -6:
                    case -5:
                        // The skip key moves help text up 40 px per press, but only while textY is
                        // above -1000.
                        if (textY > -1000) {
                            textY -= 40;
                        }
                        return;
                    case -4:
                        // Pages wrap in both directions: next from 2 goes to 0, and previous from
                        // 0 goes to 2.
                        menuPage = ++menuPage > 2 ? 0 : menuPage;
                        break;
                    case -3:
                        menuPage = --menuPage < 0 ? 2 : menuPage;
                        break;
                    default:
                        return;
                }
                loadHelpPage();
                return;
            case 8:
                switch (KeyState.normalizeKey(key)) {
                    case -7:
                        state = 3;
                        releaseBackImage();
                        releaseExitImages();
                        return;
                    case -6:
                    case -5:
                        // Confirming the exit prompt hands control to controller.stopGame.
                        controller.stopGame();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void handleMenuKey(int key) {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        // Item 0 resumes; after game over it starts a new game instead. Item 1 toggles the music
        // through musicOn. Item 2 opens help, item 3 saves and restarts, item 4 asks to exit.
        switch (KeyState.normalizeKey(key)) {
            case -7:
            case -5:
                if (menuIndex == 0) {
                    transitioning = false;
                    if (gameOver) {
                        // The game-over screen saves at tick 25; a pause before that saves here.
                        if (screenTicks < 25) {
                            saveScore();
                        }
                        startNewGame();
                        return;
                    }
                    // A level-up interrupted by the pause resumes its intro rather than play.
                    if (levelUpPending) {
                        loadBackImage();
                        transitioning = true;
                        state = 1;
                        return;
                    }
                    // Menu images are only needed in state 3, so resuming play releases them.
                    releaseMenuImages();
                    state = 0;
                    return;
                }
                if (menuIndex == 1) {
                    GameConfig.musicOn = !GameConfig.musicOn;
                    if (!GameConfig.musicOn) {
                        music.stop();
                        return;
                    }
                    if (GameConfig.musicOn) {
                        music.play();
                        return;
                    }
                    break;
                }
                if (menuIndex == 2) {
                    loadBackImage();
                    transitioning = true;
                    textY = ScreenSize.height - 10;
                    textLines.removeAllElements();
                    GameUtil.wrapText(textLines, GameUtil.helpTextLong, 150, 0);
                    textHeight = textLines.size() * GameUtil.lineHeight;
                    state = 7;
                    return;
                }
                if (menuIndex == 3) {
                    saveScore();
                    startNewGame();
                    return;
                }
                if (menuIndex == 4) {
                    loadBackImage();
                    loadExitImages();
                    state = 8;
                    return;
                }
                break;
            case -6:
                // Back returns to the level-up picture or game over where the pause left them.
                if (levelUpPending) {
                    loadBackImage();
                    state = 1;
                    return;
                }
                // transitioning follows gameOver, so play resumes with logic running, or the
                // game-over screen keeps logic stopped.
                state = gameOver ? 2 : 0;
                transitioning = gameOver;
                break;
            case -2:
                // Menu selection wraps through the five items 0 to 4.
                menuIndex = ++menuIndex > 4 ? 0 : menuIndex;
                return;
            case -1:
                menuIndex = --menuIndex < 0 ? 4 : menuIndex;
                return;
            default:
                break;
        }
    }

    private void handleGameKey(int key) {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        // The raw key code -6 opens the pause menu; transitioning stops the logic while it is
        // shown.
        if (key == -6) {
            transitioning = true;
            loadMenuImages();
            state = 3;
            return;
        }
        // The dash starts only when the hero is not frozen and the 3 s cooldown has ended;
        // updateWarp carries it out over the next frames.
        if (KeyState.normalizeKey(key) == -5 && !GameConfig.trapped && !GameConfig.warpCooldown) {
            GameConfig.warping = true;
        }
    }

    private void loadBackImage() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        if (backImage != null) {
            backImage = null;
        }
        backImage = GameUtil.loadImage("menu/back");
    }

    private void releaseBackImage() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        if (backImage != null) {
            backImage = null;
        }
    }

    private void loadExitImages() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        if (exitImages != null) {
            exitImages = null;
        }
        exitImages = new Image[3];
        exitImages[0] = GameUtil.loadImage("menu/exit");
        exitImages[1] = GameUtil.loadImage("menu/yes");
        exitImages[2] = GameUtil.loadImage("menu/no");
    }

    private void releaseExitImages() {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        if (exitImages != null) {
            for (int i = 0; i < exitImages.length; i++) {
                if (exitImages[i] != null) {
                    exitImages[i] = null;
                }
            }

            exitImages = null;
        }
        // Asks the VM to collect now that the image references are gone.
        System.gc();
    }

    private void loadMenuImages() {
        if (Checksums.values[1] != phaseKey1) {
            return;
        }
        menuImages = new Image[4];
        menuImages[0] = GameUtil.loadImage("ui/menuword_0");
        menuImages[1] = GameUtil.loadImage("ui/menuword_1");
        menuImages[2] = GameUtil.loadImage("ui/menuword_3");
        menuImages[3] = GameUtil.loadImage("ui/menuBack");
    }

    private void releaseMenuImages() {
        if (Checksums.values[5] != phaseKey5) {
            return;
        }
        if (menuImages != null) {
            for (int i = 0; i < menuImages.length; i++) {
                if (menuImages[i] != null) {
                    menuImages[i] = null;
                }
            }

            menuImages = null;
        }
        System.gc();
    }

    public final void show() {
        if (Checksums.values[4] != phaseKey4) {
            return;
        }
        // Stops any hook motion left from before the screen was shown.
        if (hero != null) {
            hero.heading = 0;
        }
    }

    private void releaseProps() {
        if (Checksums.values[2] != phaseKey2) {
            return;
        }
        if (shell != null) {
            shell.dispose();
            shell = null;
        }
        if (prop1Image != null) {
            prop1Image = null;
        }
        if (prop3Image != null) {
            prop3Image = null;
        }
        if (prop4Image != null) {
            prop4Image = null;
        }
        if (prop2Image != null) {
            prop2Image = null;
        }
        if (timerProp != null) {
            timerProp = null;
        }
        if (spike != null) {
            spike = null;
        }
        if (bomb != null) {
            bomb = null;
        }
        if (ball != null) {
            ball = null;
        }
    }

    private void releaseHeroAndBonus() {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        if (hero != null) {
            hero.dispose();
            hero = null;
        }
        if (bonusEnemy != null) {
            bonusEnemy.release();
            bonusEnemy = null;
        }
    }

    public final void hide() {
        if (Checksums.values[7] != phaseKey7) {
            return;
        }
        // Drops the references to the screen's images, hero, bonus fish, props and menu pictures
        // so they can be collected.
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                images[i] = null;
            }
        }

        images = null;
        releaseMenuImages();
        releaseExitImages();
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        releaseHeroAndBonus();
        releaseProps();
        releaseBackImage();
        if (levelUpImage != null) {
            levelUpImage = null;
        }
    }

    public final void pause() {
        if (Checksums.values[0] != phaseKey0) {
            return;
        }
        // Loads the menu pictures that drawPauseMenu needs, opens the menu, stops the game logic
        // and silences the music.
        loadMenuImages();
        state = 3;
        transitioning = true;
        music.stop();
    }

    public final void resume() {
        if (Checksums.values[3] != phaseKey3) {
            return;
        }
        // The music restarts only if it is enabled. The screen stays in the pause menu, so play
        // continues only when the player picks the first item.
        if (music != null && GameConfig.musicOn) {
            music.play();
        }
        state = 3;
        transitioning = true;
    }
}
