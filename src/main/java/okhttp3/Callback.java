package okhttp3;

import java.io.IOException;

public interface Callback {

    /**
     * Receives the call that failed with its I/O error.
     */
    void onFailure(Call call, IOException e);

    /**
     * Receives the call's response when it succeeded; the receiver closes its body.
     */
    void onResponse(Call call, Response response) throws IOException;
}
