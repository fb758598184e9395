/*
 * Runs the startup sequence as a small state machine in the static phase. Phase 2 and phase 1 each
 * show a logo for a fixed time, phase 4 asks about sound, and phase 3 shows a title image with
 * blinking text until a key leaves for screen 1. Each phase change made here calls onHide(false)
 * and then onShow(false), which drop the cached images and load the ones the new phase needs.
 * paint both advances the timed phases and draws them, and handleKey drives the two key-driven
 * phases.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class IntroScreen extends BaseScreen
{
	int timeoutFrames = 30;
  GameScreen    gameScreen;
  GameCanvas    display;
  int           elapsed;
  /**
   * elapsed must reach this total of timer deltas; with millisecond deltas, 60 * 60 = 3600 keeps
   * each logo up for about 3.6 seconds.
   */
  int logoDuration = 60 * 60;
  public static byte phase;
  Image   imageMain;
  Image   imageText;
  Image   imageSpare;
  public static int      blinkCounter = 0;
  public static int      blinkPeriod = 20;

  public IntroScreen()
  {
    display = GameCanvas.instance;
    settings.useTimer = true;
    settings.frameDelay = 70;
    elapsed = 0;
    gameScreen = (GameScreen) getGame();
    phase = 2;
    // Phase 2 comes first only when clientLogoEnabled is exactly "true"; a null value or any other
    // text starts at phase 1.
    if(GameMIDlet.clientLogoEnabled != null)
    {
    	if(GameMIDlet.clientLogoEnabled.equals("true"))
    		phase = 2;
    	else
    		phase = 1;
    }
    else
    {
		phase = 1;
	}
        
  }

  protected void handleKey(int key)
  {
    // Only phases 3 and 4 react to keys, so input is ignored during the logo phases.
    switch(phase)
    {
    	case 3:
    	  switch (key)
    	  {
    	    case 21:
    	      // Leaves the intro for screen 1, stopping whatever sound is playing before starting
    	      // sound 0.
    	      setScreen(1, true);
    	      GameScreen.state = 1;
    	      display.stopSound();
    	      display.playSound((byte) 0);
    	      break;
    	  }
    	  break;
    	case 4:
    	  switch (key)
    	  {
    	    case 27:
    	      // Both answers store the sound flag and its label id, reset the timer count and move
    	      // to phase 3; only this branch starts sound 0.
    	      GameScreen.soundLabelId = 10;
    	      GameCanvas.soundEnabled     = true;
    	      elapsed = 0;
    	      phase  = 3;
    	      onHide(false);
    	      onShow(false);
    	      display.playSound((byte) 0);
    	      break;
    	    case 29:
    	    	GameCanvas.soundEnabled = false;
    	    	GameScreen.soundLabelId = 11;
    	    	elapsed = 0;
    	    	phase  = 3;
    	    	onHide(false);
    	    	onShow(false);
    	    	break;
    	  }
    	  break;
    }
  }

  public void onHide(boolean internal)
  {
	// With internal true, every image is kept. With false, the intro images and the shared
	// GameCanvas background and spare images are dropped, so the next onShow loads fresh ones.
	if(internal == false)
	{
	    if(imageMain != null)
	    {
	    	imageMain = null;
	    }
	    if(imageText != null)
	    {
	    	imageText = null;
	    }
	    if(imageSpare != null)
	    {
	    	imageSpare = null;
	    }
	    if(GameCanvas.backgroundImage != null)
	    {
	    	GameCanvas.backgroundImage = null;
	    }
	    if(GameCanvas.spareImage != null)
	    {
	    	GameCanvas.spareImage = null;
	    }
	}
  }

  public void onShow(boolean internal)
  {
	GameScreen.timer.reset();

	if(internal == false)
	{
	    if(phase == 1)
	    {
	    	// The two resource ids are chosen by partnerLogoEnabled; an image is loaded only when
	    	// none is held.
	    	if(GameMIDlet.partnerLogoEnabled)
	    	{
	    		if(imageMain == null)
	    		{
	    			imageMain = ImageLoader.getImage(2050);
	    		}
	    	}
	    	else if(imageMain == null)
	    	{
	    		imageMain = ImageLoader.getImage(2048);
	    	}
	    	ImageLoader.flushCache();
	    }
	    else if(phase == 2)
	    {
	    	if(imageMain == null)
	    	{
	    		try 
	    		{
	    			// A value of false, FALSE or empty selects 3073, and anything else selects
	    			// 1024. A null value makes equals throw, and the catch then selects 3073 as
	    			// well.
	    			if(GameMIDlet.publisherLogoEnabled.equals("false") || GameMIDlet.publisherLogoEnabled.equals("FALSE") || GameMIDlet.publisherLogoEnabled == null || GameMIDlet.publisherLogoEnabled.equals("") )
	    			{
	    				imageMain = ImageLoader.getImage(3073);
	    			}
	    			else
	    			{
	    				imageMain = ImageLoader.getImage(1024);
	    			}
	    			
	    		} 
	    		catch (Exception e) 
	    		{
	    			imageMain = ImageLoader.getImage(3073);
	    		}
	    	}
	    	ImageLoader.flushCache();
	    }
	    else if(phase == 4)
	    {
	    	if(imageMain == null)
	    	{
	    		imageMain = ImageLoader.getImage(4096);
	    	}
	    	
	    	ImageLoader.flushCache();
	    	
	    }
	    else if(phase == 3)
	    {
	        if(imageMain == null)
	        {
	          imageMain = ImageLoader.getImage(3076);
	        }
	        if(imageText == null)
	        {
	          imageText = ImageLoader.getImage(3074);
	        }
	        ImageLoader.flushCache();
	    }
	}
  }

  public void destroy()
  {

  }

  public void paint(Graphics g)
  {
    // A pending screen switch is completed on the next paint by clearing pendingSwitch and raising
    // switchReady.
    if(GameCanvas.pendingSwitch)
    {
      GameCanvas.pendingSwitch = false;
      GameCanvas.switchReady = true;
    }
    switch(phase)
    {
      // phases 1 and 2 show a logo image for a fixed time
      case 1:            
        GameScreen.timer.update();
        if(GameScreen.timer.deltaMillis() > 1000) /* skip abnormally large frame deltas */
        {
        }
        else
    	{
        	elapsed += GameScreen.timer.deltaMillis();
    	}
        // Phase 1 hands over to phase 4 here, and phase 2 hands over to phase 1 below; each
        // handover resets elapsed and swaps the images.
        if(elapsed >= logoDuration)
        {
          elapsed = 0;
       
          phase = 4;
          onHide(false);
          onShow(false);
        }
        else
        {
          g.setColor(0xffffff);
          g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          g.drawImage(
            imageMain,
            GameScreen.screenWidth >> 1,
            GameScreen.screenHeight  >> 1,
            Graphics.HCENTER | Graphics.VCENTER
          );
        }
        break;
        
      case 2:
        GameScreen.timer.update();
        if(GameScreen.timer.deltaMillis() > 1000) /* skip abnormally large frame deltas */
        {
        }
        else
    	{
        	elapsed += GameScreen.timer.deltaMillis();
    	}
        if(elapsed >= logoDuration)
        {
          elapsed = 0;
       
          phase = 1;
          onHide(false);
          onShow(false);
        }
        else
        {
          g.setColor(0xffffff);
          g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          g.drawImage(
            imageMain,
            GameScreen.screenWidth >> 1,
            GameScreen.screenHeight  >> 1,
            Graphics.HCENTER | Graphics.VCENTER
          );
        }
        break;
        
      case 3:
    	  g.setColor(0x0);
          g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          
  		  // An image taller than the screen is centred, so it is cropped evenly at both edges; a
  		  // shorter one is drawn from the top-left corner.
  		  if(imageMain.getHeight() > GameScreen.screenHeight)
  		  {
  		    g.drawImage(imageMain, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
  		  }
  		  else
  		  {
  		    g.drawImage(imageMain, 0, 0, Graphics.TOP | Graphics.LEFT);
  		  }
        
		  // blinkCounter runs from 0 to blinkPeriod and then wraps, so with a period of 20 it
		  // takes 21 values; the text shows for values 10 to 20, which is 11 of every 21 frames.
		  if(blinkCounter < blinkPeriod)
	 	  {
			blinkCounter++;
		  }
		  else
		  {
			blinkCounter = 0;
		  }
		  if(blinkCounter >= (blinkPeriod >> 1))
		  {
	          g.setColor(0x0);
	          // The black rectangle, one pixel taller than the text image, clears its area before
	          // the image is drawn. x places the image 17/20 of the way across the free width, so
	          // a 240-pixel screen and an 80-pixel image give x = 136. y puts the image's bottom
	          // one font height above the three-quarter line.
	          g.fillRect((GameScreen.screenWidth - imageText.getWidth()) * 17 / 20, (GameScreen.screenHeight * 3 / 4 - imageText.getHeight() - display.font.getHeight()), imageText.getWidth(), imageText.getHeight()+1);
	          g.drawImage(imageText, (GameScreen.screenWidth - imageText.getWidth()) * 17 / 20, (GameScreen.screenHeight * 3 / 4 - imageText.getHeight() - display.font.getHeight()), Graphics.TOP | Graphics.LEFT);
		  }
        break;
        
      case 4:
    	  g.setColor(0xffffff);
          g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          g.drawImage(imageMain, GameScreen.screenWidth  >> 1, GameScreen.screenHeight  >> 1, Graphics.HCENTER | Graphics.VCENTER);
          
          display.font.setStyle(GameCanvas.fontStyle);
          // Text 9 is centred both ways in the Layout area; anchor 20 is TOP | LEFT.
          display.font.drawString(g, GameCanvas.texts.get(9), (GameScreen.screenWidth - display.font.stringWidth(GameCanvas.texts.get(9))) >> 1, Layout.layoutTop + ((Layout.layoutHeight - display.font.getHeight()) >> 1), 20);
          gameScreen.drawSoftkeys(2, 3, g, false);
        break;

      default:
        break;
    }
  }
}
