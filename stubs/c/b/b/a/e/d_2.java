// Stand-in for the media player library's cache (not served on Maven Central): PlayerService makes
// one from a context, a user agent and an evictor, and uses none of its members.
package c.b.b.a.e;

import android.content.Context;

public class d_2 {

    public d_2(Context context, String userAgent, c_2 evictor) {
    }
}
