/*
 * Runs a game on a fixed 120x160 MIDP canvas. Subclasses supply the initialize, prepare, update
 * and render steps and the pause, resume and stop hooks, and this base class drives them.
 * startGame makes the canvas current, calls prepare, then enters run both on a new thread and
 * through Display.callSerially. Each run sleeps 20 ms, calls update while stateLoaded is set, asks
 * for a repaint and queues itself again, until stopGame clears loaderThread. paint either draws
 * the error screen for state -2 or hands a CanvasGraphics to render, with an optional memory
 * readout on top. Key events set and clear public boolean flags that update can poll.
 */
package engine.midlet.motorolaT720;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses must call setStartMidlet before showEndAd, and startGame before any tick runs,
 * because run uses the display saved there.
 */
public abstract class AbstractGameCanvas extends Canvas implements Runnable {
    
    /**
     * Passed on to VSERV_BCI_CLASS_000 in showEndAd. It stays null until setStartMidlet is called.
     */
    private Start startMidlet;

    /**
     * Anchor used for every drawString in paint, so y is the top of the text, not its baseline.
     */
    private int textAnchor = Graphics.TOP | Graphics.LEFT;
    private int bufferSize = 200;
    private int counter = 0;
    private String[] lines = new String[bufferSize];
    private StringBuffer[] lineBuffers = new StringBuffer[bufferSize];
    /**
     * When true, run forces a garbage collection on every tick and paint draws the lowest
     * free-memory figure seen so far.
     */
    protected boolean showMemory;
    private String memoryText = " ";
    /**
     * Starts at 1000000 bytes so that the first smaller reading replaces it. It only ever
     * decreases, so the overlay shows a low-water mark, not the current value.
     */
    private long minFreeMemory = 1000000L;


    /**
     * Non-null while the game runs. Once stopGame sets it to null, run returns without queuing
     * another tick.
     */
    private Thread loaderThread;

    /**
     * paint treats -2 as the error screen. Any other value is left to subclasses.
     */
    public int state = 0;
    private String errorMessage = "";
    /**
     * Subclasses set this once their data is ready. showError also sets it, so the error screen
     * keeps ticking.
     */
    public boolean stateLoaded;

    /**
     * Tracks the raw key code -1, matched as it stands.
     */
    public boolean keyUpPressed;

    /**
     * Set by any press and cleared by any release. With two keys held, releasing either one clears
     * it.
     */
    public boolean anyKeyPressed = false;



    /**
     * The soft-key flags follow the raw codes -20 and -21, which are matched as they stand, not
     * through game actions.
     */
    public boolean softRightPressed;

    public boolean softLeftPressed;

    /**
     * Each digit flag is set in keyPressed and cleared in keyReleased for the matching KEY_NUM
     * code.
     */
    public boolean key0Pressed = false;
    public boolean key1Pressed = false;

    public boolean key2Pressed = false;

    public boolean key3Pressed = false;

    public boolean key4Pressed = false;

    public boolean key5Pressed = false;

    public boolean key6Pressed = false;

    public boolean key7Pressed = false;

    public boolean key8Pressed = false;

    public boolean key9Pressed = false;

    /**
     * The direction and fire flags come from getGameAction, so they follow the device's own
     * mapping of keys to actions.
     */
    public boolean leftActionPressed = false;

    public boolean rightActionPressed = false;

    public boolean upActionPressed = false;

    public boolean downActionPressed = false;

    public boolean fireActionPressed = false;

    public boolean hashPressed = false;

    public boolean starPressed = false;

    public boolean gameAPressed = false;
    public boolean gameBPressed = false;

    public boolean gameCPressed = false;

    public boolean gameDPressed = false;

    /**
     * The constructor overwrites this with the current time. The 12345 start value only holds
     * before that.
     */
    private int randomSeed = 12345;


    private Display display;

    /**
     * Rebuilt on each showEndAd call and handed to VSERV_BCI_CLASS_000.
     */
    static Hashtable vservConfigHashTable;

