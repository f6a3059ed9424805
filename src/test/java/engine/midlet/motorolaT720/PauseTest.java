/*
 * Checks that covering the game with another screen sets pauseRequested and freezes the targets.
 * Showing the game again leads to state 30. LEFT then FIRE resumes play, while SOFT_RIGHT then
 * FIRE leads to state 2 and stores the continue flag. Hiding and showing on the menu first clears
 * the request again, so a game started after that plays.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest
{
    /** The runtime shows another screen over the game, as for a call, then the game again. */
    static void hideAndShow() throws Exception
    {
        Display.getDisplay( midlet ).setCurrent( new Form( "Call" ) );
        waitFor( () -> (Boolean) get( game, "pauseRequested" ) );
        // Cloned because the array ints returns is the game's live array, as PlayRulesTest's
        // writes into it show.
        int[] x = ints( "targetX" ).clone();
        // Twenty passes with target 0 unmoved show that the targets hold while hidden.
        passes( 20 );
        assertEquals( x[0], ints( "targetX" )[0] );
        Display.getDisplay( midlet ).setCurrent( game );
        waitForState( 30 );
    }

    static void assertPlays() throws Exception
    {
        int[] x = ints( "targetX" ).clone();
        passes( 2 );
        // Two passes are enough for target 0 to move while play runs.
        assertTrue( x[0] != ints( "targetX" )[0] );
    }

    @Test
    public void aHiddenGameHoldsThenAsksToContinue() throws Exception
    {
        launchToMenu();
        // Hidden and shown on the menu: the game started next is not held.
        Display.getDisplay( midlet ).setCurrent( new Form( "Call" ) );
        waitFor( () -> (Boolean) get( game, "pauseRequested" ) );
        Display.getDisplay( midlet ).setCurrent( game );
        waitFor( () -> !(Boolean) get( game, "pauseRequested" ) );
        newGame();
        assertPlays();

        hideAndShow();
        press( LEFT );
        press( FIRE );
        assertEquals( 3, game.state );
        assertPlays();

        hideAndShow();
        press( SOFT_RIGHT );
        press( FIRE );
        assertEquals( 2, game.state );
        // Record 1 of optChickShoot is the continue flag that StopTest also reads.
        assertTrue( new RecordStoreHelper( "optChickShoot" ).readBoolean( 1 ) );
    }
}
