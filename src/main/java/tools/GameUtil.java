/*
 * Shared helpers for drawing: a random source, fonts and line height, help text, loading a PNG by
 * path, splitting text into lines that fit a pixel width, and drawing a number from a strip of
 * digit frames through SpriteDrawer.
 */
package tools;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: GameUtils</p>
 * <p>Description: 游戏公共工具</p>
 */

public final class GameUtil
{
   public final static Random random = new Random();/* 随机数生成 */
    public static int lineHeight = Font.getDefaultFont().getHeight() + 3;
    public static String helpTextShort =
            "使用方向键或数字“2468”键控制，吃掉比自己小的鱼，按确认键或数字“5”键瞬间加速度，强大自己成为海中的霸主！";

    public static String helpTextLong =
            "小鱼尼莫的再一次历险！在深邃的海洋下层，一只小鱼立志成为海底霸王，它将经历什么样的严峻考验呢？《海底总动员之生存大挑战》等着你的到来！游戏设置22关。玩家将控制小鱼从浅海的珊瑚礁一路奋战到海洋深处的巨型沉船，游戏过程中将出现不同的道具。药丸：2秒钟无敌通吃；渔网：被困不能吃鱼能被吃；珍珠：加分，被贝壳夹住损失生命；炸弹：碰撞损失生命；石头：碰撞损失生命；紫色电鱼：碰撞后方向键相反。";
    public static Font smallFont = Font.getFont(Font.FACE_MONOSPACE,
                                                    Font.STYLE_BOLD,
                                                    Font.SIZE_MEDIUM);
    public static Font largeFont = Font.getFont(Font.FACE_MONOSPACE,
                                                    Font.STYLE_BOLD,
                                                    Font.SIZE_LARGE);


    /**
     * Adds a leading slash and ".png", so "menu/back_240x320" opens /menu/back_240x320.png; on
     * failure it prints the path and returns null.
     */
    public static Image loadImage(String path)
    {
        try
        {
            return Image.createImage("/" + path + ".png");
        } catch (Exception e)
        {
            System.out.println("loading image error! " + path + ".png");
            return null;
        }
    }

    /**
     * Appends lines to vec. Style 0 may break between any two characters, style 1 breaks only at
     * spaces and ends each line with a space, and any other style adds nothing.
     */
    public static void wrapText(Vector vec, String text, int width, int style)
    {
        if (style == 0)
       {
            int k = 0;
            int v = 0;
            for (v = 0; v < text.length(); ++v)
          {
                // Width of the run from k through v; once it reaches width, the line ends before v
                // and v starts the next one.
                int i = Font.getDefaultFont().substringWidth(text,
                        k,
                        v + 1 - k);
                // At the last character: if the run would overflow, the run before it and that
                // character alone are added as two lines, otherwise the whole run is one line;
                // empty text adds nothing.
                if (v == text.length() - 1)
             {
                    if (i >= width)
                   {
                        vec.addElement(text.substring(k, v));
                        vec.addElement(text.substring(v,
                                v + 1));
                    }//if
                   else
                   {
                        vec.addElement(text.substring(k,
                                v + 1));
                    }//else
                } //if
               else if (i >= width)
               {
                    vec.addElement(text.substring(k, v));
                    k = v;
                }//else if
            }//for
        }//if  
        else if (style == 1)
       {
            int y = 0;
            int j = 0;
            Vector vs = new Vector();
            int i;
            // Splits on single spaces, so two spaces in a row give an empty word.
            while ((i = text.indexOf('\u0020', y)) != -1)
            {
                vs.addElement(text.substring(j, i));
                j = i + 1;
                y = j;
            }
            // The text after the last space is the last word.
            if (j < text.length())
                vs.addElement(text.substring(j));
            StringBuffer sbf = new StringBuffer();
            for (int a = 0; a < vs.size(); ++a)
         {
                 // Measures the current line plus the word without the space between them; a word
                 // wider than width still gets its own line, and if the first word is too wide an
                 // empty line is added first.
                 if (Font.getDefaultFont().stringWidth( sbf.toString() )+
                        Font.getDefaultFont().stringWidth((String) vs.
                        elementAt(a)) > width)
               {
                    vec.addElement(sbf.toString());
                    sbf.delete(0, sbf.length());
                }//if
                sbf.append((String) vs.elementAt(a));
                sbf.append(' ');
                // The last word flushes the buffer so the final line is kept.
                if (a == vs.size() - 1)
                   {
                    vec.addElement(sbf.toString());
                    sbf.delete(0, sbf.length());
                }//if
            }//for
        } //else if 
    } //wrapText

    /**
     * Draws digits right to left, the units digit at _x and each higher digit one frame further
     * left, and returns the leftmost digit's x; e.g. 305 with frame width 8 at _x 100 draws 5 at
     * 100, 0 at 92 and 3 at 84 and returns 84, while zero or a negative number draws frame 0 once
     * at _x.
     */
    public static int drawNumber(Graphics g,
                                  Image numImage,
                                  int numImageWidth, int numImageHeight,
                                  int _x, int _y,
                                  int number)
    {
        int x = _x;
        int k = 0;
        int i = 0;
        if (number <= 0) {
            SpriteDrawer.drawSpriteFrame(g, numImage, 0, numImageWidth,
                                          numImageHeight, x, _y);
            return x;
        }//if
        for (k = 1; k <= number; k *= 10)
       {
            i++;
            // The frame index is the digit itself, so the strip's frames are taken as 0 to 9 in
            // order.
            SpriteDrawer.drawSpriteFrame(g, numImage, number / k % 10, numImageWidth,
                                          numImageHeight, x, _y);
            x -= numImageWidth;
        }//for
        return _x - numImageWidth * (i - 1);
    } //drawNumber
}//GameUtil
