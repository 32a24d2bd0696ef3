package b.i.a.b.g;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the FitnessOptions builder (obfuscated name): collects the scopes (a_4) the app asks for. */
public final class b_2 {
    public final Set<Scope> a_4 = new HashSet<>();

    public b_2(Void unused) {
    }

    /** addDataType */
    public b_2 a(DataType dataType, int access) {
        a_4.add(dataType.scope(access));
        return this;
    }
}
