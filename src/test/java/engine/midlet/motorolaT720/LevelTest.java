/*
 * Drives a started game through level changes with the GameHarness helpers. An aimed shot that
 * lifts the score past the goal leads to state 8 and level 2, a FIRE after the results wait starts
 * it, and forcing level 4's goal moves play on to level 5. On level 5 a high score alone changes
 * nothing. Level, goal, score and timers are set by field name on the event thread, so those names
 * must match the game's fields.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelTest
{
    /**
     * Reads the top-left pixel of the loaded background image; the assertions use it to tell which
     * level's background is showing.
     */
    static int background() throws Exception
    {
        return pixel( ((ImageSprite) get( game, "backgroundImage" )).image, 0, 0 );
    }

    @Test
    public void reachingTheGoalShowsResultsThenTheNextLevelUpToFive() throws Exception
    {
        launchToMenu();
        newGame();
        onEventThread( () -> {
            set( "score", 1995 );
            aimAt( 0, 120 );
            tap( '*' );
        } );
        assertEquals( 8, game.state );
        assertEquals( 2, getInt( "level" ) );
        assertEquals( 4000, getInt( "levelGoal" ) );
        // A key counts only after 20 passes of the results screen.
        press( FIRE );
        assertEquals( 8, game.state );
        onEventThread( () -> {
            set( "stateTimer", 20 );
            tap( FIRE );
        } );
        assertEquals( 3, game.state );
        assertEquals( 6, getInt( "targetCount" ) );
        assertEquals( 0x70a060, background() );

        onEventThread( () -> {
            set( "level", 4 );
            set( "levelGoal", 8000 );
            set( "score", 8000 );
            // Two updates: one with level 4's goal met, then one with stateTimer at 150; together
            // they end level 4 and start level 5.
            game.update();
            set( "stateTimer", 150 );
            game.update();
        } );
        assertEquals( 3, game.state );
        assertEquals( 5, getInt( "level" ) );
        assertEquals( 5, getInt( "targetCount" ) );
        assertEquals( 0x806040, background() );
        // Level 5 has no goal: the score alone ends nothing.
        onEventThread( () -> set( "score", 20000 ) );
        passes( 3 );
        assertEquals( 3, game.state );
        assertEquals( 5, getInt( "level" ) );
    }
}
