package q.b;

/** Shrinker alias of io.realm.RealmModel. */
public interface x_2 extends io.realm.RealmModel {
}
