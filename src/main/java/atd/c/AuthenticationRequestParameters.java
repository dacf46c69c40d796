/*
 * Builds an HttpURLConnection from a request object, optionally sends a request body, and turns
 * the status, headers, message and body into an HttpResponse. Every step goes through the static
 * getDeviceData dispatcher. The caller packs the operands into an Object array, with the instance
 * first for instance steps, and a switch over the integer arguments picks the implementation.
 * Subclasses supply the connect and read timeouts, and each instance holds one ConnectionFactory
 * that opens all of its connections. Checked IOExceptions raised inside the dispatcher are
 * rethrown unchanged through sneakyThrow.
 */
package atd.c;

import atd.ad.ChallengeStatusHandler;
import atd.ad.InitializeResultSuccess;
import atd.seed.SeedSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends a request over an {@link HttpURLConnection} and reads the response.
 */
public abstract class AuthenticationRequestParameters {

    /**
     * Opens the connection for a request URL.
     */
    private final ConnectionFactory urlFactory = new BuildConfig();

    /**
     * @return the connect timeout in milliseconds.
     */
    protected abstract int getSDKTransactionID();

    /**
     * @return the read timeout in milliseconds.
     */
    protected abstract int getSDKReferenceNumber();

    /**
     *
     * @param sdkTransactionItem ChallengeResultCompleted
     * @return HttpResponse
     * @throws IOException
     */
    protected final HttpResponse execute(
            final ChallengeResultCompleted sdkTransactionItem) throws IOException {
        // Packs the receiver and the request so that a static implementation can use both; the
        // dispatcher's casts expect the instance at index 0 and the request at index 1.
        Object[] args = {this, sdkTransactionItem};
        // These two keys are fetched before the call, while the other key slots are filled during
        // argument evaluation, left to right, so each slot gets the value from its own call.
        int firstKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        int secondKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        // The constant products are int expressions that wrap in 32-bit arithmetic; together with
        // the keys they decide which case of getDeviceData runs, and the result is cast to this
        // method's return type.
        return (HttpResponse) getDeviceData(781295215 * 1801857421, -781295215 * -989354016,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber(), firstKey, args, secondKey,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber());
    }

    /**
     *
     * @param sdkTransactionItem ChallengeResultCompleted
     * @return HttpURLConnection
     * @throws IOException
     */
    private HttpURLConnection openConnection(
            final ChallengeResultCompleted sdkTransactionItem)
      throws IOException {
        // Same packing as in execute: instance first, request second, matching the casts in the
        // two-argument cases of the dispatcher.
        Object[] args = {this, sdkTransactionItem};
        int firstKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        int secondKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        return (HttpURLConnection) getDeviceData(1014494505 * 792012112, -1014494505 * 1526609694,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber(), firstKey, args, secondKey,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber());
    }

    /**
     *
     * @param httpUrlConnectionItem HttpURLConnection
     * @return HttpResponse
     * @throws IOException
     */
    private static HttpResponse readResponse(
            final HttpURLConnection httpUrlConnectionItem)
            throws IOException {
        // Only the connection is packed, because this helper is static and needs no instance.
        Object[] args = {httpUrlConnectionItem};
        int firstKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        int secondKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        return (HttpResponse) getDeviceData(-551921155 * 1204481340, 551921155 * 1204481340,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber(), firstKey, args, secondKey,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber());
    }

    /**
     *
     * @param inputStreamItem InputStream
     * @return byte[]
     * @throws IOException
     */
    private static byte[] readStream(
            final InputStream inputStreamItem)
            throws IOException {
        // The stream is passed on unchanged, including null, so the case that runs must cope with
        // a missing stream.
        Object[] args = {inputStreamItem};
        int firstKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        int secondKey = ChallengeStatusHandler.Keys.getSDKReferenceNumber();
        return (byte[]) getDeviceData(-261983197 * 1198953207, 261983197 * -153438356,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber(), firstKey, args, secondKey,
                ChallengeStatusHandler.Keys.getSDKReferenceNumber());
    }

