package com.miui.home.launcher.assistant.util;

/**
 * Exposes a wrapped {@link NowOrLater} of A as one of B, converting values with {@link #get}.
 */
public abstract class NowOrLaterWrapper<A, B> implements NowOrLater<B> {
    private final NowOrLater<A> mWrapped;

    public NowOrLaterWrapper(NowOrLater<A> wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public void getLater(final Consumer<? super B> consumer) {
        mWrapped.getLater(new Consumer<A>() {
            @Override
            public boolean consume(A a) {
                // Conversion runs when the wrapped source delivers; the consumer's result is
                // passed back unchanged.
                return consumer.consume(NowOrLaterWrapper.this.get(a));
            }
        });
    }
    @Override
    public B getNow() {
        // Valid only when the wrapped haveNow is true.
        return get(mWrapped.getNow());
    }

    @Override
    public boolean haveNow() {
        return mWrapped.haveNow();
    }

    abstract public B get(A now);
}
