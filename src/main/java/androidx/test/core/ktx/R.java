package androidx.test.core.ktx;

public final class R {
    private R() {}

    public static final class style {
        public static int WhiteBackgroundDialogTheme = 2131886862;
        public static int WhiteBackgroundTheme = 2131886863;
        private style() {}
    }
}
