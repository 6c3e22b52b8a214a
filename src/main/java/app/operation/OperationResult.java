/*
 * Two callbacks: one for a result value on success, one for an error object with a message.
 */
package app.operation;

/**
 * Receives the outcome of an operation.
 */
public interface OperationResult {

    void onSuccess(Object result);

    void onError(Object error, String message);
}
