/*
 * Checks that launch starts on splash 1 (state 0) with the game as the current screen. Any key,
 * here 5, must move to splash 2, which then reaches the menu by itself.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LaunchTest
{
    @Test
    public void startAdHandsOnToTheGameWhoseSplashesLeadToTheMenu() throws Exception
    {
        launch();
        assertEquals( 0, game.state );
        waitFor( () -> Display.getDisplay( midlet ).getCurrent() == game );
        press( '5' );
        assertEquals( 1, game.state );
        // Splash 2 is left by its 150-tick timer alone.
        waitForState( 2 );
    }
}
