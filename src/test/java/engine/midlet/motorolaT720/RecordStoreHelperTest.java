/*
 * Checks how RecordStoreHelper works with the emulator's record stores. A new store reads as false
 * booleans at ids 1 to 3 and zero shorts at ids 4 to 24. Written values are seen by a later helper
 * on the same store name. A store that cannot be opened reads as defaults and ignores writes. Each
 * test uses its own store name, so none sees another's data, and launch in @BeforeClass starts the
 * emulator whose record store manager the helper goes through.
 */
package engine.midlet.motorolaT720;

import static engine.midlet.motorolaT720.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStoreFullException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

public class RecordStoreHelperTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        launch();
    }

    @Test
    public void aNewStoreHoldsThreeFalseFlagsThenTwentyOneZeros() throws Exception
    {
        RecordStoreHelper store = new RecordStoreHelper( "rulesDefaults" );
        for ( int id = 1; id <= 3; id++ ) assertFalse( store.readBoolean( id ) );
        for ( int id = 4; id <= 24; id++ ) assertEquals( 0, store.readShort( id ) );
        // Past the defaults there is no record: reads give 0, writes are dropped.
        store.writeShort( 25, (short) 7 );
        assertEquals( 0, store.readShort( 25 ) );
    }

    @Test
    public void writtenValuesAreReadBackByTheNextHelperOnTheStore() throws Exception
    {
        RecordStoreHelper store = new RecordStoreHelper( "rulesSaved" );
        store.writeBoolean( 1, true );
        store.writeShort( 4, (short) -1234 );
        // 32767, the largest short, shows the top of the range survives the round trip.
        store.writeShort( 24, (short) 32767 );

        // A new helper reads from the store, not from the first helper's memory.
        RecordStoreHelper next = new RecordStoreHelper( "rulesSaved" );
        assertTrue( next.readBoolean( 1 ) );
        // Id 2 was never written, so it keeps its default.
        assertFalse( next.readBoolean( 2 ) );
        assertEquals( -1234, next.readShort( 4 ) );
        assertEquals( 32767, next.readShort( 24 ) );
    }

    @Test
    public void aStoreThatCannotBeOpenedReadsAsDefaultsAndDropsWrites() throws Exception
    {
        // The phone's storage is full, so no store opens.
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager stores = emulator.getRecordStoreManager();
        // Every call on the replacement manager throws RecordStoreFullException, opening a store
        // included.
        emulator.setRecordStoreManager( (RecordStoreManager) Proxy.newProxyInstance( getClass().getClassLoader(),
            new Class[] { RecordStoreManager.class }, ( proxy, method, args ) -> {
                throw new RecordStoreFullException();
            } ) );
        // The finally puts the real manager back, so later tests can open stores again.
        try
        {
            RecordStoreHelper store = new RecordStoreHelper( "rulesFull" );
            assertFalse( store.readBoolean( 1 ) );
            assertEquals( 0, store.readShort( 4 ) );
            // Passes only if the write to the unavailable store throws nothing.
            store.writeShort( 4, (short) 7 );
        }
        finally
        {
            emulator.setRecordStoreManager( stores );
        }
    }
}
