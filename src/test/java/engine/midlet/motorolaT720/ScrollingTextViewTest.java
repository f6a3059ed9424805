package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollingTextViewTest
{
    // view.txt: a view at 0,0 of 120x40, lines 20 apart, scrolled by 10; then "plain",
    // "C<255,0,0>red" and "xxC<0,0,255>blue".

    @Test
    public void scrollingStopsAtTheFirstLineAndAtTheLastLinesBottom() throws Exception
    {
        ScrollingTextView view = new ScrollingTextView( null, "view" );
        view.scrollUp();
        assertEquals( 0, get( view, "scrollY" ) );
        view.scrollDown();
        assertEquals( -10, get( view, "scrollY" ) );
        view.scrollDown();
        view.scrollDown();
        // Three lines of 20 in a 40-px view.
        assertEquals( -20, get( view, "scrollY" ) );
    }

    @Test
    public void colourTagsColourTheTextAfterThemAndTextBeforeKeepsTheCurrentColour() throws Exception
    {
        launch();
        ScrollingTextView view = new ScrollingTextView( null, "view" );
        view.scrollDown();
        view.scrollDown();
        view.scrollDown();
        Image image = Image.createImage( 120, 40 );
        Graphics graphics = image.getGraphics();
        graphics.setColor( 0, 0, 0 );
        graphics.fillRect( 0, 0, 120, 40 );
        CanvasGraphics g = new CanvasGraphics( graphics, 120, 40 );
        view.renderLines( g );
        // Scrolled to the end: "red" from row 0, then "xx", still red, and "blue" from row 20.
        assertTrue( count( image, 0xff0000, 0, 0, 120, 20 ) > 0 );
        assertTrue( count( image, 0xff0000, 0, 20, 12, 20 ) > 0 );
        assertTrue( count( image, 0x0000ff, 12, 20, 108, 20 ) > 0 );

        graphics.setColor( 0, 0, 0 );
        graphics.fillRect( 0, 0, 120, 40 );
        view.renderShadowedLines( g );
        assertTrue( count( image, 0xff0000, 0, 20, 12, 20 ) > 0 );
    }
}
