package engine.midlet.motorolaT720;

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
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21;

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static Start midlet;
    static ChickenShootGame game;

    static ChickenShootGame launch() throws Exception
    {
        Headless.main( new String[] { "--device", "t720/device.xml", "--appclassloader", "system",
            "engine.midlet.motorolaT720.Start" } );
        waitFor( new Condition() { public boolean holds() {
            return MIDletBridge.getCurrentMIDlet() instanceof Start && ((Start) MIDletBridge.getCurrentMIDlet()).controller != null; } } );
        midlet = (Start) MIDletBridge.getCurrentMIDlet();
        game = midlet.controller;
        return game;
    }

    /** Launches and passes both splash screens with a key each, ending on the main menu. */
    static ChickenShootGame launchToMenu() throws Exception
    {
        launch();
        press( FIRE );
        waitForState( 1 );
        press( FIRE );
        waitForState( 2 );
        return game;
    }

    static void waitFor( Condition condition ) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while ( !condition.holds() )
        {
            assertTrue( "timed out", System.currentTimeMillis() < end );
            Thread.sleep( 5 );
        }
    }

    static void waitForState( final int state ) throws Exception
    {
        waitFor( new Condition() { public boolean holds() { return game.state == state; } } );
    }

    /** Runs the work on the event thread and waits for it; what the game queued before runs first. */
    static void onEventThread( final Runnable work ) throws Exception
    {
        final CountDownLatch done = new CountDownLatch( 1 );
        Display.getDisplay( midlet ).callSerially( new Runnable() { public void run() {
            work.run();
            done.countDown(); } } );
        assertTrue( "event thread stalled", done.await( 20, TimeUnit.SECONDS ) );
    }

    /** Holds the key for at least one pass of the game, then lets it go. */
    static void press( final int keyCode ) throws Exception
    {
        onEventThread( new Runnable() { public void run() { game.keyPressed( keyCode ); } } );
        ticks( 1 );
        onEventThread( new Runnable() { public void run() { game.keyReleased( keyCode ); } } );
    }

    /** Waits until the game has run at least n passes. */
    static void ticks( int n ) throws Exception
    {
        for ( int i = 0; i < n; i++ )
        {
            onEventThread( new Runnable() { public void run() { } } );
        }
    }

    /** Paints the game on a 120x160 image, as the phone's screen does, and returns the image. */
    static Image paint() throws Exception
    {
        final Image screen = Image.createImage( 120, 160 );
        onEventThread( new Runnable() { public void run() { game.paint( screen.getGraphics() ); } } );
        return screen;
    }

    static int pixel( Image screen, int x, int y )
    {
        int[] rgb = new int[1];
        screen.getRGB( rgb, 0, 1, x, y, 1, 1 );
        return rgb[0] & 0xffffff;
    }

    static Object get( Object target, String name ) throws Exception
    {
        return field( target, name ).get( target );
    }

    static int getInt( String name ) throws Exception
    {
        return ((Integer) get( game, name )).intValue();
    }

    static void set( Object target, String name, Object value ) throws Exception
    {
        field( target, name ).set( target, value );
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
