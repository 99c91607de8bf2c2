package app.weldefen.net;

/**
 * Checks only that its argument is non-null. A null String ends in a throw, and anything else
 * returns null.
 */
public final class ParamNullCheck extends c.g.b.c_2 implements c.g.a.a_2 {
    public static final ParamNullCheck INSTANCE = new ParamNullCheck();

    @Override
    public Object b(Object text) {
        if ((String) text == null) {
            c.g.b.b_2.f("<anonymous parameter 0>");
            throw null;
        }
        return null;
    }

    public ParamNullCheck() {
        super(1);
    }
}
