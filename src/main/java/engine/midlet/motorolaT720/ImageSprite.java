package engine.midlet.motorolaT720;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite
{
    //-------------------------------------------------------
    //description: holds data from an Image object
    //-------------------------------------------------------

    protected Image image = null;
    private CanvasGraphics graphics = null;

    protected ImageSprite( Image image, Graphics graphics )
    {//save the Image object and the Graphics object
        this.image = image;
        // Wraps the given Graphics, which loadImage passes as null, sized to the image. The image
        // must be non-null.
        this.graphics = new CanvasGraphics(graphics, this.image.getWidth(), this.image.getHeight() );
    }
}
