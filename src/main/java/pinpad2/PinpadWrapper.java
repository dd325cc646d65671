package pinpad2;

import com.alnolix.lar.bc.PinpadOutputHandler;

/**
 * Forwards every call unchanged, except that handler arguments are wrapped in
 * SafePinpadOutputHandler. A null or throwing handler therefore never throws back into the
 * delegate.
 */
public class PinpadWrapper extends q2.a_2 {

    public final q2.a_2 delegate;

    /**
     * The delegate is not checked. A wrapper built with null throws NullPointerException on every
     * call.
     */
    public PinpadWrapper(q2.a_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * A null config gives null rather than a wrapper, so callers still need their own null check.
     */
    public static q2.a_2 wrap(q2.a_2 config) {
        return config == null ? null : new PinpadWrapper(config);
    }

    @Override public int A() {
        return this.delegate.A();
    }

    @Override public int B(String id, PinpadOutputHandler queryPinResponseHandler) {
        // Wrapping turns a null handler into the no-op handler, and the same holds for every
        // handler-taking method below.
        return this.delegate.B(id, SafePinpadOutputHandler.wrap(queryPinResponseHandler));
    }

    @Override public int C() {
        return this.delegate.C();
    }

    @Override public int D(String path, Object data) {
        return this.delegate.D(path, data);
    }

    @Override public int E() {
        return this.delegate.E();
    }

    @Override public int F(String id) {
        return this.delegate.F(id);
    }

    @Override public int G(String id) {
        return this.delegate.G(id);
    }

    @Override public void a() {
        this.delegate.a();
    }

    @Override public int c(String id) {
        return this.delegate.c(id);
    }

    @Override public boolean d() {
        return this.delegate.d();
    }

    @Override public int e(String path, PinpadOutputHandler handler) {
        return this.delegate.e(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int f() {
        return this.delegate.f();
    }

    @Override public int g(String id) {
        return this.delegate.g(id);
    }

    @Override public q2.b_2 h(String id) {
        return this.delegate.h(id);
    }

    @Override public int i(String id) {
        return this.delegate.i(id);
    }

    @Override public int j(String path) {
        return this.delegate.j(path);
    }

    @Override public q2.b_2 k(String id) {
        return this.delegate.k(id);
    }

    @Override public q2.b_2 l(String path) {
        return this.delegate.l(path);
    }

    @Override public q2.b_2 m(String path, String data) {
        return this.delegate.m(path, data);
    }

    @Override public int n(String path, PinpadOutputHandler handler) {
        return this.delegate.n(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int p(String path, PinpadOutputHandler handler) {
        return this.delegate.p(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public q2.b_2 q(String path) {
        return this.delegate.q(path);
    }

    @Override public q2.b_2 r(String id) {
        return this.delegate.r(id);
    }

    @Override public int s(PinpadOutputHandler handler) {
        return this.delegate.s(SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int t(String path, PinpadOutputHandler handler) {
        return this.delegate.t(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public q2.b_2 w(String value) {
        return this.delegate.w(value);
    }

    @Override public int x(String path, PinpadOutputHandler handler) {
        return this.delegate.x(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int y(String path, String value, String arg1, PinpadOutputHandler handler) {
        return this.delegate.y(path, value, arg1, SafePinpadOutputHandler.wrap(handler));
    }
}
