// Stand-in for the media player library's util (not served on Maven Central): a(Context, String)
// gives the user agent for an application name.
package c.b.b.a.f;

import android.content.Context;
import android.os.Build;

public class e_2 {

    public static String a(Context context, String applicationName) {
        return applicationName + " (" + context.getPackageName() + "; Android " + Build.VERSION.RELEASE + ")";
    }
}
