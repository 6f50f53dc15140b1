package listener;

/**
 * Marks the activity that hosts the game screen.
 */
public interface ActivityCallbacks {
}
