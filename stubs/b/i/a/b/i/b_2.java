package b.i.a.b.i;

import com.google.android.gms.location.LocationCallback;

/** Stand-in for the Play services LocationCallback under its obfuscated name. */
public abstract class b_2 extends LocationCallback {
}
