/*
 * Checks the scoring and hit rules by setting fields and calling the game's hit checks directly on
 * the event thread. The game is launched and started once in @BeforeClass, and all tests share it.
 * Each test therefore resets the fields it relies on, such as score, weapon and level, and puts
 * level back to 1 where it changes it. The expected sums spell out the rule: 5 for the hit, a
 * kind-and-speed part, 100 for the marked target and 10 per weapon index.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayRulesTest
{
    @BeforeClass
    public static void play() throws Exception
    {
        launchToMenu();
        newGame();
    }

    /** The score of one checkTargetHit on target 0, aimed at. */
    static int shoot( int type, int speed, boolean marked, int weapon ) throws Exception
    {
        // The one-element array lets the lambda hand its result out of the event-thread task.
        int[] score = new int[1];
        onEventThread( () -> {
            aimAt( type, speed );
            set( "bonusTargetIndex", marked ? 0 : -1 );
            set( "weapon", weapon );
            set( "score", 0 );
            // The check must report a hit, so a miss fails here instead of returning a score of 0.
            assertTrue( game.checkTargetHit() );
            score[0] = getInt( "score" );
        } );
        return score[0];
    }

    @Test
    public void aHitScoresByKindAndSpeedRoundedDownToFivePlusMarkAndWeapon() throws Exception
    {
        // At speed 240, kinds 0, 1 and 2 add 40, 30 and 20 to the base 5.
        assertEquals( 5 + 40, shoot( 0, 240, false, 0 ) );
        assertEquals( 5 + 30, shoot( 1, 240, false, 0 ) );
        assertEquals( 5 + 20, shoot( 2, 240, false, 0 ) );
        // The mark adds 100: 5 + 40 + 100 = 145.
        assertEquals( 5 + 140, shoot( 0, 240, true, 0 ) );
        // The weapon adds 10 times its index, so weapon 3 gives 5 + 40 + 30 = 75.
        assertEquals( 5 + 40 + 10, shoot( 0, 240, false, 1 ) );
        assertEquals( 5 + 40 + 20, shoot( 0, 240, false, 2 ) );
        assertEquals( 5 + 40 + 30, shoot( 0, 240, false, 3 ) );
    }

    @Test
    public void theHitBoxShrinksByAPixelEachLevel() throws Exception
    {
        boolean[] hit = new boolean[2];
        onEventThread( () -> {
            for ( int i = 0; i < 2; i++ )
            {
                aimAt( 0, 120 );
                set( "level", i == 0 ? 1 : 5 );
                // Places target 0 at cursorX minus 17, shifted left by 8 as targetX is stored. On
                // level 1 that is still inside the hit box; on level 5 it is not.
                ints( "targetX" )[0] = (getInt( "cursorX" ) - 17) << 8;
                hit[i] = game.checkTargetHit();
            }
            set( "level", 1 );
        } );
        assertTrue( hit[0] );
        assertFalse( hit[1] );
    }

    @Test
    public void theBombScoresEveryFlyingTargetWithTheMarkButNoWeaponExtra() throws Exception
    {
        int[] score = new int[1];
        boolean[] onLevelFive = new boolean[1];
        onEventThread( () -> {
            aimAt( 0, 240 );
            // Makes target 1 a flying kind-1 target at speed 240 and marks it, so the bomb has two
            // targets to score.
            ints( "targetState" )[1] = 1;
            ints( "targetType" )[1] = 1;
            ints( "targetSpeed" )[1] = 240;
            set( "bonusTargetIndex", 1 );
            set( "weapon", 3 );
            set( "score", 0 );
            set( "bombActive", true );
            set( "bombX", getInt( "cursorX" ) - 3 );
            set( "bombY", getInt( "cursorY" ) - 3 );
            assertTrue( game.checkBombHit() );
            score[0] = getInt( "score" );
            set( "weapon", 0 );
            set( "level", 5 );
            set( "bombActive", true );
            // The same bomb on level 5 must hit nothing.
            onLevelFive[0] = game.checkBombHit();
            set( "level", 1 );
        } );
        // 130 in all, with no weapon part even though weapon was 3.
        assertEquals( 5 + 40 + 5 + 80, score[0] );
        assertFalse( onLevelFive[0] );
    }

    /** On the event thread: shoots a bonus of the slot under the crosshair after the setup. */
    static void bonus( int slot, Step setup ) throws Exception
    {
        // Aims first so the bonus can be placed against the crosshair; the setup runs after aimAt,
        // so it can override what aiming set.
        aimAt( 0, 120 );
        setup.run();
        set( "bonusState", 1 );
        set( "bonusSlot", slot );
        set( "bonusX", getInt( "cursorX" ) - 3 );
        set( "bonusY", getInt( "cursorY" ) - 3 );
        assertTrue( game.checkBonusHit() );
    }

    @Test
    public void theBonusRewardsBySlotWithCountsCappedAtNine() throws Exception
    {
        onEventThread( () -> {
            bonus( 0, () -> { set( "minutes", 1 ); set( "seconds", 5 ); } );
            // Slot 0 adds ten seconds: 1:05 becomes 1:15.
            assertEquals( 15, getInt( "seconds" ) );
            // Slot 2 adds thirty seconds, and the carry reaches minutes: 1:45 becomes 2:15.
            bonus( 2, () -> set( "seconds", 45 ) );
            assertEquals( 2, getInt( "minutes" ) );
            assertEquals( 15, getInt( "seconds" ) );

            // A rocket that arrives while the load is empty reloads it at once.
            bonus( 3, () -> { set( "rocketCount", 0 ); set( "rocketReloading", true ); set( "rocketLoad", 0 ); } );
            // The rocket goes straight into the empty load, refilling it to 7, while the reserve
            // stays at 0 and the reload flag is cleared.
            assertEquals( 0, getInt( "rocketCount" ) );
            assertEquals( 7, getInt( "rocketLoad" ) );
            assertFalse( (Boolean) get( game, "rocketReloading" ) );

            // With the reserve at its cap of 9, the rocket scores 50 instead.
            bonus( 3, () -> { set( "rocketCount", 9 ); set( "score", 0 ); } );
            assertEquals( 9, getInt( "rocketCount" ) );
            assertEquals( 50, getInt( "score" ) );
            // A reserve of 8 rises to 9 and the empty load becomes 12, with no score.
            bonus( 4, () -> { set( "missileCount", 8 ); set( "missileLoad", 0 ); set( "score", 0 ); } );
            assertEquals( 9, getInt( "missileCount" ) );
            assertEquals( 12, getInt( "missileLoad" ) );
            assertEquals( 0, getInt( "score" ) );
            // A laser with the reserve at its cap scores 100.
            bonus( 5, () -> { set( "laserCount", 9 ); set( "score", 0 ); } );
            assertEquals( 9, getInt( "laserCount" ) );
            assertEquals( 100, getInt( "score" ) );
        } );
    }
}
