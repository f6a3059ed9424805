/*
 * Checks that destroying the MIDlet during play saves the game to the optChickShoot store, with
 * the continue flag in record 1 and the score in record 4.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StopTest
{
    @Test
    public void destroyedInPlayTheGameIsSavedWithTheContinueFlag() throws Exception
    {
        launchToMenu();
        newGame();
        onEventThread( () -> set( "score", 1500 ) );
        // Called directly through the MIDlet access, as the runtime would at shutdown, with
        // unconditional set to true.
        MIDletBridge.getMIDletAccess().destroyApp( true );

        // What the next start's prepare reads to offer Continue, and what Continue restores.
        RecordStoreHelper saved = new RecordStoreHelper( "optChickShoot" );
        assertTrue( saved.readBoolean( 1 ) );
        assertEquals( 1500, saved.readShort( 4 ) );
    }
}
