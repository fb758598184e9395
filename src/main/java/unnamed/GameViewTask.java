package unnamed;

import main.GameMIDlet;

/**
 * Background task that goes back to the menu and opens the buy-the-game URL.
 */
class GameViewTask implements Runnable
{
    final GameView owner;

    GameViewTask(final GameView owner) {
        this.owner = owner;
    }

    /**
     * Resets the menu positions before switching so the menu opens at its first entry, then opens
     * the purchase URL.
     */
    public void run() {
        try {
            Prefs.currentScreen    = 0;
            GameScreen.lastMenuIndex   = 0;
            this.owner.setScreen(1, true);
            ((BaseCanvas)this.owner.canvas).platformRequest(GameMIDlet.buyGameUrl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
