/*
 * Game-area size shared by the drawing code; GameMIDlet.loadScreenSize overwrites these defaults
 * at start.
 */
package tools;

/**
 * <p>Title: Screen size config</p>
 */

public final class ScreenSize
{
    public static int width = 176;
    public static int height = 208;
    public static int halfWidth = 88;
    public static int halfHeight = 104;

}
