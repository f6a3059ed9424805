/*
 * Checks main-menu navigation: UP from the first entry wraps to index 3, DOWN wraps back to 0, and
 * FIRE on entry 1 opens state 6. It also checks that the selected entry blinks by counting white
 * pixels in its area three passes apart.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MenuTest
{
    @Test
    public void upAndDownMoveTheBlinkingEntryWithWrappingAndFireOpensIt() throws Exception
    {
        launchToMenu();
        press( UP );
        assertEquals( 3, getInt( "mainMenuIndex" ) );
        press( DOWN );
        assertEquals( 0, getInt( "mainMenuIndex" ) );
        press( DOWN );
        assertEquals( 1, getInt( "mainMenuIndex" ) );
        // BEST RESULTS is drawn on one blink phase and not on the next, three passes later.
        onEventThread( () -> {
            // Only zero against nonzero is compared, so the exact number of white pixels in the
            // 90x14 area does not matter.
            int shown = count( paint(), 0xffffff, 8, 48, 90, 14 );
            passes( 3 );
            assertNotEquals( shown == 0, count( paint(), 0xffffff, 8, 48, 90, 14 ) == 0 );
        } );
        press( FIRE );
        assertEquals( 6, game.state );
    }
}
