/*
 * Adapts the MIDlet lifecycle to the game. The first startApp reads the application descriptor
 * properties into mostly static fields, then builds the GameCanvas and makes it the current
 * display. Later startApp calls only resume the canvas through showNotify. pauseApp and destroyApp
 * forward to the canvas, so startApp must have run first or canvas is still null. The static
 * instance, set in the constructor, lets other code reach getAppProperty and these settings.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.StringUtil;

public class GameMIDlet extends MIDlet {
   
	
	/**
	 * Publishes this object through the static instance before startApp reads properties through
	 * it.
	 */
	public GameMIDlet() {
		instance = this;
		
	}
	
  public void startApp() {
    // canvas doubles as the first-start flag: properties are read and the canvas built only once,
    // because the platform may call startApp again after a pause.
    if (canvas == null) {
     	this.leaderBoardEnabled = 	instance.getAppProperty("LEADER-BOARD-ENABLE");
    	this.leaderBoardUrl = 	instance.getAppProperty("LEADERBOARD-URL");
    	this.clientLogoEnabled = 	instance.getAppProperty("CLIENT-LOGO-ENABLE");		
    	this.publisherLogoEnabled = 	instance.getAppProperty("GluLogoEnabled");
    	this.cheatEnabled = 	instance.getAppProperty("CHEAT-ENABLE");	
    	
    	 // The plain key is tried first and the prefixed key only when the first is absent; the
    	 // upsell flag and URL use the same fallback.
    	 String temp = instance.getAppProperty("Wap-Type");

	       if (temp == null) {
	    	   temp = instance.getAppProperty("Glu-Wap-Type");
  	    }
	       
  	    if (temp != null) {
  	    	// A non-numeric value makes parseInt throw NumberFormatException, which leaves
  	    	// startApp before the canvas is built.
  	    	wapType = Integer.parseInt(temp.trim());
  	    }
  	    else {
  	    	wapType = 0;
  	    }

  	    temp = null;
  	    temp = instance.getAppProperty("Upsell-Enabled");

  	    if (temp == null) {
  	    	temp = instance.getAppProperty("Glu-Upsell-Enabled");
  	    }

  	    this.moreGamesName = this.getAppProperty("More-Games-Name");
  	    if (moreGamesName == null)
  	    	moreGamesName = "";
  	    
  	    if ((temp != null)
  	    		&&(StringUtil.equalsText(temp, "true")))
  	    {
  	    	upsellEnabled = true;
  	    }

  	    temp = null;

  	    upsellUrl = null;
  	    upsellUrl = instance.getAppProperty("Upsell-URL");

  	    if (upsellUrl == null)
  	    {
  	    	upsellUrl = instance.getAppProperty("Glu-Upsell-URL");
  	    }
  	    
  	    GameMIDlet.buyGameUrl = null;
  	    GameMIDlet.buyGameUrl = instance.getAppProperty("BUY-GAME-URL");

  	    GameMIDlet.propsLoaded = true;

  	    // Example: wapType 2, an upsell flag that StringUtil.equalsText matches to "true", and a
  	    // URL of two or more characters set showUpsell. If all three hold but the URL has at most
  	    // one character, the flag is not assigned and keeps its earlier value, false by default.
  	    if ((wapType == 2)
  	    		&&(upsellEnabled == true)
  	    		&&(upsellUrl != null))
  	    {
  	    	if (upsellUrl.length() > 1)
  	    		GameMIDlet.showUpsell = true;
  	    }
  	    else
  	    	GameMIDlet.showUpsell = false;
  	    
     	String motoKeys = instance.getAppProperty("MOTO-KEYS");
     	// Only the exact lowercase string "true" turns on mirrored keys, which TextInput reads to
     	// choose its confirm keys.
     	if( "true".equals(motoKeys)) {
     		GameScreen.mirrored = true;
     	}else {
     		GameScreen.mirrored = false;
     	}
     

  	    GameMIDlet.partnerLogoEnabled = "true".equals(GameMIDlet.instance.getAppProperty("IsZapaKLogoEnable"));
      
      // the screens read the properties when they are built
     	canvas = new GameCanvas(this);
      Display.getDisplay(this).setCurrent(canvas);
    } else {
      canvas.showNotify();
    }
  }

  public void destroyApp(boolean unconditional) {
    canvas.shutdown(3);
  }

  public void pauseApp() {
    canvas.hideNotify();
  }
  
  
  
  /**
   * Returns null until the constructor has run.
   */
  public static GameMIDlet getInstance()
  {
  	return instance;
  }

  /* Fields */

  private BaseCanvas canvas;
  
  public static GameMIDlet instance = null;
  /**
   * upsellEnabled and wapType are per-instance and only read inside startApp, while the results
   * derived from them are static.
   */
  boolean upsellEnabled = false;
  
  public static boolean showUpsell;
  int    wapType = 0;
  public static String buyGameUrl;
  public static String upsellUrl;
  public static String moreGamesName;
     
  public static String
  leaderBoardEnabled;
  public static String
  leaderBoardUrl;
  /* Properties */

  public static boolean partnerLogoEnabled = false;

  public static String
  clientLogoEnabled;
  public static String
  cheatEnabled;
  public static String
  publisherLogoEnabled;
  
  public static boolean propsLoaded;

  
    
}
