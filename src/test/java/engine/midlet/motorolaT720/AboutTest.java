package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest
{
    @Test
    public void aboutDrawsTheTextWithItsColoursAndScrollsWithinBounds() throws Exception
    {
        launchToMenu();
        press( UP );
        press( UP );
        press( FIRE );
        assertEquals( 5, game.state );
        // The title line is tagged yellow, the next tagged line white.
        assertTrue( count( paint(), 0xffff00, 4, 22, 112, 12 ) > 0 );
        assertTrue( count( paint(), 0xffffff, 4, 46, 112, 12 ) > 0 );

        Object view = get( game, "aboutScreen" );
        press( UP );
        assertEquals( 22, get( view, "scrollY" ) );
        for ( int i = 0; i < 60; i++ ) press( DOWN );
        // 19 lines 12 apart, their last ending at the bottom of the 120-px view from y 22.
        assertEquals( 22 - 19 * 12 + 120, get( view, "scrollY" ) );
        assertTrue( count( paint(), 0xffff00, 4, 22, 112, 120 ) > 0 );
        press( FIRE );
        assertEquals( 2, game.state );
    }
}
