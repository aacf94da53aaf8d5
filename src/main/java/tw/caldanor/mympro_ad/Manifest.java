/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package tw.caldanor.mympro_ad;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tw.caldanor.mympro_ad.permission.C2D_MESSAGE";
    }
}
