/**
 * Holds one SmsSendScreen built when this class initialises.
 */
final class ScreenHolder {
    static final SmsSendScreen smsScreen = new SmsSendScreen();

    private ScreenHolder() {
    }
}
