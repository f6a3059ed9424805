/*
 * Shows text lines in a clipped window that scrolls by a fixed step. The constructor reads name +
 * ".txt" through TextResourceReader in mode 1: six integers (left, top, width, height, line
 * spacing, scroll step), one skipped line, then text lines up to a line starting with ":end".
 * scrollY is the y of the first line and is kept between viewTop and the point where the last
 * line's slot meets the window bottom. Lines may embed tags written C<r,g,b> that change the
 * colour partway through a line. renderShadowedLines also draws a black copy one pixel down and to
 * the right.
 */
package engine.midlet.motorolaT720;

public class ScrollingTextView
{


    private int viewLeft, viewTop, viewWidth, viewHeight, scrollY;
    private String[] lines;
    private int lineCount, lineSpacing;
    /**
     * A fixed 6-pixel advance per character, used to place the text that follows a tag. It is not
     * measured from the font.
     */
    private int charWidth = 6;
    /**
     * A cursor shared by the tagged-text methods and readNumber. Each draw call resets it to 0.
     */
    private int parseIndex;
    /**
     * Set by the constructor and by each scroll. The render methods draw nothing while it is
     * false.
     */
    private boolean dirty;
    private int scrollStep;


    private AbstractGameCanvas owner;

    /**
     * The last tag colour. The shadowed path keeps it between calls and uses it for untagged
     * lines. It starts black, since int fields default to 0.
     */
    private int colorRed, colorGreen, colorBlue;

    public ScrollingTextView( AbstractGameCanvas mainCanvas, String filename )
    {
        this.owner = mainCanvas;

        filename = filename + ".txt";

        TextResourceReader resource = new TextResourceReader( this.owner, filename, 1 );

        // Each header value is read the same way: skip whitespace, parse the integer at the
        // cursor, then move past the line end.
        resource.skipWhitespace();
        this.viewLeft = resource.readInt();
        resource.nextLine();

        resource.skipWhitespace();
        this.viewTop = resource.readInt();
        resource.nextLine();

        resource.skipWhitespace();
        this.viewWidth = resource.readInt();
        resource.nextLine();

        resource.skipWhitespace();
        this.viewHeight = resource.readInt();
        resource.nextLine();

        resource.skipWhitespace();
        this.lineSpacing = resource.readInt();
        resource.nextLine();

        resource.skipWhitespace();
        this.scrollStep = resource.readInt();
        resource.nextLine();

        resource.skipWhitespace();
        resource.nextLine();

        // Two passes: the first counts lines to size the array, the second rewinds to textStart and
        // reads them.
        int textStart = resource.getPosition();

        this.lineCount = 0;
        // matchesAhead tests the cursor position, which nextLine leaves at a line start, so ":end"
        // must begin its line.
        while( !resource.matchesAhead( ":end" ) )
        {
            resource.readString();
            resource.nextLine();
            this.lineCount++;
        }

        resource.setPosition( textStart );

        this.lines = new String[ this.lineCount ];
        for(int i=0; i < this.lineCount; i++)
        {
            this.lines[i] = resource.readString();
            resource.nextLine();
        }

        // Starts with the first line at the top edge of the window.
        this.scrollY = this.viewTop;
        this.dirty = true;
    }

    /**
     * Raises scrollY, which moves the text down, and stops when the first line is back at viewTop.
     */
    public void scrollUp()
    {
        this.scrollY = this.scrollY + this.scrollStep;
        if ( this.scrollY > this.viewTop )
        {
            this.scrollY = this.viewTop;
        }
        this.dirty = true;
    }

    public void scrollDown()
    {
        this.scrollY = this.scrollY - this.scrollStep;
        // The lowest scrollY puts the bottom of the last line's slot at the window bottom. With
        // top 20, height 100, spacing 10 and 15 lines the limit is 20 - 150 + 100 = -30.
        if ( this.scrollY < this.viewTop - this.lineSpacing * this.lineCount + this.viewHeight )
        {
            this.scrollY = this.viewTop - this.lineSpacing * this.lineCount + this.viewHeight;
        }
        this.dirty = true;
    }

