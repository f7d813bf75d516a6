/** Holder of the one title menu. */
final class AppScreens {
    static TitleMenu instance;

    private AppScreens() {
    }
}
