/*
 * Checks the order of the logos by comparing the screen's centre pixel with the top-left pixel of
 * each logo image, first while IntroScreen.phase is 2, then while it is 1.
 */
package unnamed;

import org.junit.Test;

public class LogoTest
{
  static int colour(int image)
  {
    int rgb[] = new int[1];
    ImageLoader.getImage(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void clientLogoFirstThenTheZapakPublisherLogo() throws Exception
  {
    Phone.start("CLIENT-LOGO-ENABLE", "true", "IsZapaKLogoEnable", "true", "GluLogoEnabled", "true");
    // GluLogoEnabled: client logo 1024, not 3073; IsZapaKLogoEnable: publisher logo 2050, not 2048
    Phone.waitFor(() -> IntroScreen.phase == 2 && Phone.pixel(120, 160) == colour(1024));
    Phone.waitFor(() -> IntroScreen.phase == 1 && Phone.pixel(120, 160) == colour(2050));
  }
}
