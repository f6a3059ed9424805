/*
 * Keeps small persistent settings in a MIDP record store, one boolean or short per record. Each
 * value is encoded with DataOutputStream: one byte for a boolean, two big-endian bytes for a
 * short. The first read or write opens the store, and if it holds no records three false booleans
 * and then 21 zero shorts are appended. In a fresh store that puts booleans at record IDs 1 to 3
 * and shorts at 4 to 24. Reads return false or 0 when the store cannot be opened, the ID is
 * unknown or decoding fails. Writes are dropped silently in the same cases.
 */
package engine.midlet.motorolaT720;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreHelper
{
    private String storeName;
    private RecordStore recordStore;
    private short version;

    public RecordStoreHelper( String storeName )
    {
        this.storeName = storeName;
        this.version = 1;
        this.recordStore = null;
    }

    /**
     * The order matters because callers address records by ID. The three booleans must be added
     * before the 21 shorts.
     */
    private void writeDefaults()
    {
        this.addBooleanRecord(false);
        this.addBooleanRecord(false);
        this.addBooleanRecord(false);

        for(int i=0; i<21; i++)
        {
            this.addShortRecord( (short)0 );
        }
    }

    private void openStore()
    {
        try
        {
            // Passing true creates the store if it does not exist. If opening fails, recordStore
            // stays null and the callers fall back to defaults.
            this.recordStore = RecordStore.openRecordStore( this.storeName, true );


            // Defaults are written only into an empty store, so values saved earlier are never
            // overwritten.
            if ( this.recordStore.getNumRecords() == 0 )
            {
                this.writeDefaults();
            }
        }
        catch ( RecordStoreException rse )
        {
        }
    }

    private void closeStore()
    {
        if ( this.recordStore != null )
        {
            try
            {
                this.recordStore.closeRecordStore();
            }
            catch( RecordStoreException rse )
            {
            }

            this.recordStore = null;
        }
    }

    /**
     * recordIndex is an RMS record ID, which starts at 1, not an array index from 0.
     */
    public short readShort( int recordIndex )
    {
        if ( this.recordStore == null )
        {
            this.openStore();
        }
        // A store that could not be opened reads as the default.
        if ( this.recordStore == null )
        {
            return 0;
        }

        short result = 0;
        byte[] data = null;

        try
        {
            // An unknown ID throws InvalidRecordIDException, a subclass of RecordStoreException.
            // It is caught below and 0 is returned.
            data = this.recordStore.getRecord( recordIndex );

            if ( data != null )
            {
                try
                {
                    ByteArrayInputStream bIn = new ByteArrayInputStream(data);
                    DataInputStream dIn = new DataInputStream( bIn );

                    // Needs two bytes. Reading a one-byte boolean record throws EOFException,
                    // which is caught, so the result stays 0.
                    result = dIn.readShort();

                    dIn.close();
                }
                catch ( IOException ioe )
                {
                }
            }
        }
        catch ( RecordStoreException rse )
        {
        }

        return result;
    }

    public boolean readBoolean( int recordIndex )
    {
        if ( this.recordStore == null )
        {
            this.openStore();
        }
        // A store that could not be opened reads as the default.
        if ( this.recordStore == null )
        {
            return false;
        }

        boolean result = false;
        byte[] data = null;

        try
        {
            data = this.recordStore.getRecord( recordIndex );

            if ( data != null )
            {
                try
                {
                    ByteArrayInputStream bIn = new ByteArrayInputStream(data);
                    DataInputStream dIn = new DataInputStream( bIn );

                    // Reads only the first byte and treats any nonzero byte as true. A short 256
                    // stored as 0x01 0x00 therefore reads as true.
                    result = dIn.readBoolean();

                    dIn.close();
                }
                catch ( IOException ioe )
                {
                }
            }
        }
        catch ( RecordStoreException rse )
        {
        }

        return result;
    }

    /**
     * Encodes the value before opening the store. setRecord replaces the bytes of an existing
     * record and never adds one, so writing to an unknown ID does nothing.
     */
    public void writeShort( int recordIndex, short value )
    {
        try
        {
            byte[] data = null;
            ByteArrayOutputStream bOut = null;

            try
            {
                bOut = new ByteArrayOutputStream();
                DataOutputStream dOut = new DataOutputStream( bOut );
                dOut.writeShort( value );

                data = bOut.toByteArray();

                dOut.close();
            }
            catch ( IOException ioe )
            {
                // Turns the IOException into a RecordStoreException so that a single outer catch
                // handles both failures.
                throw new RecordStoreException();
            }

            if ( this.recordStore == null )
            {
                this.openStore();
            }
            if ( this.recordStore == null )
            {
                return;
            }

            this.recordStore.setRecord( recordIndex, data, 0, data.length );
        }
        catch ( RecordStoreException rse )
        {
        }
    }

    /**
     * Same flow as writeShort, with a one-byte payload.
     */
    public void writeBoolean( int recordIndex, boolean value )
    {
        try
        {
            byte[] data = null;
            ByteArrayOutputStream bOut = null;

            try
            {
                bOut = new ByteArrayOutputStream();
                DataOutputStream dOut = new DataOutputStream( bOut );
                dOut.writeBoolean( value );

                data = bOut.toByteArray();

                dOut.close();
            }
            catch ( IOException ioe )
            {
                throw new RecordStoreException();
            }

            if ( this.recordStore == null )
            {
                this.openStore();
            }
            if ( this.recordStore == null )
            {
                return;
            }

            this.recordStore.setRecord( recordIndex, data, 0, data.length );
        }
        catch ( RecordStoreException rse )
        {
        }
    }

    /**
     * Expects the store already open; openStore reaches this through writeDefaults. On failure the
     * store is closed, so later adds are skipped and the next read or write reopens it.
     */
    public void addBooleanRecord( boolean value )
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DataOutputStream dOut = new DataOutputStream( bOut );

        try
        {
            byte[] data = null;

            try
            {
                dOut.writeBoolean( value );

                data = bOut.toByteArray();

                dOut.close();
            }
            catch ( IOException ioe )
            {
                throw new RecordStoreException();
            }

            if ( this.recordStore == null )
            {
                return;
            }
            this.recordStore.addRecord( data, 0, data.length );
        }
        catch ( RecordStoreException rse )
        {
            this.closeStore();
        }
    }

    /**
     * Same rules as addBooleanRecord. Each successful call appends a record with the next ID, so
     * calling it again adds a duplicate rather than updating.
     */
    public void addShortRecord( short value )
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DataOutputStream dOut = new DataOutputStream( bOut );

        try
        {
            byte[] data = null;

            try
            {
                dOut.writeShort( value );

                data = bOut.toByteArray();

                dOut.close();
            }
            catch ( IOException ioe )
            {
                throw new RecordStoreException();
            }

            if ( this.recordStore == null )
            {
                return;
            }
            this.recordStore.addRecord( data, 0, data.length );
        }
        catch ( RecordStoreException rse )
        {
            this.closeStore();
        }
    }
}
