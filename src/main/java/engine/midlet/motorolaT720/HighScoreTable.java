package engine.midlet.motorolaT720;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScoreTable
{
    
    private String playerName = "";
    public int score;
    static byte capacity;
    // The following Information is stored in the Database
    private static int scores[];
    private static String names[];
    private static RecordStore store;
    private static boolean loaded;
    public String name;
    private int nameLength;
    private boolean editing; // Are we in editing mode?
    private static String storeName;
    private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 ";
    private int charIndex,cursor;
    
    
    
    /** Creates a new instance of HighScoreTable */
    public HighScoreTable(int maxRecord, String instanceName) {
        // Values above 127 wrap when cast to byte, so maxRecord must stay within 0..127.
        capacity = (byte)maxRecord;
        // This assigns the static field, so every instance shares one store name, one table and
        // one loaded flag. The table is new and empty, so it is marked as not loaded.
        this.storeName = instanceName;
        scores = new int[ capacity ];
        names = new String[ capacity ];
        loaded = false;
        
        // The database is not loaded here; it is loaded when first needed.
        
        
        // Setup nameEditor Screen
        name = "";
        charIndex = 0;
        cursor = 0;
        score = 0;
        nameLength = 6;
        
        
    } // End Constructor
    
    
    
    
    
    public void previousChar()
    {
        charIndex--;
        // Wraps past the start to the last character, which is the space.
        if (charIndex < 0) charIndex = charset.length()-1;
    }
    
    
    
    
    
    public void nextChar()
    {
        charIndex++;
        // Wraps past the space back to 'A'.
        if (charIndex > charset.length()-1) charIndex = 0;
    }
    
    
    
    
    public void moveLeft()
    {
        cursor--;
        if (cursor < 0) cursor = 0;      // Make sure the cursor stays on the screen. Allow user to make changes to their name if they have made a mistake.
        
        charIndex = 0;      // Ensure s predictable start condition when searching for the correct charIndex.
        // Finds the letter already under the cursor, so stepping back shows that letter instead of
        // restarting at 'A'.
        while (charIndex < charset.length())
        {
            // Carry out a test on the character to determine which row in the charset we should be looking at.
            if (name.charAt(cursor) - charset.charAt(charIndex) == 0)
            {
                break;
            }
            charIndex++;
        }
    }
    
    
    
    
    public void moveRight()
    {
        cursor++;
        if (cursor > nameLength-1) cursor = nameLength-1;
        charIndex = 0;
        while (charIndex < charset.length())
        {
            if (name.charAt(cursor) - charset.charAt(charIndex) == 0)
            {
                break;
            }
            charIndex++;
        }
    }
    
    
    public void confirm()
    {
            editing = true;
            insertScore(name);      // Put it into the database.
    }
    
    
    
    
    public boolean qualifies()
    {
        if (!loaded) {
            loadRecords();
            closeStore();
        }
        for (int i = 0; i < capacity; i++)
        {
            // Only a strictly higher score qualifies; a tie with the lowest entry does not.
            if (score > scores[i]) return true;
        }
        return false;
    }
    
    
    public void drawNameEditor(CanvasGraphics g, int x, int y, int positions, int fontSpacing) // Position = positions to be changed, fontSpacing = horizontal spacing between characters.
    {
        
        char c[] = new char[positions];
        
        nameLength = positions;
        // The first draw fills the name with 'A' so the charAt and substring calls below have
        // positions characters to read.
        if (name.length() < 1)
        {
            for (int i = 0; i < positions; i++){
                c[i] = 'A';
            }
            name = String.valueOf(c);
        }
        
        for (int i = 0; i < positions; i++){
            drawShadowedText(x+(i*fontSpacing), y, name.substring(i,i+1), g);
            c[i] = name.charAt(i);
        }
        
        
        int x1 = x + (cursor*fontSpacing);
        g.setColorRgb(0xff, 0xff, 0xff);
        drawShadowedText(x1, y, charset.substring(charIndex,charIndex+1), g);
        g.setClipRect(x1-4,y-2, fontSpacing, 19);
        g.drawRect(x1-4,y-2,fontSpacing-6,18);
        // The letter currently selected in the charset is written into the name on every draw, so
        // name always holds the name as edited.
        c[cursor] = charset.charAt(charIndex);      // The c array now holds the name,complete
        name = String.valueOf(c);
    }
    
    private void drawShadowedText (int x, int y, String text, CanvasGraphics g)
    {
        g.setColor(0);
        g.drawText(text, x+1, y+1);
        g.setColor(0xFFFFFF);
        g.drawText(text, x, y);
    }
    
    
    public void paintTable(CanvasGraphics g, int top, int rowSpacing)
    {
        if (!loaded) {
            // The store is closed again right after loading; insertScore reopens it when store is
            // null.
            loadRecords();
            closeStore();
        }
        
        int row = 0;
        // Draws capacity rows, one every rowSpacing pixels; with 15 and capacity 5, i runs 15, 30,
        // 45, 60, 75. rowSpacing must be positive or the loop never ends.
        for (int i = rowSpacing; i <= capacity*rowSpacing; i+=rowSpacing){
            drawShadowedText(5,top+i, (Integer.toString(row+1))+".", g);
            drawShadowedText(20,top+i, names[row], g);
            drawShadowedText(74,top+i, "   "+scores[row], g);
            row++;
        }
    }
    
    
    private void insertScore(String userName) {
        int j;
        System.out.println("add " + score + " with user: " + userName);
        
        playerName = userName;
        
        try {
            if (store == null) {
                loadRecords();
            }
            // First find out if this score qualifies, start from top.
            for (int i=0; i<capacity; i++) {
                if (score > scores[i]) {
                    // Move all entries below currently looked at one step
                    for (j=capacity-1; j>i; j--) {
                        scores[j] = scores[j-1];
                        names[j] = names[j-1];
                        byte[] rec;
                        
                        try {
                            ByteArrayOutputStream b = new ByteArrayOutputStream();
                            DataOutputStream o = new DataOutputStream(b);
                            o.writeShort(scores[j]);
                            o.writeUTF(names[j]);
                            rec = b.toByteArray();
                            o.close();
                        } catch (IOException e) {
                            throw new RecordStoreException();
                        }
                        
                        // Save back into our database.
                        store.setRecord(j+1, rec, 0, rec.length);
                    }
                    // Insert into this position
                    byte[] rec;
                    
                    try {
                        
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        DataOutputStream o = new DataOutputStream(b);
                        o.writeShort((short)score);
                        o.writeUTF(playerName);
                        rec = b.toByteArray();
                        o.close();
                    } catch (IOException e) {
                        throw new RecordStoreException();
                    }
                    
                    // The score will be converted back to a signed short when retrieved.
                    store.setRecord(i+1, rec, 0, rec.length);
                    // Kept as the same short that was written, so the table matches what a reload
                    // returns; 40000 becomes -25536.
                    scores[i] = (short)score;
                    names[i] = playerName;
                    
                    // The editor is reset only when the score was placed; otherwise editing stays
                    // true.
                    score = 0;
                    cursor = 0;
                    editing = false;

                    return; // Done
                }
            }
            
        } // End try
        
        catch( RecordStoreException rse ) { }
        
        // Closed again, as after paintTable's load, so the next insert opens it anew.
        finally { closeStore(); }
        
    } // End of method
    
    
    static private void loadRecords() {
        byte[] rec;
        try {
            // Open the database
            store = RecordStore.openRecordStore(storeName, true);
            
            // The store is opened before this check so that a caller whose store was closed after
            // an earlier load still gets an open store to write to.
            if(loaded) // Don't load the Database twice / reload again.
                return;
            
            if (store.getNumRecords() != 0) {
                // Load what we have into array, i<capacity is end condition to prevent ArrayOutOfBoundsException if database capacity changes.
                for (int i = 0; i < capacity; i++) {
                    // An entry whose record is missing or unreadable keeps its old value in the
                    // arrays.
                    if ((rec = store.getRecord(i+1)) != null) {
                        try {
                            ByteArrayInputStream b = new ByteArrayInputStream(rec);
                            DataInputStream u= new DataInputStream(b);
                            scores[i] = u.readShort();
                            names[i] = u.readUTF();
                            u.close();
                            
                        } catch (IOException e) { };
                    }
                }
            } else {
                // A new store gets capacity placeholder records, so later setRecord calls on ids
                // 1..capacity find them.
                createEmptyRecords();
            }
            loaded = true;
        }
        
        catch( RecordStoreException rse ) { }
        
    } // End of loadRecords() method
    
    static private void closeStore() {
        
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            
            catch( RecordStoreException rse ) { }
            // Cleared even if closing failed, so the next insert opens the store again.
            store = null;
        }
        
    }
    
    
    static private void createEmptyRecords() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        
        
        try {
            byte [] rec;
            try{
                o.writeShort(0);
                o.writeUTF("EMPTY");
                rec = b.toByteArray();
                o.close();
            }
            
            catch (IOException e) {
                throw new RecordStoreException();
            }
            
            for (int i=0; i<capacity; i++) {
                // addRecord appends, so on an empty store the ids come out as 1..capacity in table
                // order.
                store.addRecord(rec, 0, rec.length);
                scores[i] = 0;
                names[i] = "EMPTY";
            }
        }
        
        catch( RecordStoreException rse ) {
            closeStore();
        }
        
    } // End of createEmptyRecords
    
    
    
    
}
