/*
 * Shows a hint page: a centered background, a main image that slides in from the right, and paged
 * text from game.pager below the image. init, and onShow when GameScreen.ready is set, size the
 * text area from the image height and scrollOffset, then give the pager its page resource and
 * scroll step. drawFrame advances the slide and then paints. mainImage must be set before the
 * screen is shown, because its size is read there. Keys either scroll the text or leave for screen
 * 2 after resetting GameScreen state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HintScreen extends BaseScreen {

	ListLayout sprite;

	int pageIndex;

	String caption;

	Image mainImage;

	Image backgroundImage;

	GameCanvas game;

	/**
	 * Number of frames the slide takes: each frame moves sprite.x left by screenWidth / 5.
	 */
	final int count = 5;

	byte animState;

	int topY;

	GameScreen menuView;

	int contentBottom;

	int listHeight;

	public HintScreen() {
		settings.frameDelay = 70;
		settings.useTimer = true;
		game = GameCanvas.game;
		menuView = (GameScreen) getGame();
	}

	/**
	 * The switch has only a default branch, so the caption is always the text at pageIndex.
	 */
	public void loadCaption() {
		switch (GameScreen.level) {
		default:
			caption = GameCanvas.texts.get(pageIndex);
			break;
		}
	}

	public void loadBackground() {
		if (backgroundImage == null)
			backgroundImage = ImageLoader.getImage(4096);
	}

	public void releaseImages() {
		if (mainImage != null)
			mainImage = null;
		if (backgroundImage != null)
			backgroundImage = null;
	}

	public void destroy() {
		if (sprite != null)
			sprite = null;

		releaseImages();
	}

	/**
	 * Example: screen height 208, scrollOffset 16 and image height 80 give contentBottom 16 + 80 +
	 * 16 = 112, listHeight 208 - 128 - 16 = 64, 4 rows and a scroll step of 64.
	 */
	public void init() {
		topY = GameScreen.scrollOffset;
		animState = 1;
		sprite = new ListLayout();
		loadBackground();
		loadCaption();
		sprite.set(GameScreen.screenWidth, topY, mainImage.getWidth(), mainImage.getHeight());
		contentBottom = topY + mainImage.getHeight() + GameScreen.scrollOffset;
		listHeight = GameScreen.screenHeight - (contentBottom + GameScreen.scrollOffset) - GameScreen.scrollOffset;
		int rows = listHeight / GameScreen.scrollOffset;
		game.pager.setTextResource(pageIndex, rows);
		game.pager.setScrollStep(rows * GameScreen.scrollOffset);
	}

	/**
	 * animState 1 slides and 0 pins x at 0. Example: if sprite.x starts at 176, the step is 35, so
	 * x runs 176, 141, 106, 71, 36, 1, -34, and the next frame clamps it to 0 and stops the slide.
	 */
	public void animate() {
		switch (animState) {
		case 0:
			sprite.x = 0;
			break;
		case 1:
			int step = GameScreen.screenWidth / count;
			if (sprite.x > 0) {
				sprite.x = sprite.x - step;
			} else {
				sprite.x = 0;
				animState = 0;
			}
			break;
		}
	}

	public void paint(Graphics graphics) {
		graphics.drawImage(backgroundImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1,
				Graphics.VCENTER | Graphics.HCENTER);
		graphics.drawImage(mainImage, sprite.x, sprite.y, Graphics.TOP
				| Graphics.LEFT);
		if (game.pager.downArrow)
			menuView.drawSoftkeys(0x2a, 4, graphics, false);
		else
			menuView.drawSoftkeys(0x2a, -1, graphics, false);
		game.pager.paint(graphics, contentBottom, false);
	}

	/**
	 * Keys 4 and 29 always end with a switch to screen 2, preceded by a switch to screen 4 while
	 * the pager shows its down arrow. Keys 8, 21 and 27 scroll only while that arrow is set.
	 */
	public void handleKey(int keycode) {
		switch (keycode) {
		case 4:
		case 29:
			if (game.pager.downArrow)
				setScreen(4, true);
			GameScreen.gameMode = 0;
			GameScreen.connectPhase = 2;
			GameScreen.frameCounter = 0;
			GameScreen.cursorCol = 1;
			setScreen(2, true);
			break;

		case 8:
		case 21:
		case 27:
			if (game.pager.downArrow)
				game.pager.scroll(false);
			break;
		}
	}

	public void onKeyRelease(int keycode) {
	}

	/**
	 * Only external hides release the layout and images.
	 */
	public void onHide(boolean internal) {
		if (!internal)
			destroy();
	}

	/**
	 * When GameScreen.ready is set, the steps of init are repeated inline; otherwise init runs. An
	 * internal show keeps the current state.
	 */
	public void onShow(boolean internal) {
		if (!internal)
			if (GameScreen.ready) {
				topY = GameScreen.scrollOffset;
				animState = 1;
				sprite = new ListLayout();
				if (backgroundImage == null)
					backgroundImage = ImageLoader.getImage(4096);
				caption = GameCanvas.texts.get(pageIndex);
				sprite.set(GameScreen.screenWidth, topY, mainImage.getWidth(), mainImage.getHeight());
				contentBottom = topY + mainImage.getHeight() + GameScreen.scrollOffset;
				listHeight = GameScreen.screenHeight - (contentBottom + GameScreen.scrollOffset) - GameScreen.scrollOffset;
				int rows = listHeight / GameScreen.scrollOffset;
				game.pager.setTextResource(pageIndex, rows);
				game.pager.setScrollStep(rows * GameScreen.scrollOffset);
			} else {
				init();
			}
	}

	public void drawFrame(Graphics g) {
		animate();
		paint(g);
	}

	public void drawOverlay(Graphics g) {
	}
}