    /**
     *
     * @param httpUrlConnectionItem HttpURLConnection
     * @return HttpResponse
     * @throws IOException
     */
    private static HttpResponse readResponseData(
            final HttpURLConnection httpUrlConnectionItem)
            throws IOException {
        // The builder variable is replaced by each step's return value, so every later step works
        // on the builder the previous step produced.
        HttpResponse.Builder getResponseDataItem = new HttpResponse.Builder();

        // getResponseCode sends the request if that has not happened yet and blocks until the
        // status line arrives; a network failure surfaces here as IOException.
        int responseCode = httpUrlConnectionItem.getResponseCode();
        Object[] codeArgs = {getResponseDataItem, responseCode};
        // Two seeds are drawn up front and passed in swapped slots (second, then last), while the
        // first and sixth slots draw fresh seeds during argument evaluation, so each step uses
        // four seeds.
        int firstSeed = SeedSource.nextSeed();
        int secondSeed = SeedSource.nextSeed();
        getResponseDataItem = (HttpResponse.Builder) HttpResponse.Builder.getDeviceData(SeedSource.nextSeed(),
                secondSeed, -304503057 * 1237988345, 304503057 * 316777435, codeArgs,
                SeedSource.nextSeed(), firstSeed);

        // HttpURLConnection maps each header name to a list of values, and the map may hold an
        // entry with a null key for the status line.
        Map headerFields = httpUrlConnectionItem.getHeaderFields();
        Object[] headerArgs = {getResponseDataItem, headerFields};
        firstSeed = SeedSource.nextSeed();
        secondSeed = SeedSource.nextSeed();
        getResponseDataItem = (HttpResponse.Builder) HttpResponse.Builder.getDeviceData(SeedSource.nextSeed(),
                secondSeed, 1722481043 * 1902752907, -1722481043 * 1948356282, headerArgs,
                SeedSource.nextSeed(), firstSeed);

        // getResponseMessage may return null when the server sends no reason phrase; it is passed
        // on as is.
        String responseMessage = httpUrlConnectionItem.getResponseMessage();
        Object[] messageArgs = {getResponseDataItem, responseMessage};
        firstSeed = SeedSource.nextSeed();
        secondSeed = SeedSource.nextSeed();
        getResponseDataItem = (HttpResponse.Builder) HttpResponse.Builder.getDeviceData(SeedSource.nextSeed(),
                secondSeed, 1930803379 * -1728223011, -1930803379 * 314684002, messageArgs,
                SeedSource.nextSeed(), firstSeed);

        // The error stream is only set for failed requests; otherwise read the regular body.
        InputStream stream = httpUrlConnectionItem.getErrorStream();
        if (stream == null) {
            // On an error status getInputStream would throw, which is why the error stream is
            // tried first and this call is reached only when it is absent.
            stream = httpUrlConnectionItem.getInputStream();
        }
        // The whole body is loaded into memory before the builder receives it.
        byte[] toByteArray = readStream(stream);
        Object[] bodyArgs = {getResponseDataItem, toByteArray};
        firstSeed = SeedSource.nextSeed();
        secondSeed = SeedSource.nextSeed();
        // Unlike the earlier steps, this return value is not stored, so the build step below
        // receives the builder produced by the message step.
        HttpResponse.Builder.getDeviceData(SeedSource.nextSeed(),
                secondSeed, 712903485 * 394740371, -712903485 * 1087156799, bodyArgs,
                SeedSource.nextSeed(), firstSeed);

        // In the last step only the builder is passed, and the dispatcher's result is cast to
        // HttpResponse.
        Object[] buildArgs = {getResponseDataItem};
        firstSeed = SeedSource.nextSeed();
        secondSeed = SeedSource.nextSeed();
        return (HttpResponse) HttpResponse.Builder.getDeviceData(SeedSource.nextSeed(),
                secondSeed, 2078754179 * -1573165919, -2078754179 * -1573165919, buildArgs,
                SeedSource.nextSeed(), firstSeed);
    }

