/*
 * Base class for the operation handlers. onMessage turns the decoded argument list into a call to
 * call, wraps what comes back in the reply envelope, and turns any exception into the error
 * envelope. Subclasses only implement call and switch on index.
 */
package app.webview;

import app.messaging.Messenger;
import app.secure.SecureStorageHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shared part of the channel handlers: the message is the argument list, the index picks the
 * operation, and the reply is [result], or [exception class name, message, null] when the
 * operation throws.
 */
public abstract class ApiHandler implements SecureStorageHolder.Handler {

    /** Returned by call when the result is passed to later instead. */
    protected static final Object PENDING = new Object();

    public final ProxyApi api;
    public final int index;

    protected ApiHandler(ProxyApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, Messenger.Reply<Object> reply) {
        // Every success reply, whether immediate or deferred, goes through this wrapper, so a null
        // result still arrives as the one-element list [null].
        Messenger.Reply<Object> result = value -> reply.reply(Collections.singletonList(value));
        try {
            Object value = call((List<?>) message, result);
            // PENDING is compared by identity. A subclass that returns it must call later itself,
            // or no success reply is sent.
            if (value != PENDING) {
                result.reply(value);
            }
        } catch (Exception e) {
            reply.reply(Arrays.asList(e.getClass().getName(), e.getMessage(), null));
        }
    }

    /**
     * Runs operation index on args and returns its result (null for none), or returns PENDING
     * and hands the result to later when it arrives.
     */
    protected abstract Object call(List<?> args, Messenger.Reply<Object> later) throws Exception;

    // Numbers may arrive as Long where Android takes an int.
    protected static int toInt(Object number) {
        // Keeps only the low 32 bits: a Long of 4294967297 becomes 1.
        return ((Number) number).intValue();
    }
}
