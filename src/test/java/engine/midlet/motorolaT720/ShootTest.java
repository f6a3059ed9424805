/*
 * Checks firing, reloading and weapon switching from the keypad in a started game. '*' fires the
 * current weapon, '0' reloads it from the reserve, and '#' cycles weapons 0 to 3 and back to 0.
 * Ammo is checked both through the load fields and through AMMO-coloured pixels in the ammo row at
 * y 150.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShootTest
{
    /**
     * Colour of a drawn round in the ammo row.
     */
    static final int AMMO = 0xffff00;

    @Test
    public void starFiresHashChangesWeaponAndZeroReloads() throws Exception
    {
        launchToMenu();
        newGame();
        onEventThread( () -> aimAt( 0, 120 ) );
        // Eight pellets are drawn from x 108 leftwards, the last at x 24.
        assertEquals( AMMO, pixel( paint(), 30, 150 ) );
        onEventThread( () -> {
            // Target 0's state is read inside the same task, straight after the shot, before any
            // frame can run.
            tap( '*' );
            assertEquals( 2, ints( "targetState" )[0] );
        } );
        assertEquals( 25, getInt( "score" ) );
        assertEquals( 7, getInt( "pelletCount" ) );
        // With seven pellets left, the eighth pellet, which covers x 30, is no longer drawn.
        assertNotEquals( AMMO, pixel( paint(), 30, 150 ) );

        // Eight presses with seven pellets: the last press fires nothing, and the count stays at
        // 0.
        for ( int i = 0; i < 8; i++ ) press( '*' );
        assertEquals( 0, getInt( "pelletCount" ) );
        press( '0' );
        assertEquals( 8, getInt( "pelletCount" ) );

        press( '#' );
        assertEquals( 1, getInt( "weapon" ) );
        assertEquals( AMMO, pixel( paint(), 15, 150 ) );
        press( '*' );
        // Rockets start with 7 loaded, so one shot leaves 6.
        assertEquals( 6, getInt( "rocketLoad" ) );
        assertNotEquals( AMMO, pixel( paint(), 15, 150 ) );
        for ( int i = 0; i < 7; i++ ) press( '*' );
        assertEquals( 0, getInt( "rocketLoad" ) );
        press( '0' );
        assertEquals( 7, getInt( "rocketLoad" ) );
        // The reload took rockets from the reserve, which is now 2.
        assertEquals( 2, getInt( "rocketCount" ) );
        // The reserve is drawn in brackets beside the load.
        assertTrue( count( paint(), 0xffffff, 100, 144, 20, 16 ) > 0 );

        press( '#' );
        press( '*' );
        // Missiles start with 12 loaded and lasers with 20; one shot each leaves 11 and 19.
        assertEquals( 11, getInt( "missileLoad" ) );
        press( '#' );
        press( '*' );
        assertEquals( 19, getInt( "laserLoad" ) );
        press( '#' );
        assertEquals( 0, getInt( "weapon" ) );
    }
}
