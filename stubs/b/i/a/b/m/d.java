package b.i.a.b.m;

/**
 * Stand-in for the Play services OnCompleteListener (obfuscated name): told once when a task has
 * completed, successfully or not.
 */
public interface d<T> {
    void a(i_2<T> task);
}
