package tw.caldanor.mympro_ad;

public final class R {
    public static final class array {
        public static final int MyPlans=0x7f050000;
        public static final int MyPlansValues=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int fail=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int splash=0x7f020002;
        public static final int success=0x7f020003;
    }
    public static final class id {
        public static final int ad=0x7f080001;
        public static final int imageView1=0x7f080005;
        public static final int itemAbout=0x7f080007;
        public static final int itemPrefs=0x7f080006;
        public static final int mainLayout=0x7f080002;
        public static final int textView1=0x7f080004;
        public static final int webView1=0x7f080000;
        public static final int webView2=0x7f080003;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int main=0x7f030001;
        public static final int splash=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class string {
        public static final int MyPlan=0x7f060007;
        public static final int app_name=0x7f060000;
        public static final int flagNP=0x7f060009;
        public static final int gcm_deleted=0x7f06000e;
        public static final int gcm_error=0x7f06000f;
        public static final int gcm_message=0x7f06000d;
        public static final int gcm_recoverable_error=0x7f060010;
        public static final int gcm_registered=0x7f06000b;
        public static final int gcm_unregistered=0x7f06000c;
        public static final int mobileNumber=0x7f060003;
        public static final int mobilePasswd=0x7f060005;
        public static final int server_register_error=0x7f060013;
        public static final int server_registered=0x7f060012;
        public static final int server_registering=0x7f060011;
        public static final int server_unregister_error=0x7f060015;
        public static final int server_unregistered=0x7f060014;
        public static final int summaryMobileNumber=0x7f060004;
        public static final int summaryMobilePasswd=0x7f060006;
        public static final int summaryMyPlan=0x7f060008;
        public static final int summaryflagNP=0x7f06000a;
        public static final int titleAbout=0x7f060002;
        public static final int titlePrefs=0x7f060001;
    }
    public static final class xml {
        public static final int prefs=0x7f040000;
    }
}
