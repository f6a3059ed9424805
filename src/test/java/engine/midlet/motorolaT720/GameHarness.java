package engine.midlet.motorolaT720;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game the way its players do: MicroEmulator's headless runtime loads Start on the T720
 * description, with record stores in memory. Work on the canvas runs on the runtime's event thread,
 * between the game's own passes.
 */
class GameHarness
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -20;

    interface Step
    {
        void run() throws Exception;
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static Start midlet;
    static ChickenShootGame game;
    private static Image screen;
    private static Thread eventThread;

    static void launch() throws Exception
    {
        Headless.main( new String[] { "--device", "t720/device.xml", "--appclassloader", "system",
            "engine.midlet.motorolaT720.Start" } );
        waitFor( () -> MIDletBridge.getCurrentMIDlet() instanceof Start
            && ((Start) MIDletBridge.getCurrentMIDlet()).controller != null );
        midlet = (Start) MIDletBridge.getCurrentMIDlet();
        game = midlet.controller;
    }

    /** Launches and passes both splash screens with a key each, ending on the main menu. */
    static void launchToMenu() throws Exception
    {
        launch();
        press( FIRE );
        press( FIRE );
        assertEquals( 2, game.state );
    }

    /** From the main menu: NEW GAME, through LOADING..., into play. */
    static void newGame() throws Exception
    {
        press( FIRE );
        waitForState( 3 );
    }

    /** Polls, with a bound, until the condition holds; once launched, it is read between passes. */
    static void waitFor( Condition condition ) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        boolean[] holds = new boolean[1];
        while ( true )
        {
            if ( midlet == null ) holds[0] = condition.holds();
            else onEventThread( () -> holds[0] = condition.holds() );
            if ( holds[0] ) return;
            assertTrue( "timed out", System.currentTimeMillis() < end );
            Thread.sleep( 5 );
        }
    }

    static void waitForState( int state ) throws Exception
    {
        waitFor( () -> game.state == state );
    }

    /**
     * Runs the step on the event thread, between the game's own passes, and waits for it. What
     * must not change under the game's passes is read and checked inside one step.
     */
    static void onEventThread( Step step ) throws Exception
    {
        if ( Thread.currentThread() == eventThread )
        {
            step.run();
            return;
        }
        CountDownLatch done = new CountDownLatch( 1 );
        Throwable[] failure = new Throwable[1];
        Display.getDisplay( midlet ).callSerially( () -> {
            eventThread = Thread.currentThread();
            try
            {
                step.run();
            }
            catch ( Throwable e )
            {
                failure[0] = e;
            }
            done.countDown();
        } );
        assertTrue( "event thread stalled", done.await( 20, TimeUnit.SECONDS ) );
        if ( failure[0] instanceof Error ) throw (Error) failure[0];
        if ( failure[0] != null ) throw (Exception) failure[0];
    }

    /** Presses the key for exactly one pass of the game and its drawing, then lets it go. */
    static void press( int keyCode ) throws Exception
    {
        onEventThread( () -> tap( keyCode ) );
    }

    /** press, for use inside a step on the event thread. */
    static void tap( int keyCode )
    {
        game.keyPressed( keyCode );
        pass();
        game.keyReleased( keyCode );
    }

    /**
     * For use inside a step: sends every target falling, hides bonus and bomb, and flies target 0
     * of the type and speed into the middle of the crosshair's hit box.
     */
    static void aimAt( int type, int speed ) throws Exception
    {
        int[] state = ints( "targetState" );
        for ( int i = 0; i < state.length; i++ ) state[i] = 2;
        state[0] = 0;
        ints( "targetX" )[0] = (getInt( "cursorX" ) - 6) << 8;
        ints( "targetY" )[0] = getInt( "cursorY" ) - 5;
        ints( "targetType" )[0] = type;
        ints( "targetSpeed" )[0] = speed;
        set( "bonusTargetIndex", -1 );
        set( "bonusState", 0 );
        set( "bonusTimer", 1000 );
        set( "bombActive", false );
        set( "bombTimer", 1000 );
    }

    /** Runs n passes of the game with no key held. */
    static void passes( int n ) throws Exception
    {
        onEventThread( () -> {
            for ( int i = 0; i < n; i++ ) pass();
        } );
    }

    private static void pass()
    {
        game.update();
        paintNow();
    }

    private static void paintNow()
    {
        if ( screen == null ) screen = Image.createImage( 120, 160 );
        game.paint( screen.getGraphics() );
    }

    /** Paints the game on a 120x160 image, as the phone's screen does, and returns the image. */
    static Image paint() throws Exception
    {
        onEventThread( GameHarness::paintNow );
        return screen;
    }

    static int pixel( Image image, int x, int y )
    {
        int[] rgb = new int[1];
        image.getRGB( rgb, 0, 1, x, y, 1, 1 );
        return rgb[0] & 0xffffff;
    }

    /** Counts the pixels in the box near the colour, each channel within 0x60, as smoothed text is. */
    static int count( Image image, int colour, int x, int y, int w, int h )
    {
        int[] rgb = new int[w * h];
        image.getRGB( rgb, 0, w, x, y, w, h );
        int n = 0;
        for ( int i = 0; i < rgb.length; i++ )
        {
            int far = 0;
            for ( int shift = 0; shift < 24; shift += 8 )
            {
                far = Math.max( far, Math.abs( (rgb[i] >> shift & 0xff) - (colour >> shift & 0xff) ) );
            }
            if ( far < 0x60 ) n++;
        }
        return n;
    }

    static Object get( Object target, String name ) throws Exception
    {
        return field( target, name ).get( target );
    }

    static int getInt( String name ) throws Exception
    {
        return ((Integer) get( game, name )).intValue();
    }

    static int[] ints( String name ) throws Exception
    {
        return (int[]) get( game, name );
    }

    static void set( Object target, String name, Object value ) throws Exception
    {
        field( target, name ).set( target, value );
    }

    static void set( String name, Object value ) throws Exception
    {
        set( game, name, value );
    }

    private static Field field( Object target, String name ) throws Exception
    {
        for ( Class type = target.getClass(); type != null; type = type.getSuperclass() )
        {
            try
            {
                Field field = type.getDeclaredField( name );
                field.setAccessible( true );
                return field;
            }
            catch ( NoSuchFieldException e )
            {
            }
        }
        throw new NoSuchFieldException( name );
    }
}
