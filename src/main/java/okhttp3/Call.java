/*
 * Declares a request that can run synchronously or with a callback.
 */
package okhttp3;

public interface Call {
    Request request();

    void enqueue(Callback responseCallback);

    Response execute();
}
