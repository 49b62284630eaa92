// Stand-in for the ad service's AdListener, under the member names the app overrides: a() on
// close, d() on load, I(), c() and e() for the other ad events.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void I() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
