/*
 * Subclass of i_2, typed by TranscodeType, whose overrides forward to the superclass and cast back
 * to GlideRequest so chained calls stay on this type. GlideRequests creates instances through its
 * l method. Several overrides reroute rather than mirror: E goes to F, a goes to super.y_3, clone
 * goes to c_4, and j sets field t and returns this with no super call.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import e.c.a.g_2;
import e.c.a.i_2;
import e.c.a.j_2;
import e.c.a.k_2;
import e.c.a.o.m;
import e.c.a.o.n;
import e.c.a.o.w.c.l;
import e.c.a.s.e_2;

public class GlideRequest<TranscodeType> extends i_2 implements Cloneable {
    /**
     * All four arguments go unchanged to the superclass constructor; GlideRequests passes its own
     * fields b and c, with itself as requestManager.
     */
    public GlideRequest(e.c.a.c_2 glide, j_2 requestManager,
            Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public i_2 E(Object model) {
        // Calls F on this object rather than super.E, so any override of F takes part.
        return (GlideRequest) F(model);
    }

    @Override
    public i_2 H(k_2 transitionOptions) {
        return (GlideRequest) super.H(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> c_4() {
        return (GlideRequest) super.c_4();
    }

    @Override
    public e.c.a.s.a a(e.c.a.s.a options) {
        // a is routed to super.y_3, the same target as the y_3 override below, so both names take
        // the same path.
        return (GlideRequest) super.y_3(options);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns c_4(), which already casts to GlideRequest, so clone yields the same type
        // without going through Object.clone.
        return c_4();
    }

    @Override
    public e.c.a.s.a d(Class resourceClass) {
        return (GlideRequest) super.d(resourceClass);
    }

    @Override
    public e.c.a.s.a e(e.c.a.o.u.k_2 strategy) {
        return (GlideRequest) super.e(strategy);
    }

    @Override
    public e.c.a.s.a f(l strategy) {
        return (GlideRequest) super.f(strategy);
    }

    @Override
    public e.c.a.s.a g(int resourceId) {
        return (GlideRequest) super.g(resourceId);
    }

    @Override
    public e.c.a.s.a h(Drawable drawable) {
        return (GlideRequest) super.h(drawable);
    }

    @Override
    public e.c.a.s.a j() {
        // Sets t and returns this directly; unlike the other overrides, there is no super call.
        t = true;
        return this;
    }

    @Override
    public e.c.a.s.a k() {
        return (GlideRequest) super.k();
    }

    @Override
    public e.c.a.s.a l() {
        return (GlideRequest) super.l();
    }

    @Override
    public e.c.a.s.a m() {
        return (GlideRequest) super.m();
    }

    @Override
    public e.c.a.s.a o(int width, int height) {
        return (GlideRequest) super.o(width, height);
    }

    @Override
    public e.c.a.s.a p(g_2 priority) {
        return (GlideRequest) super.p(priority);
    }

    @Override
    public e.c.a.s.a r(n option, Object value) {
        return (GlideRequest) super.r(option, value);
    }

    @Override
    public e.c.a.s.a s(m key) {
        return (GlideRequest) super.s(key);
    }

    @Override
    public e.c.a.s.a t(boolean flag) {
        return (GlideRequest) super.t(flag);
    }

    @Override
    public e.c.a.s.a w(boolean flag) {
        return (GlideRequest) super.w(flag);
    }

    @Override
    public i_2 x(e_2 listener) {
        return (GlideRequest) super.x(listener);
    }

    @Override
    public i_2 y_3(e.c.a.s.a options) {
        return (GlideRequest) super.y_3(options);
    }
}
