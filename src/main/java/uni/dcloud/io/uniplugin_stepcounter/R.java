package uni.dcloud.io.uniplugin_stepcounter;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0f001c;
        public static final int title_notification_bar = 0x7f0f0223;
    }
}
