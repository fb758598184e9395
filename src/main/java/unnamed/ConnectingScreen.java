/*
 * Shows an animated "Connecting" message while a worker thread performs the request chosen by the
 * static pendingOp. startConnect spawns the thread into run, which clears the shared httpStatus
 * and Connection.statusText before driving gameScreen.connection. drawConnecting, called on each
 * paint, watches those same statics and raises connected once a result appears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Connecting screen with a worker thread for network requests.
 */
public class ConnectingScreen extends BaseScreen implements Runnable
{
  GameCanvas   display;
  GameScreen   gameScreen;
  public boolean     connected;
  public Thread      worker;
  public static int  pendingOp;
  String             dots = ".";
  int                dotCount;

  public ConnectingScreen(GameScreen owner)
  {
    display = GameCanvas.instance;
    gameScreen = owner;
  }

  public void drawConnecting(Graphics g)
  {
	try
	{
	      if(dotCount > 4)
	      {
	        dotCount = 0;
	        dots     = ".";
	      }


	      
	      display.font.drawString(
	        g,
	        "Connecting",
	        GameScreen.screenWidth  >> 1,
	        Layout.layoutTop + ((Layout.layoutHeight - display.font.getHeight()) >> 1),
	        Graphics.TOP | Graphics.HCENTER
	      );
	      
	      display.font.drawString(
		        g,
		        dots,
		        (GameScreen.screenWidth >> 1) + (display.font.stringWidth("Connecting") >> 1),
		        Layout.layoutTop + ((Layout.layoutHeight - display.font.getHeight()) >> 1),
		        Graphics.TOP | Graphics.LEFT
		      );
	      
	      // Starting from ".", the first pass shows 1 to 5 dots. When dotCount hits 5, dots resets
	      // to "." and the concat below makes "..", so later passes show 2 to 6 dots.
	      dotCount++;
	      if(dotCount > 4)
	      {
	        dotCount = 0;
	        dots     = ".";
	      }
	      dots = dots.concat(".");
	      
	      // An error text also counts as finished, so connected means the request ended, not that
	      // it succeeded.
	      if(
	    	GameScreen.httpStatus == 200 || 
	        Connection.statusText.equals("YES") ||
	        Connection.statusText.equals("NO") ||
	        Connection.statusText.equals("Connection Error.")
	      )
	      {
	        dotCount  = 0;
	        connected = true;
	        if(GameScreen.connectPhase == 20)
	        {
	        GameScreen.connectPhase = 17;
	        }
	      }
	      gameScreen.drawSoftkeys(-1, 1, g, false);
	  }
	catch (Exception e)
	{
	}
  }

  public void run()
  {
	try
	{
		switch(pendingOp)
		{
		// Both cases zero the shared result statics first, so the completion test in
		// drawConnecting reacts only to this request; any other pendingOp value does nothing.
		case 6:
		      GameScreen.httpStatus = 0;
		      GameScreen.connectBusy = false;	  
		      Connection.statusText = "";
				gameScreen.connection.beginRequest();
				gameScreen.connection.finishRequest();
				break;
		case 20:
		      GameScreen.httpStatus = 0;
		      GameScreen.connectBusy = false;
					gameScreen.connection.beginRequest();
					Connection.statusText = "";
					// The entry, the renderer's name and its score as text, is sent only when a
					// non-empty lastName is held.
					if((Connection.lastName != null) && Connection.lastName.length() > 0)
					{
						gameScreen.connection.addEntry(gameScreen.renderer.name, gameScreen.renderer.score + "");
					}
					gameScreen.connection.finishRequest();
			break;

		}
	  }
  	catch (Exception e)
  	{
	}
  }

  public void startConnect()
  {
	try 
	{
	      // Each call spawns a fresh thread, and run reads pendingOp only when that thread
	      // executes.
	      worker = new Thread(this);
	      worker.start();
	      connected = false;
	} 
  	catch (Exception e) 
  	{
	}
  }
}