    /**
     * Called from the base constructor, so it runs before the subclass's own field initializers
     * and constructor body.
     */
    public abstract void initialize();



    /**
     * Called by startGame after the canvas is made current and before the first tick.
     */
    public abstract void prepare();



    /**
     * Called from showNotify whenever the platform shows the canvas again.
     */
    public abstract void resumeGame();

    /**
     * Called from hideNotify whenever the platform hides the canvas.
     */
    public abstract void pauseGame();

    /**
     * Called by stopGame after loaderThread is cleared.
     */
    public abstract void onStop();



    /**
     * Called once per tick, and only while stateLoaded is true.
     */
    public abstract void update();

    /**
     * The wrapper passed in always reports 120x160. render is not called while the error screen is
     * showing.
     */
    public abstract void render(CanvasGraphics g);

    protected AbstractGameCanvas() {
        // The cast keeps only the low 32 bits of the time, so the seed may be negative.
        // nextRandom's mask deals with that.
        this.randomSeed = (int) System.currentTimeMillis();
        this.initialize();
    }
    
     protected void setStartMidlet(Start mainMidlet) {
        this.startMidlet = mainMidlet;
    }

    /**
     * The order matters: prepare must finish before run can call update, and display must be saved
     * before run calls callSerially.
     */
    protected void startGame( Display display ) {
        this.display = display;
        this.display.setCurrent(this);
        this.prepare();
        // Both the new thread and the callSerially queue enter run. Each run call queues another,
        // so the ticks go on from the display's event thread.
        this.loaderThread = new Thread( this );
        this.loaderThread.start();
        this.display.callSerially( this );
    }

    protected void hideNotify() {
        this.pauseGame();
    }

    protected void showNotify() {
        this.resumeGame();
    }

    /**
     * After this the next run returns at its first check, so no more update or repaint calls are
     * made.
     */
    protected void stopGame() {
        this.loaderThread = null;
        this.onStop();
    }

    /**
     * One press can set two flags, one from the key's game action and one from its raw code. For
     * example, a digit key that the device maps to UP sets both upActionPressed and its digit
     * flag.
     */
    protected void keyPressed( int keyCode )
    {
        int action = 0;
        try
        {
            // getGameAction throws for codes the device does not map. The exception is swallowed
            // and action stays 0, which matches none of the action cases.
            action = this.getGameAction(keyCode);
        }
        catch( Exception e )
        {
        }

        this.anyKeyPressed = true;
        switch ( action )
        {
            case Canvas.UP:
                this.upActionPressed = true;
            break;

            case Canvas.DOWN:
                this.downActionPressed = true;
            break;

            case Canvas.FIRE:
                this.fireActionPressed = true;
            break;

            case Canvas.LEFT:
                this.leftActionPressed = true;
            break;

            case Canvas.RIGHT:
                this.rightActionPressed = true;
            break;
        }

        // Compares the raw key code. The KEY_NUM constants equal the character codes of the
        // digits, so 48 is KEY_NUM0.
        switch ( keyCode )
        {
            case Canvas.KEY_POUND:
                this.hashPressed = true;
            break;
            case Canvas.KEY_STAR:
                this.starPressed = true;
            break;
            case Canvas.KEY_NUM0:
                this.key0Pressed = true;
            break;
            case Canvas.KEY_NUM1:
                this.key1Pressed = true;
            break;
            case Canvas.KEY_NUM2:
                this.key2Pressed = true;
            break;
            case Canvas.KEY_NUM3:
                this.key3Pressed = true;
            break;
            case Canvas.KEY_NUM4:
                this.key4Pressed = true;
            break;
            case Canvas.KEY_NUM5:
                this.key5Pressed = true;
            break;
            case Canvas.KEY_NUM6:
                this.key6Pressed = true;
            break;
            case Canvas.KEY_NUM7:
                this.key7Pressed = true;
            break;
            case Canvas.KEY_NUM8:
                this.key8Pressed = true;
            break;
            case Canvas.KEY_NUM9:
                this.key9Pressed = true;
            break;

            case -21:
                this.softLeftPressed = true;
            break;
            case -20:
                this.softRightPressed = true;
            break;

            case Canvas.GAME_A:
                this.gameAPressed = true;
            break;
            case Canvas.GAME_B:
                this.gameBPressed = true;
            break;
            case Canvas.GAME_C:
                this.gameCPressed = true;
            break;

            case Canvas.GAME_D:
                this.gameDPressed = true;
            break;

            case -1:
                this.keyUpPressed = true;
                break;



            default:
            break;
        }
    }

