package observer;

/**
 * Redrawn after every change of the game.
 */
public interface Refreshable {
    void refresh();
}
