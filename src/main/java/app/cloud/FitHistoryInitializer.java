/*
 * Zero-argument Kotlin function whose invoke creates a new FitHistory; FitHistory's static block
 * uses its shared instance.
 */
package app.cloud;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * FitHistory instance initializer
 */

public final class FitHistoryInitializer extends Lambda implements Function0 {

    public static final FitHistoryInitializer instance = new FitHistoryInitializer();

    public FitHistoryInitializer() {
        // Zero is the function's arity: invoke takes no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        // FitHistory instance
        return new FitHistory();
    }

}
