/*
 * Shows a sequence of speech bubbles, each with an icon and a text label, over a centered
 * background. Confirm keys step through them, and the last step or a skip key leaves for screen 2
 * after resetting GameScreen state. Bubbles appear in pairs: an odd index adds a bubble beside the
 * previous one, while an even index first hides every earlier bubble. spriteCount, bubbles and the
 * icon images must be set before the first frame; onHide with internal false releases them all.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogScreen extends BaseScreen {
	
	public DialogScreen() {
		settings.frameDelay = 70;
		settings.useTimer = true;
		game = GameCanvas.game;
		
		layoutBubbles();
	}
	
	

	/**
	 * Example: a 176-pixel screen with a title margin of 8 gives remainingWidth 176 - 32 = 144 and
	 * startX (176 - 144) / 2 = 16.
	 */
	public void layoutBubbles() {
		bubbleWidth = MenuView.titleMargin;
		remainingWidth = GameScreen.screenWidth - (bubbleWidth << 2);
		startX = (GameScreen.screenWidth - remainingWidth) >> 1;

	}
	
	/**
	 * Maps indices 0 to 4 onto the five icon fields; any other index yields null.
	 */
	public Image getIcon(int iconId){
		Image img = null;
		switch (iconId )
		{
			
			case 0:
				img = this.icon0;
				break;
			case 1:
					img = this.icon1;
				break;
			case 2:
				img = this.icon2;
				break;
			case 3:
				img = this.icon3;
				break;
			case 4:
				img = this.icon4;
				break;
		}
		return img;
	}

	public void onShow(boolean internal) {
	}

	/**
	 * Example with spriteCount 4 and currentIndex 0: advancing to 1 (odd) adds bubble 1 beside
	 * bubble 0, advancing to 2 (even) hides bubbles 0 and 1 and shows bubble 2, and advancing to 4
	 * reaches the count and leaves the dialog.
	 */
	public void advance() {
		currentIndex++;
		if (currentIndex < spriteCount) {
			if ((currentIndex % 2) == 1) {
				bubbles[currentIndex].active = true;
			} else {
				for (byte i = 0; i < currentIndex; i++) {
					bubbles[i].active = false;
				}
				
				bubbles[currentIndex].active = true;
			}
			return;
		}
		
		// The four GameScreen fields are reset before switching to screen 2, matching the skip
		// path in handleKey.
		GameScreen.gameMode = 0;
		GameScreen.connectPhase = 2;
		GameScreen.frameCounter = 0;
		GameScreen.cursorCol = 1;
		setScreen(2, true);
	}
	
	/**
	 * Keys 8, 21 and 27 advance. Key 29 skips straight to screen 2, but only before the last
	 * bubble is reached, so on the last bubble only the advance keys exit.
	 */
	protected void handleKey(int keycode) {
		switch (keycode) {
		case 8:
		case 21:
		case 27:
			advance();
			break;
		case 29:
			if (currentIndex < (spriteCount - 1)) {
				GameScreen.gameMode = 0;
				GameScreen.connectPhase = 2;
				GameScreen.frameCounter = 0;
				GameScreen.cursorCol = 1;
				setScreen(2, true);
			}
			break;
		}
	}
	
	protected void onKeyRelease(int keycode) {
	}
	
	/**
	 * Only an external hide drops the images and bubbles; an internal hide keeps them so the
	 * dialog can be shown again unchanged. After an external hide bubbles is null, so drawFrame
	 * must not run until it is rebuilt.
	 */
	public void onHide(boolean internal) {
		if (!internal) {
			if (background != null)
				background = null;
			if (icon4 != null)
				icon4 = null;
			if (icon2 != null)
				icon2 = null;
			if (icon0 != null)
				icon0 = null;
			if (icon1 != null)
				icon1 = null;
			if (icon3 != null)
				icon3 = null;

			for (byte i = 0; i < spriteCount; i++) {
				if (bubbles[i] != null) {
					bubbles[i].release();
					bubbles[i] = null;
				}
			}

			bubbles = null;
		}
	}
	
	/**
	 * Each active bubble's box is widened by bubbleWidth, half on each side of bounds, and starts
	 * scrollOffset above the icon's bottom edge. The label is centered at bounds.x just below the
	 * icon, and the icon sits at the left or right edge of bounds depending on leftSide.
	 */
	protected void drawFrame(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		g.drawImage(background, GameScreen.screenWidth >> 1,
				GameScreen.screenHeight >> 1, Graphics.VCENTER
						| Graphics.HCENTER);

		game.font.setStyle(GameCanvas.fontStyle);

		for (byte i = 0; i < spriteCount; i++) {
			if (bubbles[i].active) {
				int iconHeight = getIcon(bubbles[i].iconIndex).getHeight();
				drawBubble(g, (bubbles[i].bounds.x - (bubbleWidth >> 1)),
						(bubbles[i].bounds.y + iconHeight - GameScreen.scrollOffset),
						bubbles[i].bounds.width + bubbleWidth,
						bubbles[i].bounds.height + GameScreen.scrollOffset,
						0xffe5b465);
				
				bubbles[i].label.paint(g, bubbles[i].bounds.x,
						(bubbles[i].bounds.y + iconHeight), Graphics.TOP
								| Graphics.HCENTER);

				int iconY = bubbles[i].bounds.y;

				if (bubbles[i].leftSide)
					g.drawImage(this.getIcon(bubbles[i].iconIndex),
							bubbles[i].bounds.x, iconY, Graphics.TOP
									| Graphics.LEFT);
				else
					g.drawImage(this.getIcon(bubbles[i].iconIndex),
							bubbles[i].bounds.x + bubbles[i].bounds.width,
							iconY, Graphics.TOP | Graphics.RIGHT);

			}
		}
		// The second softkey argument switches from 4 to -1 once the last bubble is showing.
		if (currentIndex < (spriteCount - 1))
			game.softkeys.drawSoftkeys(0x2a, 4, g, false);
		else
			game.softkeys.drawSoftkeys(0x2a, -1, g, false);

	}

	/**
	 * Draws a black copy 2 pixels lower as a shadow, then the fill in the given color, then a
	 * black outline, all with corner arcs of 10.
	 */
	public void drawBubble(Graphics g, int x, int y, int width, int height,
			int color) {
		g.setColor(0, 0, 0);
		BaseCanvas.fillRoundRect(g, x, (y + 2), width, height, 10, 10);
		g.setColor(color);
		BaseCanvas.fillRoundRect(g, x, y, width, height, 10, 10);
		g.setColor(0, 0, 0);
		BaseCanvas.drawRoundRect(g, x, y, width, height, 10, 10);
	}

	byte spriteCount;

	Bubble bubbles[];

	int bubbleWidth;

	int remainingWidth;

	int startX;

	GameCanvas game;

	Image icon0;

	Image icon1;

	Image icon2;

	Image icon3;

	Image icon4;

	Image background;

	/**
	 * Index of the newest shown bubble; advance moves it past spriteCount - 1 to end the dialog.
	 */
	int currentIndex;
}
