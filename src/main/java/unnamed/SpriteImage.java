/*
 * Holds one decoded image and its size, cleared by destroy before each load.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Raw source image record.
 */
public class SpriteImage
{
	public Image image;
	public short width;
	public short height;
  
  public SpriteImage() {
      this.destroy();
  }
  
  public void destroy() {
      this.image = null;
      this.width = 0;
      this.height = 0;
  }
  
  /**
   * Clears first, so a failed load leaves an empty record and returns false. The raw bytes pass
   * through BaseCanvas.unpack before ImageLoader.createImage, and the size is copied as shorts.
   */
  public boolean loadImage(final int index, final Object fallback) {
      this.destroy();
      byte[] data = ImageLoader.readRaw(index);
      BaseCanvas.unpack(data);
      this.image = ImageLoader.createImage(index, data);
      if (this.image != null) {
          this.width = (short)this.image.getWidth();
          this.height = (short)this.image.getHeight();
          return true;
      }
      return false;
  }
}
