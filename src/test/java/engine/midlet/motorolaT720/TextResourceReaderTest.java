package engine.midlet.motorolaT720;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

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

    @Test
    public void aResourceThatArrivesInPiecesIsReadWhole() throws Exception
    {
        // As from a phone's JAR, where one read may bring fewer bytes than it asks for: a loader
        // of its own gives the reader its resources four bytes a read.
        URL classes = TextResourceReader.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader pieces = new URLClassLoader( new URL[] { classes } )
        {
            protected Class<?> loadClass( String name, boolean resolve ) throws ClassNotFoundException
            {
                return name.equals( TextResourceReader.class.getName() ) ? findClass( name ) : super.loadClass( name, resolve );
            }

            public InputStream getResourceAsStream( String name )
            {
                return new FilterInputStream( super.getResourceAsStream( name ) )
                {
                    public int read( byte[] b, int off, int len ) throws IOException
                    {
                        return super.read( b, off, Math.min( len, 4 ) );
                    }
                };
            }
        };
        Class<?> type = pieces.loadClass( TextResourceReader.class.getName() );
        Object reader = type.getConstructors()[0].newInstance( null, "reader.txt", 1 );
        type.getMethod( "nextLine" ).invoke( reader );
        type.getMethod( "nextLine" ).invoke( reader );
        assertEquals( "line two", type.getMethod( "readString" ).invoke( reader ) );
    }
}
