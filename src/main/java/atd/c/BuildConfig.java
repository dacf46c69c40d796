package atd.c;

import java.net.HttpURLConnection;

final class BuildConfig extends ConnectionConfigurator {
    private static int index = 0;
    private static int state = 1;

    @Override // atd.network.ConnectionConfigurator
    final HttpURLConnection configureConnection(HttpURLConnection httpURLConnection) {
        // Opaque counter arithmetic: state becomes (index + 65) % 128, then (index + 111) % 128.
        int current = index;
        int negativeStep = 0x41 & ~-1 | ~0 & ~65;
        int partial = ((current | -negativeStep) << 1) - (current ^ -negativeStep);
        int minusOne = -1;
        int next = (partial & minusOne) + (partial | minusOne);
        state = next % 128;
        if (next % 2 == 0) {
        }
        int currentAgain = index;
        int negativeOffset = -111;
        int offset = -negativeOffset;
        int sum = (currentAgain & ~offset | offset & ~currentAgain) + ((currentAgain & -negativeOffset) << 1);
        state = sum % 128;
        if (sum % 2 == 0) {
        }
        return httpURLConnection;
    }
}
