package control;

/**
 * <p/>
 * Title: Game Config Description: Game objects configuration </p>
 */
public final class GameConfig
{
    /**
     * Every field is static and mutable, so a value changed at runtime holds for the rest of the
     * session for all readers.
     */
    public static int initialLives = 2;/* 玩家初始生命值 */
    public static int startLevel = 1;/* 起始级别 */
    public static int maxCombo = 4;/* 最大连击数 */
    public static int bonusTime = 24;
    public static int speedLimit = 19;/* 最大速度极限 */
    public static int itemLimit = 18;/* 道具出现的极限数 */
    public static int spawnDelay = 13;/* 生成敌对鱼的几率 */
    public static int stageCount = 3;
    public static int difficulty = 3;
    public static int score = 0;
    public static boolean soundOn = false;/* 音效开关 */
    public static boolean musicOn = false;/* 音乐开关 */
    public static boolean vibrateOn = false;
    public static boolean showHints = true;/* 帮助提示开关 */
    public static boolean debugMode = false;/* 调试模式开关 */
    public static int saveInterval = 2000;
    public static boolean pauseOnLoss = false;
    public static int selectedSlot = 0;
    public static boolean tutorialDone = false;
    public static boolean unlocked = false;
    public static boolean networkOn = false;
    public static int colorTheme = 0;
    public static int languageId = 1;
    public static int lastStage = 0;
    public static int maxPlayers = 10;
    public static boolean fullscreen = false;
}
