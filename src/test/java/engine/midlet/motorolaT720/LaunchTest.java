package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest
{
    @Test
    public void startAdHandsOnToTheGameWhoseSplashesLeadToTheMenu() throws Exception
    {
        launch();
        assertEquals( 0, game.state );
        press( '5' );
        waitForState( 1 );
        // Splash 2 is left by its 150-tick timer alone.
        waitForState( 2 );
        assertEquals( game, javax.microedition.lcdui.Display.getDisplay( midlet ).getCurrent() );
    }
}
