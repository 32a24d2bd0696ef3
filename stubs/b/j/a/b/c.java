// Stand-in for HTextView under its shrunk name: the step that starts an evaporate animation to a text.
package b.j.a.b;

public class c implements Runnable {
    private final d animator;
    private final CharSequence text;

    public c(d animator, CharSequence text) {
        this.animator = animator;
        this.text = text;
    }

    @Override
    public void run() {
        animator.animateText(text);
    }
}
