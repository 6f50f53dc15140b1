package listener;

/**
 * Told the game time on every tick of the running timer.
 */
public interface TimerListener {
    void updateTimer(int time);
}
