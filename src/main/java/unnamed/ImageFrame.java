/*
 * Pairs an Image with the frame's x and y coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Image;

class ImageFrame {
	int frameX;
	int frameY;
	Image image;

	ImageFrame() {
	}
}
