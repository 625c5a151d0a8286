/*
 * Holds the game's shared mutable state as static fields: lives, the hero's size, speed, sprite
 * and hit box, score, level and growth progress, and flags for temporary effects and the music
 * switch. Other classes read and write the fields directly, and nothing here resets them.
 */
package control;

/**
 * <p/>
 * Title: Game Config Description: Game objects configuration </p>
 */
public final class GameConfig
{
    public static int lives = 2;/* 玩家剩余生命值 */
    public static int heroSize = 1;/* 玩家鱼的体型等级 */
    public static int moveStep = 4;/* 玩家鱼每帧移动步长 */
    public static int heroWidth = 24;
    public static int heroHeight = 19;
    /**
     * The hit box sits inside the 24x19 sprite at offset 3,3 with size 18x13, leaving 3 px on
     * every side.
     */
    public static int heroHitWidth = 18;
    public static int heroHitHeight = 13;
    public static int heroHitX = 3;
    public static int heroHitY = 3;
    public static int score = 0;
    public static boolean heroHit = false;
    public static boolean invincible = false;
    public static boolean curtainOpening = false;
    public static boolean musicOn = true;/* 音乐开关 */
    public static boolean sizeChanged = false;
    public static int effectDuration = 2000;
    public static boolean warping = false;
    public static int shellFrame = 0;
    public static boolean blasting = false;
    public static boolean reversed = false;
    public static boolean trapped = false;
    public static int growthTotal = 0;
    public static int level = 1;
    public static int growth = 0;
    public static int growthTarget = 10;
    public static boolean warpCooldown = false;
}
