/*
 * Runs the game: a thread started by the constructor loops once per frame, and while the canvas is
 * visible it updates the current scene, paints it into an off-screen image and copies that image
 * to the screen at an offset inside a backdrop picture. Scenes live in static fields that other
 * code can reach. changeScene makes the loading scene current at once and builds the target scene
 * into nextScene. Key events go both to the current scene and to KeyState's bit mask. stopGame
 * ends the loop, after which the MIDlet is destroyed.
 */
package control;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tools.KeyState;
import tools.ScreenSize;
import ui.LoadingScreen;
import ui.Screen;
import ui.game.GameScreen;
import ui.intro.IntroScreen;
import ui.logo.LogoScene;
import ui.menu.MenuScene;

/**
 * <p>Title: GameCanvas.java</p>
 * <p>Description: 图形、输入和游戏主循环</p>
 * <p> 使用到NokiaUI API</p>
 */


public final class GameCanvas extends FullCanvas implements Runnable
{
    public static Screen currentScene = null;/* 当前场景 */
    public static Screen nextScene = null;/* 目标跳转场景 */
    public static Screen previousScene = null;/* 跳转前的场景 */
    public Screen defaultScene = null;/* 默认场景 */
    private Thread gameThread = null;/* 游戏主循环线程 */
    private Graphics backGraphics = null;/* 游戏后备缓存的画笔 */
    private GameMIDlet midlet = null;/* MIDlet 类的句柄 */
    private boolean visible = false;/* 游戏前后台标记 */
    private int frameDelay = 80;/* 每帧时延（毫秒） */
    private boolean running = false;/* 游戏线程状态标记 */
    private Image backImage = null;/* 游戏后备缓存 */
    private Image backgroundImage = null;//背景图片

    /**
     * The back buffer is created before the thread starts because drawScene paints into
     * backGraphics on the first visible frame; the logo scene is the first current scene.
     */
    public GameCanvas(GameMIDlet m)
    {
        midlet = m;
        defaultScene = new LoadingScreen(this);
        currentScene = new LogoScene(this);
        currentScene.isDone();
         backGraphics = createBuffers();/* 创建后备缓存 */
        gameThread = new Thread(this);
        gameThread.start();
    }//GameCanvas


   /**
    * 绘制游戏画面
    */
    private void drawScene()
    {
      // Scenes draw into the off-screen image, never straight to the screen; flushFrame copies it
      // out afterwards.
      currentScene.paint(backGraphics);
    }//drawScene

    /**
     * 游戏逻辑的更新
     */
    private static void updateScene()
    {
      currentScene.update();
    }//updateScene

    /**
     * 按键按下处理
     */
    protected final void keyPressed(int key)
    {
        // The scene gets the raw key code first, then the key's bit is set in the mask that code
        // can poll through KeyState.getKeyStates.
        currentScene.keyPressed(key);
        KeyState.pressKey(key);
    }//keyPressed

   /**
    * 按键释放处理
    * @param key
    */
    protected final void keyReleased(int key)
    {
      currentScene.show();
      // Pairs with pressKey, so a key's bit stays set only from press to release.
      KeyState.releaseKey(key);
    }//keyReleased

     /**
     * 场景切换
     *
     * @param nextScreen
     */
   public final void changeScene(int nextScreen)
    {
      // Example: changeScene(4) keeps the old scene in previousScene, makes the loading screen
      // current at once and puts a new GameScreen in nextScene; a number with no case gives the
      // loading screen itself as nextScene.
      previousScene = currentScene;
      currentScene = defaultScene;
      nextScene = createScene(nextScreen);
      defaultScene.isDone();
    }//changeScene

  /**
   * 按场景号码对场景进行实例化
   *
   * @param screenNum 场景对应的十进制标识号
   *
   * @return 生成的实例
   */
    private Screen createScene(int screenNum)
    {
         // Numbers 3 and 9 both give a menu scene; any number without a case, such as 2, returns
         // the shared defaultScene instance instead of a new object.
         switch (screenNum)
   {
           case 1 :
             return new LogoScene(this);
          case 7 :
              return new IntroScreen(this);
             case 3:
           case 9:
              return new MenuScene(this);
           case 4:
               return new GameScreen(this);
             default :
               return defaultScene;
         }//end switch
    }//createScene

    protected final void showNotify()
     {
         visible = true;
         currentScene.resume();
     }//showNotify

    protected final void hideNotify()
    {
        // The loop keeps running while hidden but skips update, paint and flush, so no frames are
        // drawn until showNotify sets visible again.
        visible = false;
        currentScene.pause();
    }//hideNotify

    /**
     * 游戏主循环方法
     */
    public final void run()
    {
        long startTime;
        long sleepTime;/* 本帧耗时 */
        running = true;
        while (running)
        {
            startTime = System.currentTimeMillis();/* 记录开始时间 */
            if (visible)
            {
                updateScene();
                drawScene();
                flushFrame();
            }
            // Frame pacing: the time spent is subtracted from frameDelay, e.g. a 30 ms frame
            // sleeps 50 ms for an 80 ms period; a frame taking 80 ms or longer does not sleep at
            // all.
            sleepTime = System.currentTimeMillis() - startTime;
            if (sleepTime < frameDelay)
            {
                try
                {
                    Thread.sleep(frameDelay - sleepTime);
                }
                catch (Exception e)
                {
                }
            }
        }//while

        // Reached only after stopGame clears running; the loop first finishes the pass it is in.
        midlet.notifyDestroyed(); /* 强制关闭应用程序 */
    }//run

   /**
    * 退出游戏
    */
    public final void stopGame(){
        // The loop thread tests this flag at the top of each pass, so the game stops at most one
        // frame later.
        running = false;
    }//stopGame

  private Graphics createBuffers()
   {
       // The buffer is sized from ScreenSize, which GameMIDlet.initGame fills through
       // loadScreenSize before it builds this canvas.
       backImage = Image.createImage(ScreenSize.width, ScreenSize.height);
       backgroundImage=tools.GameUtil.loadImage("menu/back_240x320");
       return backImage.getGraphics();
    }//createBuffers

   private void flushFrame()
   {
      // The game area is offset 45 px down and, at width 208, 16 px right, otherwise 32 px right;
      // the repaint region uses the same offsets that paint draws at.
      if (ScreenSize.width == 208)
         repaint(16, 45, ScreenSize.width, ScreenSize.height);
       else
         repaint(32, 45, ScreenSize.width, ScreenSize.height);

      // serviceRepaints waits until paint has run, so the next update cannot write into backImage
      // while it is being copied.
      serviceRepaints();

         // Resets the buffer's clip so the next frame starts unclipped, whatever clip the scene
         // left set.
         backGraphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);

   }//flushFrame

    public final void paint(Graphics g)
     {
      // The game image is drawn first and the backdrop after it; at width 208 the backdrop is also
      // shifted 16 px left.
      if (ScreenSize.width == 208) {
        g.drawImage(backImage, 16, 45, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImage, -16, 0, Graphics.TOP | Graphics.LEFT);
      }
       else {
        g.drawImage(backImage, 32, 45, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

    }//paint

}//GameCanvas
