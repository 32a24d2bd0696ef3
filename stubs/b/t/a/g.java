// Stand-in for RxPermissions under its shrunk name: the transformer that turns each trigger into the
// answers (e) for its permissions.
package b.t.a;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class g implements ObservableTransformer<Object, Object> {
    private final j_2 permissions;
    private final String[] names;

    public g(j_2 permissions, String[] names) {
        this.permissions = permissions;
        this.names = names;
    }

    @Override
    public ObservableSource<Object> apply(Observable<Object> upstream) {
        return upstream.flatMap(trigger -> permissions.request(names));
    }
}
