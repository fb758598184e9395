/*
 * Runnable that resets Prefs.currentScreen and the menu index, switches to screen 1, then asks the
 * platform to open GameMIDlet.upsellUrl; any exception is only printed.
 */
package unnamed;

import main.GameMIDlet;

/**
 * Background task that switches screens and opens a platform URL.
 */
class UrlOpenTask implements Runnable
{
    final Prefs owner;
    
    UrlOpenTask(final Prefs owner) {
        this.owner = owner;
    }
    
    public void run() {
        try {
            Prefs.currentScreen    = 0;
            GameScreen.lastMenuIndex   = 1;
            this.owner.setScreen(1, true);
            ((BaseCanvas)this.owner.engine).platformRequest(GameMIDlet.upsellUrl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
