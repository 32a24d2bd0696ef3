package n.a.b;

/** Stand-in for the shrunk type of OSportApplciation's static field "realm", which nothing sets or reads. */
public class a {
}
