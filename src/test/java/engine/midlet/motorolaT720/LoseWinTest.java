/*
 * Checks what happens when the play clock reaches zero. On level 4 the game goes to state 9, and a
 * FIRE after the wait leads to state 2. On level 5 it goes to state 10 instead, and FIRE leads to
 * state 7.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoseWinTest
{
    /**
     * Sets everything in one event-thread task, so no frame runs between the setup and the single
     * update that meets the empty clock.
     */
    static void runOutTheClock( int level, int score ) throws Exception
    {
        onEventThread( () -> {
            set( "level", level );
            set( "score", score );
            set( "minutes", 0 );
            set( "seconds", 0 );
            set( "tickCounter", 10 );
            game.update();
        } );
    }

    @Test
    public void theClockRunningOutLosesBeforeLevelFiveAndWinsOnIt() throws Exception
    {
        launchToMenu();
        newGame();
        runOutTheClock( 4, 0 );
        assertEquals( 9, game.state );
        onEventThread( () -> set( "stateTimer", 20 ) );
        press( FIRE );
        assertEquals( 2, game.state );

        newGame();
        runOutTheClock( 5, 500 );
        assertEquals( 10, game.state );
        onEventThread( () -> set( "stateTimer", 20 ) );
        press( FIRE );
        assertEquals( 7, game.state );
    }
}
