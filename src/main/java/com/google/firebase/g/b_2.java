package com.google.firebase.g;

import java.io.IOException;

/**
 * IOException with a fixed message, used to report a cancelled operation.
 */
final class b_2 extends IOException {
    b_2() {
        super("The operation was canceled.");
    }
}
