/*
 * Copies a sprite's pixel region into its own ARGB buffer and draws it with drawPixels, applying
 * the requested alpha and palette value lazily at draw time. update only stores alpha; drawAt
 * compares the stored values with appliedAlpha and appliedScale and rewrites the buffer only when
 * they differ.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite copy drawn from its own pixel buffer, with alpha support.
 */
class TintedSprite extends Sprite
{
  /**
   * alpha is read unsigned: -1 means 255, which is fully opaque, and 0 means draw nothing.
   * appliedAlpha starts at 0, which marks the buffer as not yet prepared.
   */
  private byte alpha;
  private byte appliedAlpha;
  private byte appliedScale;
  private int[] pixels;
  private byte[] alphaMask;
  
  TintedSprite(final Sprite source) {
      this.alpha = -1;
      source.copyTo(this);
      this.init(source);
  }
  
  private TintedSprite() {
      this.alpha = -1;
  }
  
  private void init(final Sprite source) {
      ImageLoader.flushCache();
      this.pixels = new int[this.width * this.height];
      BaseCanvas.copyPixels(source.image, this.pixels, 0, this.width, source.srcX, source.srcY, this.width, this.height);
  }
  
  private void applyAlpha() {
      if (this.alpha == 0) {
          return;
      }
      // On first preparation an opaque request needs no change; otherwise the buffer is normalised
      // and marked as being at alpha 255.
      if (this.appliedAlpha == 0) {
          if ((this.alpha & 0xFF) == 0xFF) {
              return;
          }
          this.buildAlphaMask();
          this.appliedAlpha = -1;
      }
      if (this.alphaMask != null) {
          // The new alpha is mask × (alpha + 1) / 256 in the top byte. For mask 255 and alpha 128,
          // 255 × 129 = 0x807F, so the top byte becomes 0x80.
          final int alphaFactor = (this.alpha & 0xFF) + 1 << 16;
          for (int i = this.pixels.length - 1; i >= 0; --i) {
              this.pixels[i] = ((this.alphaMask[i] & 0xFF) * alphaFactor & 0xFF000000) | (this.pixels[i] & 0xFFFFFF);
          }
      }
      else {
          // Without a mask, every non-key pixel holds appliedAlpha in its top byte, so XOR with
          // (alpha ^ appliedAlpha) turns it into alpha; going from 255 to 64 XORs with 0xBF.
          // Key-colour pixels keep zero alpha.
          final int alphaFactor = (this.alpha ^ this.appliedAlpha) << 24;
          for (int i = this.pixels.length - 1; i >= 0; --i) {
              if (this.pixels[i] != 16711935) {
                  int[] pixels = this.pixels;
                  int n = i;
                  pixels[n] ^= alphaFactor;
              }
          }
      }
      this.appliedAlpha = this.alpha;
  }
  
  private void buildAlphaMask() {
      // Any pixel whose alpha is neither 0 nor 255 makes the sprite keep a per-pixel alpha mask;
      // otherwise every pixel becomes either fully opaque or the key colour.
      int hasPartialAlpha = 0;
      for (int i = this.pixels.length - 1; i >= 0; --i) {
          int alphaValue = this.pixels[i] >>> 24;
          if (alphaValue != 0 && alphaValue != 255) {
              hasPartialAlpha = 1;
              break;
          }
      }
      if (hasPartialAlpha != 0) {
          this.alphaMask = new byte[this.pixels.length];
          for (int i = this.pixels.length - 1; i >= 0; --i) {
              this.alphaMask[i] = (byte)(this.pixels[i] >>> 24);
          }
      }
      else {
          // fully transparent pixels become the magenta key color
          for (int i = this.pixels.length - 1; i >= 0; --i) {
              if ((this.pixels[i] & 0xFF000000) != 0x0) {
                  this.pixels[i] = (int)(0xFF000000 | (this.pixels[i] & 0xFFFFFF));
              }
              else {
                  this.pixels[i] = 16711935;
              }
          }
      }
  }
  
  public void draw(final Graphics g, final int x, final int y, final int palette) {
      if (this.alpha == 0) {
          return;
      }
      this.drawAt(g, x + this.getOffsetX(palette), y + this.getOffsetY(palette), palette);
  }
  
  private void drawAt(final Graphics g, final int x, final int y, final int palette) {
      // The palette is applied before alpha, and each is redone only when the requested value
      // differs from the applied one.
      if (this.appliedScale != palette) {
          this.applyPalette(palette);
      }
      if (this.alpha != this.appliedAlpha) {
          this.applyAlpha();
      }
      BaseCanvas.drawPixels(g, this.pixels, 0, this.width, x, y, this.width, this.height, true);
  }
  
  public void update(final int alpha) {
      this.alpha = (byte)alpha;
  }
  
  public Sprite createVariant() {
      // Returns this instance itself, so callers share its buffer and alpha state.
      return this;
  }
  
  private void applyPalette(final int palette) {
      // Passes appliedScale XOR palette to the inherited transforms, and the mask gets the same
      // transform as the pixels.
      transformInts(this.pixels, this.width, this.height, (int)(this.appliedScale ^ palette));
      if (this.alphaMask != null) {
          transformBytes(this.alphaMask, this.width, this.height, (int)(this.appliedScale ^ palette));
      }
      this.appliedScale = (byte)palette;
  }
  
  public final boolean isNull() {
      return true;
  }
}
