// Stand-in for the ads service's ad size, which is not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public AdSize(int width, int height) {
    }
}
