/*
 * Renames KC.png on disk after the menu is up, so starting a new game fails to load it. Checks the
 * error state -2, its message and the dark red screen with white text.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ErrorTest
{
    @Test
    public void aMissingImageShowsTheErrorScreenWithItsName() throws Exception
    {
        File image = new File( ChickenShootGame.class.getResource( "/KC.png" ).toURI() );
        File hidden = new File( image.getPath() + ".hidden" );
        launchToMenu();
        assertTrue( image.renameTo( hidden ) );
        try
        {
            press( FIRE );
            waitForState( -2 );
        }
        finally
        {
            // The finally puts the image back even when the wait fails, so later tests still find
            // it.
            assertTrue( hidden.renameTo( image ) );
        }
        assertEquals( "load: KC", get( game, "errorMessage" ) );
        Image screen = paint();
        assertEquals( 0x280000, pixel( screen, 0, 0 ) );
        assertTrue( count( screen, 0xffffff, 5, 75, 110, 15 ) > 0 );
    }
}
