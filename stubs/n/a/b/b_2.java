package n.a.b;

/** Stand-in for the shrunk type of OSportApplciation's static field "realmConfiguration", which nothing sets or reads. */
public class b_2 {
}
