/*
 * Seeds the best-results record store with five rows, then opens that screen from the main menu.
 * It checks that the screen read the rows in store order, drew white text in the table area, and
 * returns to the menu on a digit key.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class BestResultsTest
{
    @Test
    public void bestResultsShowsTheRowsOfTheRecordStoreAndAnyKeyGoesBack() throws Exception
    {
        launchToMenu();
        // The table as an earlier run of the game left it in the record store.
        RecordStore store = RecordStore.openRecordStore( "KurkaWodna720en_1", true );
        // Scores fall by 100 a row, from 500 for i 0 down to 100 for i 4, so scores[4] below must
        // be 100.
        for ( int i = 0; i < 5; i++ )
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream row = new DataOutputStream( bytes );
            // Each record is a short score followed by a modified-UTF name, the layout the screen
            // must read back.
            row.writeShort( 500 - 100 * i );
            row.writeUTF( "PLAYER" + i );
            store.addRecord( bytes.toByteArray(), 0, bytes.size() );
        }
        store.closeRecordStore();

        // DOWN then FIRE from the menu must reach state 6, the best-results screen.
        press( DOWN );
        press( FIRE );
        assertEquals( 6, game.state );
        String[] names = (String[]) get( get( game, "highScoreScreen" ), "names" );
        int[] scores = (int[]) get( get( game, "highScoreScreen" ), "scores" );
        assertEquals( "PLAYER0", names[0] );
        assertEquals( 100, scores[4] );
        assertTrue( count( paint(), 0xffffff, 5, 40, 110, 75 ) > 0 );
        press( '7' );
        assertEquals( 2, game.state );
    }
}