    /**
     * Mirrors keyPressed. The same two lookups clear the flags that the press set.
     */
    protected void keyReleased( int keyCode )
    {
        int action = 0;
        try
        {
            action = this.getGameAction(keyCode);
        }
        catch( Exception e )
        {
        }

        // Cleared on every release, whatever key it was.
        this.anyKeyPressed = false;
        switch ( action )
        {
            case Canvas.UP:
                this.upActionPressed = false;
            break;

            case Canvas.DOWN:
                this.downActionPressed = false;
            break;

            case Canvas.FIRE:
                this.fireActionPressed = false;
            break;

            case Canvas.LEFT:
                this.leftActionPressed = false;
            break;

            case Canvas.RIGHT:
                this.rightActionPressed = false;
            break;
        }

        switch ( keyCode )
        {
            case Canvas.KEY_POUND:
                this.hashPressed = false;
            break;
            case Canvas.KEY_STAR:
                this.starPressed = false;
            break;
            case Canvas.KEY_NUM0:
                this.key0Pressed = false;
            break;
            case Canvas.KEY_NUM1:
                this.key1Pressed = false;
            break;
            case Canvas.KEY_NUM2:
                this.key2Pressed = false;
            break;
            case Canvas.KEY_NUM3:
                this.key3Pressed = false;
            break;
            case Canvas.KEY_NUM4:
                this.key4Pressed = false;
            break;
            case Canvas.KEY_NUM5:
                this.key5Pressed = false;
            break;
            case Canvas.KEY_NUM6:
                this.key6Pressed = false;
            break;
            case Canvas.KEY_NUM7:
                this.key7Pressed = false;
            break;
            case Canvas.KEY_NUM8:
                this.key8Pressed = false;
            break;
            case Canvas.KEY_NUM9:
                this.key9Pressed = false;
            break;

            case -21:
                this.softLeftPressed = false;
            break;
            case -20:
                this.softRightPressed = false;
            break;

            case Canvas.GAME_A:
                this.gameAPressed = false;
            break;
            case Canvas.GAME_B:
                this.gameBPressed = false;
            break;
            case Canvas.GAME_C:
                this.gameCPressed = false;
            break;

            case Canvas.GAME_D:
                this.gameDPressed = false;
            break;

            case -1:
                this.keyUpPressed = false;
                break;




            default:
            break;
        }
    }


    public void run()
    {
        // stopGame clears loaderThread, which ends the loop.
        if ( this.loaderThread == null ) return;
        try {
            // The 20 ms sleep sets the pace of the ticks.
            Thread.sleep(20);
        } catch (InterruptedException e) {}

        if ( showMemory )
        {
            Runtime r = Runtime.getRuntime();
            // Collecting first keeps uncollected garbage from making free memory look lower than
            // it is.
            r.gc();
            long freeMemory = r.freeMemory();
            if (freeMemory < minFreeMemory)
                minFreeMemory = freeMemory;
            // Only the minimum is shown, so it never goes back up even after memory is freed.
            memoryText = "free = " + minFreeMemory;
        }
        
        // update here and render in paint run only while stateLoaded is set.
        if ( this.stateLoaded )
        {
            this.update();
        }
        // The repaint is requested even when update is skipped, so the error screen and the memory
        // overlay stay drawn.
        this.repaint();
        this.display.callSerially( this );
    }



