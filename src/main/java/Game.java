/** Holder of the one game screen. */
final class Game {
    static GameScreen screen;

    private Game() {
    }
}