    /**
     * Parses the span from parseIndex up to the next ',' or '>' and leaves parseIndex just past
     * that separator. For "C<255,0,0>x" with parseIndex at 2, three calls give 255, 0 and 0. It
     * returns 0 if no separator comes before the last character. A non-numeric span makes parseInt
     * throw NumberFormatException, which is not caught here.
     */
    private int readNumber( String input )
    {
        int readPosition = parseIndex;
        while( parseIndex<input.length()-1 )
        {
            String character = input.substring( parseIndex, parseIndex+1 );
            if ( character.regionMatches( false, 0, ",", 0, 1 )
              || character.regionMatches( false, 0,  ">", 0, 1 ) )
            {
                String tNumber = input.substring( readPosition, parseIndex );
                parseIndex++;
                return Integer.parseInt( tNumber );
            }
            parseIndex++;
        }

        return 0;
    }

    /**
     * Returns false when the line has no "C<" tag starting before its last three characters. In
     * that case nothing is drawn and the caller draws the whole line.
     */
    private boolean drawTaggedText( String testText, int leftEdge, int lineY, CanvasGraphics g )
    {
        parseIndex = 0;
        int readPosition = 0;
        boolean foundTag = false;
        while( parseIndex<testText.length()-3 )
        {
            String readCharacter = testText.substring( parseIndex, parseIndex+2 );
            if ( readCharacter.regionMatches( false, 0, "C<", 0, 2 ) )
            {
                // Only text before the first tag takes this branch. It is drawn in the current
                // colour, then the pen moves right by its length times charWidth.
                if ( (readPosition == 0)
                && (parseIndex > 0) )
                {
                    String tText = testText.substring( readPosition, parseIndex );
                    if ( lineY >= this.viewTop )
                    {
                        g.drawText( tText, leftEdge, lineY );
                    }
                    leftEdge = leftEdge + (tText.length()*this.charWidth);
                }
                parseIndex = parseIndex + 2;

                //Key Color
                int colorRed = readNumber( testText );
                int colorGreen = readNumber( testText );
                int colorBlue = readNumber( testText );

                g.setColorRgb( colorRed, colorGreen, colorBlue );

                foundTag = true;
            }

            // Draws the run from the cursor up to the next "C<" or the line end. Stepping
            // parseIndex back one and then forward one leaves it on the next tag for the outer
            // loop.
            if ( foundTag  )
            {
                readPosition = parseIndex;
                while ( (parseIndex<testText.length()-1)
                && !testText.substring( parseIndex, parseIndex+2 ).regionMatches( false, 0, "C<", 0, 2 ) )
                {
                    parseIndex++;
                }
                // When the scan stops at the last index with no tag there, this steps past it so
                // the final character is included. With "C<0,0,255>ab" the run grows from index 10
                // to 12 and becomes "ab".
                if ( parseIndex == testText.length()-1 ) parseIndex++;

                String tText = testText.substring( readPosition, parseIndex );
                if ( lineY < this.viewTop + this.viewHeight )
                {
                    g.drawText( tText, leftEdge, lineY );
                }
                leftEdge = leftEdge + (tText.length()*this.charWidth);
                parseIndex--;
            }
            parseIndex++;
        }
        return foundTag;
    }

