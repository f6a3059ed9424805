package engine.midlet.motorolaT720;

import java.util.Hashtable;

/**
 * Stand-in for the start- and end-ad SDK. It shows no ad: the start hands on to the app's own start
 * methods, and the end ends the MIDlet.
 */
public class VSERV_BCI_CLASS_000
{
    private Start midlet;

    public VSERV_BCI_CLASS_000( Start midlet, Hashtable config )
    {
        this.midlet = midlet;
    }

    public void showAtStart()
    {
        this.midlet.VSERV_BCI_orgApp_Start_000();
        this.midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd()
    {
        this.midlet.destroyApp( true );
        this.midlet.notifyDestroyed();
    }
}
