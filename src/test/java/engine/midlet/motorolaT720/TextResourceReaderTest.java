package engine.midlet.motorolaT720;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextResourceReaderTest
{
    // reader.txt: "  -42\n7x\nline two\r\n12", with no line break at its end.

    @Test
    public void textModeReadsNumbersAndLinesWithoutMovingUntilNextLine() throws Exception
    {
        TextResourceReader reader = new TextResourceReader( null, "reader.txt", 1 );
        assertTrue( reader.skipWhitespace() );
        assertEquals( -42, reader.readInt() );
        assertEquals( 2, reader.getPosition() );
        assertTrue( reader.nextLine() );
        assertEquals( 7, reader.readInt() );
        assertTrue( reader.nextLine() );
        assertTrue( reader.matchesAhead( "line" ) );
        assertEquals( "line two", reader.readString() );
        assertTrue( reader.nextLine() );
        // The last line has no line break: it reads as ":end", and its digits run into the end.
        assertEquals( ":end", reader.readString() );
        assertEquals( 0, reader.readInt() );
        assertFalse( reader.nextLine() );
    }

    @Test
    public void binaryModeReadsLittleEndianIntsAndNoText() throws Exception
    {
        TextResourceReader reader = new TextResourceReader( null, "reader.txt", 0 );
        assertEquals( 0x342d2020, reader.readInt() );
        assertEquals( 4, reader.getPosition() );
        assertFalse( reader.nextLine() );
        assertEquals( "", reader.readString() );
    }
}