    protected void paint( Graphics g )
    {
        synchronized( g )
        {
            // The error screen covers the full 120x160 area and returns before render and the
            // memory overlay.
            if ( this.state == -2 )
            {
                g.setColor( 40, 0, 0 );
                g.fillRect( 0, 0, 120, 160 );

                g.setColor( 255, 255, 255 );
                g.drawString( "!! ERROR !!", 32,25, textAnchor );
                g.drawString( this.errorMessage, 5,75, textAnchor );
                return;
            }
            if ( this.stateLoaded )
            {
                // A new wrapper is built each frame around the platform Graphics, with a fixed
                // size instead of getWidth or getHeight.
                this.render( new CanvasGraphics( g, 120, 160 ) );
            }
            
            if ( this.showMemory )
            {
                // The clip is reset because render may have narrowed it through setClipRect.
                g.setClip( 0, 0, 120, 160 );

                // Six black copies offset by one pixel around (1,21) form an outline. White text
                // drawn on top stays readable on any background.
                g.setColor( 0, 0, 0 );
                g.drawString(this.memoryText, 0,20, textAnchor);
                g.drawString(this.memoryText, 2,20, textAnchor);

                g.drawString(this.memoryText, 0,21, textAnchor);
                g.drawString(this.memoryText, 2,21, textAnchor);

                g.drawString(this.memoryText, 0,22, textAnchor);
                g.drawString(this.memoryText, 2,22, textAnchor);

                g.setColor( 255, 255, 255 );
                g.drawString(this.memoryText, 1,21, textAnchor);
            }
        }
    }


    public void showError( String message )
    {
        // State -2 makes paint draw the error screen. stateLoaded ends up true, so run keeps
        // calling update.
        this.stateLoaded = false;
        this.errorMessage = message;
        this.state = -2;
        this.stateLoaded = true;
    }

    /**
     * Loads "/" + uri + ".png", so "hero" loads /hero.png. On IOException it switches to the error
     * screen and returns null, so callers must check for null.
     */
    public ImageSprite loadImage( String uri )
    {
        Image image = null;
        try
        {
            image = Image.createImage( "/" + uri + ".png" );
        }
        catch ( IOException IOe )
        {
            this.showError( "load: " + uri );
            return null;
        }

        // The sprite is given a null Graphics.
        return new ImageSprite( image, null );
    }

    /**
     * One step of a linear congruential generator masked to 15 bits. For a positive range the
     * result is 0..range-1. With seed 1 and range 10, 1*12345 + 1103515245 gives 1103527590, the
     * mask leaves 32422, and the result is 2.
     */
    public int nextRandom( int range )
    {
        // A range of 0 returns 0 without advancing the seed, so there is no division by zero.
        if ( range == 0 ) return 0;

        this.randomSeed = this.randomSeed * 12345;
        this.randomSeed += 1103515245;
        // The mask keeps the low 15 bits and clears the sign bit, even after the multiply
        // overflows int. The seed therefore stays in 0..32767 and % cannot go negative.
        this.randomSeed = this.randomSeed & 0x7fff;

        return this.randomSeed % range;
    }
    
//    Function to show the Vserv end interstitial ad
    public void showEndAd()
        {
            // A new static table is built on each call and passed, together with the midlet from
            // setStartMidlet, to VSERV_BCI_CLASS_000.
            vservConfigHashTable = new Hashtable();
            vservConfigHashTable.put("showAt", "both");
            vservConfigHashTable.put("appId_end", "1029");
            vservConfigHashTable.put("categoryId", "23");
            
            vservConfigHashTable.put("viewMandatory_end", "true");
            //To test on device, set the Mandatory flag as true.

            VSERV_BCI_CLASS_000 vservBci =
                    new VSERV_BCI_CLASS_000(this.startMidlet, vservConfigHashTable);
            vservBci.showAtEnd();

            
        }
 
}
