/*
 * Is the entry point of the application: the first startApp calls verify on a Checksums built with
 * this MIDlet, and later calls show the canvas again. initGame reads the screen size, then builds
 * the canvas and gets the display; showGame makes the canvas current and resumes its scene.
 * pauseApp hides the canvas, which stops updating and painting.
 */
package control;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Checksums;

/**
 * <p>Title: GameMIDlet.java</p>
 * <p>Description: Game entry class  </p>
 */

public class GameMIDlet extends MIDlet
{
   private GameCanvas canvas;
   private Display display;
   public static int launchCount = 0;

    public GameMIDlet()
    {
    }

    protected void startApp()
    {
     // launchCount is static, so only the first start runs the check; a later startApp goes to
     // showGame, which needs canvas and display from initGame.
     if(launchCount == 0)
      {
        new Checksums(this).verify();
        launchCount ++;

      }
        else/* 如果程序从后台恢复 */
       showGame();

    }

    protected void destroyApp(boolean b)
   {
   }

    protected void pauseApp()
   {
      canvas.hideNotify();
   }//pauseApp

 /**
  * Skips 20 bytes of the resource, then reads a UTF string: three width digits, one separator and
  * the height, e.g. "240x320" gives 240 and 320, which the clamps turn into 176 and 208.
  */
 private static void loadScreenSize()
  {
     String sln;
     InputStream is = new Object().getClass().getResourceAsStream("/scnb.png");
     DataInputStream dis = new DataInputStream(is);
     try
      {
       dis.skip(20);
       sln = dis.readUTF();
       tools.ScreenSize.width = Integer.parseInt(sln.substring(0, 3));
       tools.ScreenSize.height = Integer.parseInt(sln.substring(4, sln.length()));
       if (tools.ScreenSize.width == 240)
          tools.ScreenSize.width = 176;
       if (tools.ScreenSize.height >= 300)
          tools.ScreenSize.height = 208;
       // The halves are computed after the clamps so they match the final size.
       tools.ScreenSize.halfWidth = tools.ScreenSize.width >> 1;
       tools.ScreenSize.halfHeight = tools.ScreenSize.height >> 1;
      }
      catch (IOException e) {
         e.printStackTrace();
      }
      finally {
         try
          {
          dis.close();
          }
         catch (IOException ex)
          {
          ex.printStackTrace();
         }

      }
   }//loadScreenSize

   public void initGame()
   {
      canvas = null;
      display = null;
      // The size must be set before the canvas is built, because its constructor sizes the back
      // buffer from it.
      loadScreenSize();
      canvas = new GameCanvas(this);
      display = Display.getDisplay(this);
   }//initGame

   public void showGame()
   {
    // Set only when another screen is current: setting the canvas again makes the host hide it.
    if (display.getCurrent() != canvas)
       display.setCurrent(canvas);
    // The scene is resumed on every show, even when the canvas was already current.
    canvas.showNotify();
   }//showGame

   public void initApp()
   {
     initGame();
   }//initApp

    public void resumeApp()
   {
      showGame();
   }//resumeApp

}//GameMIDlet
