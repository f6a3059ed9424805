/*
 * Checks the exit prompt in play: it opens with no selected and holds the clock still. FIRE on no
 * returns to play. With yes selected, FIRE returns to the menu and sets a flag in the options
 * store.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveGameTest
{
    @Test
    public void leftSoftKeyAsksAndYesSavesTheGameAndShowsTheMenu() throws Exception
    {
        launchToMenu();
        newGame();
        press( SOFT_LEFT );
        assertTrue( (Boolean) get( game, "exitPrompt" ) );
        assertFalse( (Boolean) get( game, "exitYesSelected" ) );
        int clock = getInt( "seconds" );
        passes( 30 );
        assertEquals( clock, getInt( "seconds" ) );
        press( FIRE );
        assertFalse( (Boolean) get( game, "exitPrompt" ) );
        assertEquals( 3, game.state );

        press( SOFT_LEFT );
        press( RIGHT );
        assertTrue( (Boolean) get( game, "exitYesSelected" ) );
        press( LEFT );
        press( LEFT );
        press( FIRE );
        assertEquals( 2, game.state );
        // Record 1 of the options store must now read true.
        assertTrue( new RecordStoreHelper( "optChickShoot" ).readBoolean( 1 ) );
    }
}
