package tw.caldanor.mympro_ad;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