    /**
     *
     * @param inputStreamItem InputStream
     * @return byte[], or null if there is no stream
     * @throws IOException
     */
    private static byte[] readFully(
            final InputStream inputStreamItem)
            throws IOException {
        // A missing stream yields null rather than an empty array, so callers can tell a missing
        // body from an empty one.
        if (inputStreamItem == null) {
            return null;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks; for example, a 3000-byte body takes reads of 1024, 1024 and
        // 952 bytes, then a fourth read returns -1 and the loop ends.
        final byte[] array = new byte[1024];
        int bytesRead = inputStreamItem.read(array);
        // read returns -1 at the end of the stream and never returns 0 for a non-empty buffer, so
        // this test stops only at the end.
        while (bytesRead > 0) {
            byteArrayOutputStream.write(array, 0, bytesRead);
            bytesRead = inputStreamItem.read(array);
        }
        // All bytes are already copied into the output buffer, so closing the stream here loses
        // nothing.
        inputStreamItem.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Dispatches to one of the implementations below; the target is derived from the arguments.
     */
    public static Object getDeviceData(int code, int xorOne, int xorTwo,
                                       int xor, Object[] objArr, int two, int tail) {
        // Only IOException is caught; any other exception thrown by a case passes through
        // unchanged.
        try {
            // The selector mixes all arguments with int arithmetic that wraps on overflow; only
            // the final value matters, and any value other than 1, 2 or 3 falls to the default
            // case.
            switch (1526988800 + -1219797419 * xorOne + -1219797419 * code
                    + 825712212 * (~(~xorOne | code) | ~(code | xor) | ~(~code | ~xor | xorOne))
                    + -1651424424 * (xorOne | ~(~code | ~xor))
                    + -825712212 * ~(xorOne | xor) + -2045509632 * two + -2135949312 * xorTwo + -953155584 * tail
                    + -430374912 * ((xorOne + code + two + -417414852 * xorTwo + 1247522396 * tail)
                    * (xorOne + code + two + -417414852 * xorTwo + 1247522396 * tail))
                    + 1709113344 * ((-476012450 + 184508743 * xorOne + 184508743 * code
                    + -996 * (~(~xorOne | code) | ~(code | xor) | ~(~code | ~xor | xorOne))
                    + 1992 * (xorOne | ~(~code | ~xor)) + 996 * ~(xorOne | xor)
                    + 184509739 * two + -953474796 * xorTwo + -288057996 * tail
                    + -839712768 * ((xorOne + code + two + -417414852 * xorTwo + 1247522396 * tail)
                    * (xorOne + code + two + -417414852 * xorTwo + 1247522396 * tail)))
                    * (-476012450 + 184508743 * xorOne + 184508743 * code
                    + -996 * (~(~xorOne | code) | ~(code | xor) | ~(~code | ~xor | xorOne))
                    + 1992 * (xorOne | ~(~code | ~xor)) + 996 * ~(xorOne | xor)
                    + 184509739 * two + -953474796 * xorTwo + -288057996 * tail
                    + -839712768 * ((xorOne + code + two + -417414852 * xorTwo + 1247522396 * tail)
                    * (xorOne + code + two + -417414852 * xorTwo + 1247522396 * tail))))) {
                // Each case casts the array slots to the types its target expects, so arguments
                // packed in another order fail with ClassCastException.
                case 1:
                    return readFully((InputStream) objArr[0]);
                case 2:
                    return configureConnection((AuthenticationRequestParameters) objArr[0], (ChallengeResultCompleted) objArr[1]);
                case 3:
                    return sendRequest((AuthenticationRequestParameters) objArr[0], (ChallengeResultCompleted) objArr[1]);
                default:
                    // The default case expects an HttpURLConnection at index 0.
                    return readResponseData((HttpURLConnection) objArr[0]);
            }
        } catch (IOException e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends,
            // and the caller still sees the original IOException.
            throw sneakyThrow(e);
        }
    }

    /**
     *
     * @param parametersItem AuthenticationRequestParameters
     * @param sdkTransactionItem ChallengeResultCompleted
     * @return HttpURLConnection
     * @throws IOException
     */
    private static Object configureConnection(
            final AuthenticationRequestParameters parametersItem,
            final ChallengeResultCompleted sdkTransactionItem) throws IOException {
        // The factory belongs to the instance, so every connection this object makes is opened the
        // same way.
        final ConnectionFactory urlFactory = parametersItem.urlFactory;
        Object[] urlArgs = {sdkTransactionItem};
        int firstId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        int secondId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        // The request yields a string through ChallengeResultCompleted.getSDKAppID, and the
        // factory opens the connection for that string.
        final HttpURLConnection httpUrlConnection = urlFactory.getDeviceData((String) ChallengeResultCompleted.getSDKAppID(
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID(),
                -1575435987 * 1559365857, firstId, 1575435987 * -2097819076, secondId, urlArgs,
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID()));

        Object[] methodArgs = {sdkTransactionItem};
        firstId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        secondId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        // The method has to be set before the connection is made; HttpURLConnection rejects a
        // change after connecting with ProtocolException.
        httpUrlConnection.setRequestMethod(((RequestMethod) ChallengeResultCompleted.getSDKAppID(
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID(),
                53279613 * 1070056784, firstId, -53279613 * 1070056784, secondId, methodArgs,
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID())).getSDKTransactionID());
        // Both timeouts come from the subclass; HttpURLConnection treats 0 as no timeout and
        // throws IllegalArgumentException for a negative value.
        httpUrlConnection.setConnectTimeout(parametersItem.getSDKTransactionID());
        httpUrlConnection.setReadTimeout(parametersItem.getSDKReferenceNumber());
        // Caching is turned off so that each call reaches the server instead of being served a
        // stored response.
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.setDoInput(true);

        Object[] outputArgs = {sdkTransactionItem};
        firstId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        secondId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        // The same RequestMethod lookup decides whether a body is sent; sendRequest repeats it
        // with the same constants, so both places agree.
        httpUrlConnection.setDoOutput(((RequestMethod) ChallengeResultCompleted.getSDKAppID(
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID(),
                53279613 * 1070056784, firstId, -53279613 * 1070056784, secondId, outputArgs,
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID())).getSDKAppID());

        Object[] headerArgs = {sdkTransactionItem};
        firstId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        secondId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
        // Extra headers arrive as a map from a name to a list of values; null means there are none
        // to add.
        final Map map = (Map) ChallengeResultCompleted.getSDKAppID(
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID(),
                -1730362473 * -1065213314, firstId, 1730362473 * -672249296, secondId, headerArgs,
                InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID());
        if (map != null) {
            final Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry entry = (Map.Entry) iterator.next();
                final String s2 = (String) entry.getKey();
                // Each value must be a List of Strings; any other type fails with
                // ClassCastException.
                final Iterator iterator2 = ((List) entry.getValue()).iterator();
                while (iterator2.hasNext()) {
                    // addRequestProperty keeps earlier values, so a name mapped to [a, b] sends
                    // both values rather than only the last.
                    httpUrlConnection.addRequestProperty(s2, (String) iterator2.next());
                }
            }
        }
        // The connection is returned unopened; sendRequest calls connect on it.
        return httpUrlConnection;
    }

    /**
     *
     * @param parametersItem AuthenticationRequestParameters
     * @param sdkTransactionItem ChallengeResultCompleted
     * @return HttpResponse
     * @throws IOException
     */
    private static Object sendRequest(
            final AuthenticationRequestParameters parametersItem,
            final ChallengeResultCompleted sdkTransactionItem) throws IOException {
        // Declared outside the try so that the finally block can disconnect whatever was opened;
        // it stays null if opening fails.
        HttpURLConnection httpUrlConnection = null;
        try {
            httpUrlConnection = parametersItem.openConnection(sdkTransactionItem);
            // Connecting before getOutputStream works because doOutput and the method were already
            // set during configuration.
            httpUrlConnection.connect();
            Object[] outputArgs = {sdkTransactionItem};
            int firstId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
            int secondId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
            boolean doOutput = ((RequestMethod) ChallengeResultCompleted.getSDKAppID(
                    InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID(),
                    53279613 * 1070056784, firstId, -53279613 * 1070056784, secondId, outputArgs,
                    InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID())).getSDKAppID();
            // Only requests whose method carries a body write one; the others go straight to
            // reading the response.
            if (doOutput) {
                final OutputStream outputStream = httpUrlConnection.getOutputStream();
                Object[] bodyArgs = {sdkTransactionItem};
                firstId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
                secondId = InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID();
                outputStream.write((byte[]) ChallengeResultCompleted.getSDKAppID(
                        InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID(),
                        -883948523 * 679369108, firstId, 883948523 * -2137434147, secondId, bodyArgs,
                        InitializeResultSuccess.AuthenticationRequestParameters.getSDKTransactionID()));
                // Flushing and closing ends the request body so that the server's response can
                // then be read.
                outputStream.flush();
                outputStream.close();
            }
            // The response, including its body, is read completely before the finally block
            // disconnects, because the streams are unusable afterwards.
            return readResponse(httpUrlConnection);
        } finally {
            if (httpUrlConnection != null) {
                // disconnect runs on both success and failure, releasing the underlying
                // connection.
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception is thrown as is.
        throw (T) thrown;
    }
}
