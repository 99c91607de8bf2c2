/*
 * Singleton one-argument Kotlin function that only rejects a null String argument and otherwise
 * does nothing.
 */
package app.weldefen.net;

public final class ParamNullCheck extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    public static final ParamNullCheck INSTANCE = new ParamNullCheck();

    @Override
    public kotlin.Unit invoke(String text) {
        // A null argument throws here; any other value is ignored.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<anonymous parameter 0>");
        return null;
    }

    public ParamNullCheck() {
        super(1);
    }
}
