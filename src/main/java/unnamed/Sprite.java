/*
 * Models one sprite frame: a source rectangle in a shared Image, an offset from the draw point, a
 * pivot and timing values. load fills a frame from a 10-value record, and draw copies it with
 * drawRegion. Direction follows the MIDP Sprite transform values: 2 mirrors horizontally, 1 flips
 * vertically and 3 turns by half. The static helpers apply the same transforms to width × height
 * pixel arrays of ints or bytes. prepare replaces every frame of an array with a TintedSprite
 * wrapper.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Renderable {
	public short offsetX;
	public short offsetY;
	public short width;
	public short height;
	public short pivotX;
	public short pivotY;
	public short frameIndex;
	public short frameDuration;
	public byte mirror;
	short srcX;
	short srcY;
	private static int magic = 0xD8E4;
	Image image;

	/**
	 * Copies geometry and timing, but not srcX, srcY or the image.
	 */
	void copyTo(Sprite other) {
		other.offsetX = this.offsetX;
		other.offsetY = this.offsetY;
		other.width = this.width;
		other.height = this.height;
		other.pivotX = this.pivotX;
		other.pivotY = this.pivotY;
		other.frameIndex = this.frameIndex;
		other.frameDuration = this.frameDuration;
		other.mirror = this.mirror;
	}

	/**
	 * Under horizontal mirroring the offset is reflected around the draw point: offsetX -5 with
	 * width 20 becomes -15.
	 */
	public int getOffsetX(int dir) {
		return ((dir & 2) == 0) ? offsetX : (-(offsetX + (this.width)));
	}

	public int getOffsetY(int dir) {
		return ((dir & 1) == 0) ? offsetY : (-(offsetY + (this.height)));
	}

	/**
	 * Direction 3 is a single whole-array reversal, equal to flipping both ways; the array holds
	 * width × height values row by row.
	 */
	static void transformInts(int[] arr, int width, int height, int direction) {
		if (direction == 3) {
			reverseInts(arr, width, height);
		} else {
			if ((direction & 2) != 0) {
				flipInts(arr, width, height);
			}
			if ((direction & 1) != 0) {
				mirrorInts(arr, width, height);
			}
		}
	}

	/**
	 * Reversing the flat pixel array turns the image a half turn.
	 */
	static void reverseInts(int[] data, int width, int height) {
		int leftIndex = 0;
		int rightIndex = data.length - 1;

		int midpoint = data.length >>> 1;

		for (int i = 0; i < midpoint; i++, rightIndex--) {
			int temp = data[leftIndex];
			data[leftIndex] = data[rightIndex];
			data[rightIndex] = temp;
			leftIndex++;
		}
	}

	/**
	 * Reverses each row in place; with an odd width the middle pixel stays put.
	 */
	static void flipInts(int[] data, int width, int height) {
		int rowStart = 0;
		for (int y = 0; y < height; y++) {
			int left = rowStart;
			int right = rowStart + width - 1;

			int halfWidth = width >>> 1;

			for (int x = 0; x < halfWidth; x++) {
				int temp = data[left];
				data[left] = data[right];
				data[right] = temp;
				left++;
				right--;
			}

			rowStart += width;
		}
	}

	/**
	 * Swaps rows top to bottom, column by column; with an odd height the middle row stays put.
	 */
	static void mirrorInts(int[] data, int width, int height) {
		for (int x = 0; x < width; x++) {
			int top = x;
			int bottom = top + width * (height - 1);

			int halfHeight = height >>> 1;

			for (int y = 0; y < halfHeight; y++) {
				int temp = data[top];
				data[top] = data[bottom];
				data[bottom] = temp;
				top += width;
				bottom -= width;
			}
		}
	}

	/**
	 * Byte counterpart of transformInts, with the same direction rules.
	 */
	static void transformBytes(byte[] arr, int width, int height, int direction) {
		if (direction == 3) {
			reverseBytes(arr, width, height);
		} else {
			if ((direction & 2) != 0) {
				flipBytes(arr, width, height);
			}
			if ((direction & 1) != 0) {
				mirrorBytes(arr, width, height);
			}
		}
	}

	static void reverseBytes(byte[] data, int width, int height) {
		int leftIndex = 0;
		int rightIndex = data.length - 1;

		int midpoint = data.length >>> 1;

		for (int i = 0; i < midpoint; i++, rightIndex--) {
			byte temp = data[leftIndex];
			data[leftIndex] = data[rightIndex];
			data[rightIndex] = temp;
			leftIndex++;
		}
	}

	static void flipBytes(byte[] data, int width, int height) {
		int rowStart = 0;
		for (int y = 0; y < height; y++) {
			int left = rowStart;
			int right = rowStart + width - 1;

			int halfWidth = width >>> 1;

			for (int x = 0; x < halfWidth; x++) {
				byte temp = data[left];
				data[left] = data[right];
				data[right] = temp;
				left++;
				right--;
			}

			rowStart += width;
		}
	}

	static void mirrorBytes(byte[] data, int width, int height) {
		for (int x = 0; x < width; x++) {
			int top = x;
			int bottom = top + width * (height - 1);

			int halfHeight = height >>> 1;

			for (int y = 0; y < halfHeight; y++) {
				byte temp = data[top];
				data[top] = data[bottom];
				data[bottom] = temp;
				top += width;
				bottom -= width;
			}
		}
	}

	public void draw(Graphics g, int x, int y, int direction) {
		int drawX = x + (((direction & 2) == 0) ? offsetX : (-(offsetX + (this.width))));
		int drawY = y + (((direction & 1) == 0) ? offsetY : (-(offsetY + (this.height))));
		short drawWidth = this.width; 
		short drawHeight = this.height;
		short srcX = this.srcX;
		short srcY = this.srcY;
		
		if (drawWidth <= 0 || drawHeight <= 0) {
			return;
		}
		
		// With anchor TOP | LEFT, the transformed offset gives the region's top-left corner.
		g.drawRegion(image, srcX, srcY, drawWidth, drawHeight, direction, drawX, drawY, 20);
	}

	/**
	 * Decodes the image bytes once and gives every sprite in the array that one Image.
	 */
	static void loadImages(Sprite[] spriteArray, int length, byte[] image, DataInputStream dataInputStream) {
		Image loadedImage = ImageLoader.createImage(length, image);

		for (int i = 0; i < spriteArray.length; i++) {
			spriteArray[i].image = loadedImage;
		}
	}

	/**
	 * The record holds offsets, source x and y, size, pivot, a packed word and the duration. The
	 * packed word keeps frameIndex in its low 15 bits and mirror in its top bit: 0x8005 gives
	 * frameIndex 5 and mirror 1.
	 */
	void load(short[] data) {
		offsetX = data[0];
		offsetY = data[1];
		srcX = data[2];
		srcY = data[3];
		width = data[4];
		height = data[5];
		pivotX = data[6];
		pivotY = data[7];
		frameIndex = (short) (data[8] & 0x7FFF);
		frameDuration = data[9];
		// Masking to 16 bits first stops sign extension, so mirror comes out as 0 or 1 rather than
		// -1.
		mirror = (byte) ((data[8] & 0xFFFF) >>> 15);
	}

	public Sprite createVariant() {
		// wraps this sprite in a TintedSprite
		ImageLoader.flushCache();
		return new TintedSprite(this);
	}

	/**
	 * Plain frames return false; prepare checks only the first element to decide for the whole
	 * array.
	 */
	public boolean isNull() {
		return false;
	}
	
	/**
	 * Overridable per-frame hook; a plain frame does nothing.
	 */
	public void update(int n) {
		
	}
	
	/**
	 * Empty arrays, and arrays whose first frame reports isNull, are left unchanged.
	 */
	public static void prepare(Sprite[] spriteArray) {
		if(spriteArray.length <= 0) {
			return;
		}
		
		if(spriteArray[0].isNull()) {
			return;
		}
		
		for(int i = 0; i < spriteArray.length; i++) {
			spriteArray[i] = spriteArray[i].createVariant();
		}
	}

	Sprite() {
	}
}
