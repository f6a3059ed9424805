/*
 * Thin wrapper over a MIDP Graphics that render code draws through. Text and sprites are drawn
 * anchored top-left, colours can be set packed or by channel, and setClipRect trims negative
 * origins before it sets the clip.
 */
package engine.midlet.motorolaT720;

import javax.microedition.lcdui.Graphics;

public class CanvasGraphics
{//--------------------------------------------
//description: Wrapper class for built-in Graphics
//--------------------------------------------

    private Graphics graphics;
    private int width;
    private int height;

    protected CanvasGraphics( Graphics g, int width, int height )
    {
        this.graphics = g;
        this.width = width;
        this.height = height;
    }

    /**
     * A negative x or y is moved to 0 and the overhang is taken off the size, so the right and
     * bottom edges stay where they were. For example (-4, 10, 20, 30) becomes (0, 10, 16, 30).
     */
    public void setClipRect( int x, int y, int w, int h )
    {
        if ( y < 0 )
        {
            h = h + y;
            y = 0;
        }

        if ( x < 0 )
        {
            w = w + x;
            x = 0;
        }

        this.graphics.setClip( x, y, w, h );
    }

    /**
     * With a top-left anchor, y is the top of the text.
     */
    public void drawText( String text, int x, int y )
    {
        this.graphics.drawString( text, x, y, Graphics.TOP | Graphics.LEFT );
    }

    public void fillRect( int x, int y, int w, int h )
    {
        this.graphics.fillRect(x, y, w, h );
    }

    public void drawRect( int x, int y, int w, int h )
    {
        this.graphics.drawRect(x,y,w,h);
    }

    public void fillRoundRect( int x, int y, int w, int h, int arcW, int arcH )
    {
        this.graphics.fillRoundRect(x,y,w,h,arcW,arcH);
    }

    public void setColor( int rgb )
    {//set the color from a packed RGB value
        // 0 is black, as the shadow text uses.
        this.graphics.setColor(rgb);
    }

    public void setColorRgb( int r, int g, int b )
    {//set the color from red,green,blue values
        this.graphics.setColor(r, g, b);
    }

    /**
     * Reads the sprite's image field directly. A null sprite from a failed loadImage would throw
     * here.
     */
    public void drawSprite( ImageSprite sprite, int x, int y )
    {
        this.graphics.drawImage( sprite.image, x, y, Graphics.TOP | Graphics.LEFT );
    }


}
