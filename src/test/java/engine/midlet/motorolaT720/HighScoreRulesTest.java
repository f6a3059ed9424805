/*
 * Tests HighScoreTable directly on its own store names, after one launch for the class that starts
 * the runtime holding the record stores. One test walks the name editor's charset index and cursor
 * through their wrap and clamp edges. The other fills a new store and checks the placeholder rows,
 * the descending order and the stored bytes. It also checks the strict qualify rule and that a
 * second table on the same store reads the saved rows.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreRulesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        launch();
    }

    @Test
    public void theNameEditorWrapsItsLettersAndKeepsItsCursorOnTheName() throws Exception
    {
        HighScoreTable table = new HighScoreTable( 5, "rulesNames" );
        table.name = "ABCDEF";
        // previousChar from index 0 wraps to 36, the last charset index, and nextChar wraps back
        // to 0.
        table.previousChar();
        assertEquals( 36, get( table, "charIndex" ) );
        table.nextChar();
        assertEquals( 0, get( table, "charIndex" ) );
        // moveLeft at cursor 0 stays put, and seven moveRight calls stop at 5, the last letter of
        // the six-letter name.
        table.moveLeft();
        assertEquals( 0, get( table, "cursor" ) );
        for ( int i = 0; i < 7; i++ ) table.moveRight();
        assertEquals( 5, get( table, "cursor" ) );
        // Stepping onto a letter selects it in the charset.
        assertEquals( 5, get( table, "charIndex" ) );
        table.moveLeft();
        assertEquals( 4, get( table, "charIndex" ) );
    }

    /**
     * Sets name and score, then confirms, which places the row in the table and its store.
     */
    static void enter( HighScoreTable table, String name, int score )
    {
        table.name = name;
        table.score = score;
        table.confirm();
    }

    @Test
    public void aNewStoreStartsWithPlaceholdersAndScoresGoInOrder() throws Exception
    {
        HighScoreTable table = new HighScoreTable( 5, "rulesTable" );
        enter( table, "C", 300 );
        // The first insert into an empty store writes all five rows, the unused ones as EMPTY.
        assertEquals( 5, RecordStore.openRecordStore( "rulesTable", false ).getNumRecords() );
        assertArrayEquals( new String[] { "C", "EMPTY", "EMPTY", "EMPTY", "EMPTY" }, (String[]) get( table, "names" ) );

        enter( table, "A", 500 );
        enter( table, "B", 400 );
        enter( table, "D", 100 );
        enter( table, "E", 200 );
        assertArrayEquals( new String[] { "A", "B", "C", "E", "D" }, (String[]) get( table, "names" ) );
        assertArrayEquals( new int[] { 500, 400, 300, 200, 100 }, (int[]) get( table, "scores" ) );
        // Each insert closes the store again, so it is opened here to be read.
        assertEquals( 'E', new String( RecordStore.openRecordStore( "rulesTable", false ).getRecord( 4 ), 4, 1 ).charAt( 0 ) );

        table.score = 100;
        // A score equal to the lowest, 100, does not qualify, while 101 does.
        assertFalse( table.qualifies() );
        table.score = 101;
        assertTrue( table.qualifies() );

        // A new table on the store reads its rows before it judges or places a score.
        HighScoreTable next = new HighScoreTable( 5, "rulesTable" );
        next.score = 100;
        assertFalse( next.qualifies() );
        // 450 lands between A's 500 and B's 400, and D with 100 drops off the bottom.
        enter( next, "F", 450 );
        assertArrayEquals( new String[] { "A", "F", "B", "C", "E" }, (String[]) get( next, "names" ) );
    }
}
