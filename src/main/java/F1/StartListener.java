/*
 * InvokeListener implements it, resolving or rejecting an Invoke from the reported error.
 */
package F1;

/**
 * Settles a pending start: null when the service is running, else the error message.
 */
public interface StartListener {
    void d(String error);
}
