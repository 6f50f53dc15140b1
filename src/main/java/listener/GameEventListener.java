package listener;

/**
 * Told when the game is won and when a wrong value is entered.
 */
public interface GameEventListener {
    void onGameWon();

    void onMistake(int count);
}