    /**
     * Parses the same way as drawTaggedText, but draws each run twice: black at +1,+1 first, then
     * in the tag colour. The colour goes into the fields, so it carries over to later lines and
     * calls.
     */
    private boolean drawShadowedTaggedText( String testText, int leftEdge, int lineY, CanvasGraphics g )
    {
        parseIndex = 0;
        int readPosition = 0;
        boolean foundTag = false;
        while( parseIndex<testText.length()-3 )
        {
            String readCharacter = testText.substring( parseIndex, parseIndex+2 );
            if ( readCharacter.regionMatches( false, 0, "C<", 0, 2 ) )
            {
                if ( (readPosition == 0)
                && (parseIndex > 0) )
                {
                    String tText = testText.substring( readPosition, parseIndex );
                    if ( lineY >= this.viewTop )
                    {
                        g.setColor( 0 );
                        g.drawText( tText, leftEdge+1, lineY+1 );
                        // The shadow's setColor(0) replaced the tag colour, so it is set again
                        // before the main text is drawn.
                        g.setColorRgb( this.colorRed, this.colorGreen, this.colorBlue );
                        g.drawText( tText, leftEdge, lineY );
                    }
                    leftEdge = leftEdge + (tText.length()*this.charWidth);
                }
                parseIndex = parseIndex + 2;

                //Key Color
                this.colorRed = readNumber( testText );
                this.colorGreen = readNumber( testText );
                this.colorBlue = readNumber( testText );

                g.setColorRgb( this.colorRed, this.colorGreen, this.colorBlue );

                foundTag = true;
            }

            if ( foundTag  )
            {
                readPosition = parseIndex;
                while ( (parseIndex<testText.length()-1)
                && !testText.substring( parseIndex, parseIndex+2 ).regionMatches( false, 0, "C<", 0, 2 ) )
                {
                    parseIndex++;
                }
                if ( parseIndex == testText.length()-1 ) parseIndex++;

                String tText = testText.substring( readPosition, parseIndex );
                if ( lineY < this.viewTop + this.viewHeight )
                {
                    g.setColor( 0 );
                    g.drawText( tText, leftEdge+1, lineY+1 );
                    g.setColorRgb( this.colorRed, this.colorGreen, this.colorBlue );
                    g.drawText( tText, leftEdge, lineY );
                }
                leftEdge = leftEdge + (tText.length()*this.charWidth);
                parseIndex--;
            }
            parseIndex++;
        }
        return foundTag;
    }

    /**
     * The clip is set first so that lines partly outside the window are trimmed. y starts at
     * scrollY and steps by lineSpacing, so lineIndex advances with it and the loop runs lineCount
     * times.
     */
    public void renderLines( CanvasGraphics g )
    {
        g.setClipRect( this.viewLeft, this.viewTop, this.viewWidth, this.viewHeight );

        int lineIndex = 0;
        int yTo = this.scrollY + this.lineSpacing * this.lineCount;

        if ( this.dirty )
        {
            for( int y = this.scrollY; y < yTo; y = y + this.lineSpacing )
            {
                if ( !this.drawTaggedText( this.lines[ lineIndex ], this.viewLeft, y, g ) )
                {
                    // An untagged line is drawn only if its top is within one spacing above the
                    // window or above the window bottom. The clip trims the lines that are only
                    // partly in view.
                    if( ( y >= this.viewTop - this.lineSpacing )
                    &&  ( y < this.viewTop + this.viewHeight ) )
                    {
                        g.drawText( this.lines[ lineIndex ], this.viewLeft, y );
                    }
                }
                lineIndex++;
            }
        }
    }

    /**
     * Same walk as renderLines, with a shadow under each line.
     */
    public void renderShadowedLines( CanvasGraphics g )
    {
        g.setClipRect( this.viewLeft, this.viewTop, this.viewWidth, this.viewHeight );

        int lineIndex = 0;
        int yTo = this.scrollY + this.lineSpacing * this.lineCount;
        if ( this.dirty )
        {
            for( int y = this.scrollY; y < yTo; y = y + this.lineSpacing )
            {
                if ( !this.drawShadowedTaggedText( this.lines[ lineIndex ], this.viewLeft, y, g ) )
                {
                    if( ( y >= this.viewTop - this.lineSpacing )
                    &&  ( y < this.viewTop + this.viewHeight ) )
                    {
                        g.setColor( 0 );
                        g.drawText( this.lines[ lineIndex ], this.viewLeft+1, y+1 );
                        // Untagged lines use the last tag colour seen, which is black if no tag
                        // has been met yet.
                        g.setColorRgb( this.colorRed, this.colorGreen, this.colorBlue );
                        g.drawText( this.lines[ lineIndex ], this.viewLeft, y );
                    }
                }
                lineIndex++;
            }
        }
    }
}
