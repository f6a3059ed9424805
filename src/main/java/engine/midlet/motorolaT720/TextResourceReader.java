/*
 * Loads a whole resource into a byte array and moves a cursor through it for simple parsing. The
 * constructor opens the resource twice, once to count the bytes and once to fill an array of
 * exactly that size. In mode 1 readInt parses decimal text; in any other mode it assembles a
 * 4-byte little-endian int and advances by four. nextLine, skipWhitespace, matchesAhead and
 * readString treat the bytes as ASCII text lines, and return false or an empty string at once in
 * mode 0.
 */
package engine.midlet.motorolaT720;

import java.io.IOException;
import java.io.InputStream;

public class TextResourceReader
{

    /**
     * ASCII codes that are compared against bytes masked with 0xff.
     */
    private int spaceChar = 32;
    private int tabChar = 9;
    private int carriageReturn = 13;
    private int newlineChar = 10;
    private int digitZero = 48;
    private int digitNine = 57;
    private int minusChar = 45;

    private boolean loadFailed;
    private String resourceName;
    /**
     * The cursor that the text methods move or read from. readInt in mode 1, matchesAhead and
     * readString leave it where it is.
     */
    private int position;
    private int dataLength = 0;
    private byte[] data;
    private int mode;
    private AbstractGameCanvas owner;

    public TextResourceReader( AbstractGameCanvas mainCanvas, String filename, int mode)
    {// load the contents of a textfile into the object as byte array
        this.owner = mainCanvas;

        this.position = 0;
        this.loadFailed = false;
        this.resourceName = filename;
        this.mode = mode;

        try
        {
            // This counting pass reads byte by byte because the stream's length is not known in
            // advance.
            InputStream countStream = this.getClass().getResourceAsStream("/" + this.resourceName );
            this.dataLength = 0;
            //---------------------------------------------------
            // determine dataLength
            //---------------------------------------------------
            while( countStream.read() != -1 )
            {
                this.dataLength++;
            }
            countStream.close();

            this.data = new byte[ this.dataLength ];

            //---------------------------------------------------
            // now load into an array
            //---------------------------------------------------
            InputStream loadStream = this.getClass().getResourceAsStream("/" + this.resourceName );
            // One read may bring fewer bytes than asked for, so reads go on until all are in.
            int loadedLength = 0;
            int readLength = 0;
            while( loadedLength < this.dataLength
                && ( readLength = loadStream.read( this.data, loadedLength, this.dataLength - loadedLength ) ) > 0 )
            {
                loadedLength += readLength;
            }

            loadStream.close();
        }
        catch( IOException ioe )
        {
            this.loadFailed = true;
        }
    }

    public int getPosition()
    {//return read position
        return this.position;
    }

    public void setPosition( int pos )
    {//set read position
        this.position = pos;
    }

    /**
     * In mode 1 parsing starts at position, which must already sit on the number (callers run
     * skipWhitespace first), and position is not moved. For "-12\n" it gives -12. It returns 0 if
     * no digit or minus sign is at the cursor, or if the number runs to the end of the data.
     */
    public int readInt()
    {
        boolean done = false;

        // read digits and minus signs from the current position
        if ( this.mode == 1 )
        {
            int endPosition = this.position;

            do
            {
                // Digits and '-' are accepted anywhere in the run, so the whole run is handed to
                // parseInt.
                int byteValue = this.data[ endPosition ] & 0xff;

                if ( byteValue >= this.digitZero && byteValue <= this.digitNine
                   || byteValue == this.minusChar )
                {
                    endPosition++;

                    if ( endPosition >= this.dataLength )
                    {
                        return 0;
                    }
                }
                else
                {
                    done = true;
                }
            } while ( !done );

            if ( ( endPosition - this.position ) <= 0 )
            {
                return 0;
            }

            return Integer.parseInt( new String( this.data, this.position, (endPosition - this.position) ) );
        }

        // read 4 individual bytes and then assemble
        return ( ( ( this.data[position++] )&0xff) | (( ( this.data[position++] )&0xff) << 8) | (( ( this.data[position++] )&0xff) << 16) | (( ( this.data[position++] )&0xff) << 24));
    }

    /**
     * Moves position to just past the next '\n'. It returns false if there is no '\n', or if that
     * '\n' is the last byte. A '\r' before it is stepped over like any other byte.
     */
    public boolean nextLine()
    {
        boolean done = false;
        byte byteValue;

        if ( this.mode == 0 )
        {
            return false;
        }

        do
        {
            byteValue = this.data[ this.position ];

            if ( ( byteValue & 0xff ) != this.newlineChar )
            {
                this.position++;

                if ( this.position >= this.dataLength )
                {
                    return false;
                }
            }
            else
            {
                done = true;
            }
        } while ( !done );

        this.position++;

        if ( this.position >= this.dataLength )
        {
            return false;
        }

        return true;
    }

    /**
     * Leaves position on the first non-whitespace byte. It returns false if the data ends in
     * whitespace, leaving position at dataLength.
     */
    public boolean skipWhitespace()
    {//skip spaces, tabs and line breaks
        boolean done = false;

        if ( this.mode == 0 )
        {
            return false;
        }

        do
        {//read until next non-whitespace byte found
            int byteValue = this.data[ this.position ] & 0xff;

            if ( byteValue == this.spaceChar
               || byteValue == this.tabChar
               || byteValue == this.carriageReturn
               || byteValue == this.newlineChar )
            {
                this.position++;

                if ( this.position >= this.dataLength )
                {
                    return false;
                }
            }
            else
            {
                done = true;
            }
        } while ( !done );

        return true;
    }

    /**
     * Does not move position. It returns false if fewer than testText.length() bytes remain. Each
     * char is compared with a signed byte, so bytes above 127 never match.
     */
    public boolean matchesAhead( String testText )
    {
        if ( this.mode == 0 )
        {
            return false;
        }

        int stringIndex = 0;
        int limit = testText.length();

        if ( this.position + limit > this.dataLength )
        {
            return false;
        }

        for(stringIndex=0; stringIndex<limit; stringIndex++)
        {//compare each character with the data ahead of the read position
            if ( testText.charAt( stringIndex ) != this.data[ this.position + stringIndex ] )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Does not move position; the caller moves on with nextLine. It stops at '\r' or '\n', so
     * lines ending in "\r\n" come back without the '\r'. If no line end appears before the data
     * ends, it returns ":end" instead of the text.
     */
    public String readString()
    {//return the current line (until carriage return or linefeed) as string
        boolean done = false;

        if ( this.mode == 0 )
        {
            return "";
        }

        int endPosition = this.position;

        do
        {//read until EOL
            int byteValue = this.data[ endPosition ] & 0xff;

            if ( byteValue == this.carriageReturn
             || byteValue == this.newlineChar )//read until next linefeed found
            {
                done = true;
            }
            else
            {
                endPosition++;

                if ( endPosition >= this.dataLength )
                {
                    return ":end";
                }
            }
        } while ( !done );

        return new String( this.data, this.position, endPosition - this.position );
    }
}
