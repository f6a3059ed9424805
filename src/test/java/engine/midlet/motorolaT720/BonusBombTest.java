/*
 * Runs two shots, each inside a single event-thread step, so the game's own passes cannot move
 * anything between setup and checks. The first puts the bonus under the crosshair and checks that
 * a shot marks it hit and adds 20 seconds. The second puts the bomb there with every target
 * flying, then checks that all of them fall and the shake starts.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BonusBombTest
{
    @Test
    public void shootingTheBonusAddsTimeAndTheBombDownsEveryTarget() throws Exception
    {
        launchToMenu();
        newGame();
        onEventThread( () -> {
            aimAt( 0, 120 );
            // Target 0 is set falling, so the shot can land only on the bonus.
            ints( "targetState" )[0] = 2;
            set( "bonusState", 1 );
            set( "bonusSlot", 1 );
            set( "bonusX", getInt( "cursorX" ) - 3 );
            set( "bonusY", getInt( "cursorY" ) - 3 );
            set( "tickCounter", 0 );
            // The clock is compared in total seconds, so a rollover such as 0:50 plus 20 to 1:10
            // still counts as 20.
            int clock = getInt( "minutes" ) * 60 + getInt( "seconds" );
            tap( '*' );
            assertEquals( 2, getInt( "bonusState" ) );
            assertEquals( clock + 20, getInt( "minutes" ) * 60 + getInt( "seconds" ) );
        } );

        onEventThread( () -> {
            aimAt( 0, 120 );
            int[] state = ints( "targetState" );
            // Flying both ways, and high enough to be still falling after the pass.
            for ( int i = 0; i < state.length; i++ )
            {
                // States alternate 0 and 1 across the targets, so both flying states must be
                // brought down.
                state[i] = i % 2;
                ints( "targetY" )[i] = 40;
            }
            // x is held shifted left by 8, as aimAt shows, so 0 is the left edge.
            ints( "targetX" )[1] = 0;
            set( "bombActive", true );
            set( "bombX", getInt( "cursorX" ) - 3 );
            set( "bombY", getInt( "cursorY" ) - 3 );
            tap( '*' );
            // Every target must end in state 2, falling, whatever state it had before.
            for ( int each : state ) assertEquals( 2, each );
            assertFalse( (Boolean) get( game, "bombActive" ) );
            // Set to 25 by the hit, then one pass of the shake.
            assertEquals( 24, getInt( "shakeTimer" ) );
        } );
    }
}
