/*
 * Checks that typing 3872# on the about screen turns its corner pixel from the usual 0x304050 to
 * red. After that, key 1 must add 100 points during play.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheatTest
{
    @Test
    public void theAboutScreenCodeTurnsItRedAndKeyOneAddsPointsInPlay() throws Exception
    {
        launchToMenu();
        press( UP );
        press( UP );
        press( FIRE );
        assertEquals( 0x304050, pixel( paint(), 1, 1 ) );
        for ( int key : new int[] { '3', '8', '7', '2', '#' } ) press( key );
        assertEquals( 0xff0000, pixel( paint(), 1, 1 ) );

        // FIRE leaves the about screen, and the code's effect must outlast it.
        press( FIRE );
        newGame();
        int score = getInt( "score" );
        press( '1' );
        assertEquals( score + 100, getInt( "score" ) );
    }
}
