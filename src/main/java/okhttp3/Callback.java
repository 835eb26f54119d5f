package okhttp3;

import java.io.IOException;

public interface Callback {

    /**
     * Receives the call that failed with its I/O error.
     */
    void onFailure(Call call, IOException e);
}
