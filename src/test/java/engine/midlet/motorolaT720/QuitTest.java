/*
 * Selects the menu's last entry, which UP wraps to, then checks that FIRE ends the MIDlet within
 * 20 seconds. It also checks that the game's loader thread is cleared by then.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest
{
    @Test
    public void exitEndsTheMidletThroughTheEndAd() throws Exception
    {
        launchToMenu();
        press( UP );
        press( FIRE );
        long end = System.currentTimeMillis() + 20000;
        // Polls every 5 ms until the emulator no longer reports this MIDlet; the assert fails the
        // test once 20 seconds have passed.
        while ( MIDletBridge.getCurrentMIDlet() == midlet )
        {
            assertTrue( "timed out", System.currentTimeMillis() < end );
            Thread.sleep( 5 );
        }
        // destroyApp stopped the game before notifyDestroyed.
        assertNull( get( game, "loaderThread" ) );
    }
}
