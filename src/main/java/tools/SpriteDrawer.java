package tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: SpriteDrawer utility</p>
 * <p>Description: Draw sprite and num images.</p>
 */

public final class SpriteDrawer
{
  /**
   * Draw one frame of a horizontal frame strip, clipped to the frame,
   * anchored at its bottom centre.
   * @param g Graphics a canvas
   * @param img the Image to be drawn
   * @param state the image frame
   * @param frameWidth the width of one frame
   * @param frameHeight the height of one frame
   * @param x X position
   * @param y Y position
   */
  public static void drawSpriteFrame(Graphics g, Image img, int state, int frameWidth, int frameHeight, int x, int y)
  {
    // Clips to one frame cell whose bottom centre is (x, y), then shifts the strip left by state
    // frames. For example, width 10, state 3 and x 50 give a cell at 45 and the image drawn at 15.
    // 20 is TOP | LEFT.
    g.setClip(x - (frameWidth >> 1), y - frameHeight, frameWidth, frameHeight);
    g.drawImage(img, (x - (frameWidth >> 1)) - state * frameWidth, y - frameHeight, 20);
    // Resets the clip to the full screen area, discarding any clip the caller had set.
    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
  }
}
