// Stand-in for support-v13's ActivityCompat, which no registry here serves: support-v4's does the work.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
