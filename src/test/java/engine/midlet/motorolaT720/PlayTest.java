/*
 * Starts a new game from the menu and checks that level 1 loads in state 4 and then plays in state
 * 3. It checks seven targets of kinds 0 to 2 and a clock near 180 seconds that drops one second in
 * 11 passes. It also checks that targets move and that the crosshair moves 9 pixels a press and
 * stops at the screen edges.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest
{
    @Test
    public void newGameLoadsLevelOneAndPlaysWithAClockAndACrosshair() throws Exception
    {
        launchToMenu();
        press( FIRE );
        assertEquals( 4, game.state );
        waitForState( 3 );
        assertEquals( 1, getInt( "level" ) );
        assertEquals( 7, getInt( "targetCount" ) );
        for ( int type : ints( "targetType" ) ) assertTrue( type >= 0 && type <= 2 );
        assertEquals( 0x6090c0, pixel( ((ImageSprite) get( game, "backgroundImage" )).image, 0, 0 ) );

        onEventThread( () -> {
            int[] x = ints( "targetX" ).clone();
            int clock = getInt( "minutes" ) * 60 + getInt( "seconds" );
            // The clock may have ticked once or twice since loading, so 178 to 180 is accepted.
            assertTrue( clock >= 178 && clock <= 180 );
            passes( 11 );
            assertEquals( clock - 1, getInt( "minutes" ) * 60 + getInt( "seconds" ) );
            assertTrue( x[0] != ints( "targetX" )[0] );
        } );

        press( RIGHT );
        // The crosshair starts at x 56 and moves 9 pixels per press.
        assertEquals( 56 + 9, getInt( "cursorX" ) );
        for ( int i = 0; i < 20; i++ ) press( UP );
        assertEquals( 0, getInt( "cursorY" ) );
        for ( int i = 0; i < 20; i++ ) press( RIGHT );
        // Twenty presses pass both edges, so 0 and 111 are the clamped limits.
        assertEquals( 111, getInt( "cursorX" ) );
    }
}
