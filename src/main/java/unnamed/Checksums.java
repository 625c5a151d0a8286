package unnamed;

import control.GameMIDlet;

/**
 * The key table that the guarded methods compare their class's own keys with, and the first start
 * of the MIDlet: entries 0-7 for GameScreen.phaseKey0..7, 8-13 for MenuScene.integrityCheck8..13,
 * 14-17 for NpcFish.guardA..guardD, 18 and 19 for Hook.checkA and checkB.
 */
public final class Checksums
{
    public static int[] values = { 27536, 63065, 50093, 56335, 63240, 64582, 46915, 53018,
            18675, 25590, 23138, 42540, 47846, 44585,
            54007, 64526, 47846, 55029,
            0x29F1, 0xC2E1 };

    private GameMIDlet midlet = null;

    public Checksums(GameMIDlet midlet)
    {
        this.midlet = midlet;
    }

    /**
     * Creates the canvas and shows it.
     */
    public void verify()
    {
        midlet.initApp();
        midlet.resumeApp();
    }
}
