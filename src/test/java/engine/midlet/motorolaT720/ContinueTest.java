/*
 * Checks that leaving play with a save makes NEW GAME offer a continue choice, state 31. Accepting
 * it must restore score, level, target count, pellets, clock and shots. The other choice must
 * start fresh at level 1 with three minutes.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest
{
    /**
     * Soft left opens the exit prompt, and after one LEFT, FIRE must save and return to the menu.
     */
    static void leaveWithSave() throws Exception
    {
        press( SOFT_LEFT );
        press( LEFT );
        press( FIRE );
        assertEquals( 2, game.state );
    }

    @Test
    public void newGameWithASavedGameOffersContinueWhichRestoresIt() throws Exception
    {
        launchToMenu();
        newGame();
        onEventThread( () -> {
            set( "score", 3456 );
            set( "level", 3 );
            set( "levelGoal", 6000 );
            set( "pelletCount", 5 );
            set( "minutes", 1 );
            set( "seconds", 30 );
            set( "tickCounter", 0 );
            set( "shotCount", 9 );
        } );
        leaveWithSave();

        press( FIRE );
        assertEquals( 31, game.state );
        press( FIRE );
        waitForState( 3 );
        assertEquals( 3456, getInt( "score" ) );
        assertEquals( 3, getInt( "level" ) );
        // targetCount was not set above, so 6 must come from the restored game.
        assertEquals( 6, getInt( "targetCount" ) );
        assertEquals( 5, getInt( "pelletCount" ) );
        assertEquals( 1, getInt( "minutes" ) );
        assertEquals( 9, getInt( "shotCount" ) );

        leaveWithSave();
        press( FIRE );
        // DOWN moves off continue to the fresh-start choice.
        press( DOWN );
        press( FIRE );
        waitForState( 3 );
        assertEquals( 0, getInt( "score" ) );
        assertEquals( 1, getInt( "level" ) );
        assertEquals( 3, getInt( "minutes" ) );
    }
}
