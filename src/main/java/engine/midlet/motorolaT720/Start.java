package engine.midlet.motorolaT720;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. The first startApp shows the start ad, and later calls start the game.
 */
public class Start extends MIDlet {

Display display;

ChickenShootGame controller;



static Hashtable vservConfigHashTable; //Vserv Config Parameter hashTable 
static boolean isStartInstanceRunning; // flag to check if startApp is called for the first time after midlet launch or not

/**
 * Builds the display and controller. Both startApp's later calls and destroyApp use controller, so
 * this must have run before either reaches it.
 */
public void VSERV_BCI_orgApp_Start_000()
{//Set up the display and the game controller
    this.display = Display.getDisplay(this);
    this.controller = new ChickenShootGame();
    this.controller.setStartMidlet(this);
}

public void VSERV_BCI_orgApp_Start_001()
{// Method to start the midlet application if this instance of startApp is called after midlet launch.
    
    this.controller.startGame(this.display);
    
    
}

protected void startApp()
{
    //isStartInstanceRunning is a flag used to identify whether the Star
    //t interstitial is being called for the first time after the midlet launch.
    if (isStartInstanceRunning)
    {
        VSERV_BCI_orgApp_Start_001();
    }
    else
    {   
        // The flag is static and set before the ad is shown. Every later startApp, including a
        // resume after pauseApp, skips the ad and calls startGame again.
        isStartInstanceRunning = true;
        // Vserv Start Interstitial Ad Implementation
            vservConfigHashTable = new Hashtable();
            // Keys ending in _start configure the start ad; showEndAd builds the same table with
            // _end keys.
            vservConfigHashTable.put("showAt", "both");
            vservConfigHashTable.put("appId_start", "1029");
            vservConfigHashTable.put("categoryId", "23");
            
            vservConfigHashTable.put("viewMandatory_start", "true");
            //To test on device, set the Mandatory flag as true.

            VSERV_BCI_CLASS_000 vservBci =
            new VSERV_BCI_CLASS_000(this , vservConfigHashTable);
            vservBci.showAtStart();
    } 
    
}

public void pauseApp()
{
    
}

public void destroyApp(boolean unconditional)
{
    // unconditional is ignored, and the game is always stopped.
    this.controller.stopGame();
}
}
