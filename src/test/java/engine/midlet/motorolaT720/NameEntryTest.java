/*
 * Wins level 5 with 4321 points, types a name in state 7 and checks the record store it is saved
 * to. DOWN and RIGHT edit the name's letters and FIRE confirms it. The first record then holds the
 * score as a short, followed by the name as UTF.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NameEntryTest
{
    @Test
    public void aQualifyingWinEntersANameAndStoresItInTheTable() throws Exception
    {
        launchToMenu();
        newGame();
        LoseWinTest.runOutTheClock( 5, 4321 );
        onEventThread( () -> set( "stateTimer", 20 ) );
        press( FIRE );
        assertEquals( 7, game.state );
        // From AAAAAA: DOWN makes the first letter B, RIGHT moves to the second letter, and two
        // DOWNs make it C, giving BCAAAA.
        press( DOWN );
        press( RIGHT );
        press( DOWN );
        press( DOWN );
        press( FIRE );
        assertEquals( 6, game.state );

        RecordStore store = RecordStore.openRecordStore( "KurkaWodna720en_1", false );
        DataInputStream row = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
        assertEquals( 4321, row.readShort() );
        assertEquals( "BCAAAA", row.readUTF() );
        // The table holds five rows.
        assertEquals( 5, store.getNumRecords() );
    }
}
