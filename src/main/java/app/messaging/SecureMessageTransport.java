/*
 * Sends protocol messages to one fixed URL and returns the checked response. createCallable wraps
 * the whole exchange. The message is serialized to JSON and, for challenge requests only,
 * encrypted as JWE. It is then POSTed with 10-second timeouts. The response body is decrypted or
 * taken as plain JSON depending on its Content-Type, parsed into a ResponseMessage, and compared
 * against the request's version and transaction identifiers. Transport, decryption and content
 * failures become DataException carrying an ErrorCode, while serialization or encryption failures
 * surface as RuntimeException.
 */
package app.messaging;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.headers.HeaderMaps;
import app.headers.JsonConvertible;
import app.http.ContentTypeParser;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.HttpTransport;
import atd.element.BaseMessage;
import atd.element.ResponseMessage;
import atd.element.SelectElement;
import atd.protocol.ErrorCode;
import atd.protocol.MessageType;
import atd.error.DataException;
import atd.strings.StringDecryptor;
import jose.jwe.JsonWebEncryption;
import jose.jwe.JweCipher;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class SecureMessageTransport extends HttpTransport {

    /**
     * Ten seconds, i.e. 10000 ms, much shorter than the 60-second defaults in HttpTransport.
     */
    private static final int connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(10);
    private static final int readTimeoutMs = (int) TimeUnit.SECONDS.toMillis(10);

    private static final Charset CHARSET = com.adyen.threeds2.internal.Charsets.CHARSET;

    /**
     * The same cipher encrypts outgoing challenge requests and decrypts JOSE responses.
     */
    private final JweCipher cryptoContext;
    private final String url;

    SecureMessageTransport(String url, JweCipher callback) {
        this.url = url;
        cryptoContext = callback;
    }

    private ResponseMessage sendMessage(BaseMessage message) throws DataException {
        HttpRequest httpRequest;
        try {
            // Serialization and encryption errors are rethrown unchecked, so they reach the
            // Callable's caller as RuntimeException rather than as DataException.
            httpRequest = buildRequest(message);
        } catch (JSONException | GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }
        HttpResponse httpResponse;
        try {
            httpResponse = execute(httpRequest);
        } catch (SocketTimeoutException ex) {
            throw new DataException(StringDecryptor.decrypt(-4000872363886L),
                ex,
                ErrorCode.TRANSACTION_TIMED_OUT);
        } catch (IOException ex) {
            throw new DataException(StringDecryptor.decrypt(-4112541513582L),
                ex,
                ErrorCode.SYSTEM_CONNECTION_FAILURE);
        }
        return parseResponse(httpResponse);
    }

    private HttpRequest buildRequest(BaseMessage message)
        throws JSONException, GeneralSecurityException {
        final HttpRequest.Builder httpRequestBuilder = new HttpRequest.Builder()
            .setUrl(url);
        // Only challenge requests are encrypted and sent with JOSE headers; all others go out as
        // plain JSON. Both kinds use POST, which carries the body.
        if (message.isChallengeRequest()) {
            httpRequestBuilder
                .setHeaders(HeaderMaps.joseContentHeaders())
                .post(encrypt(serialize((JsonConvertible) message)));
        } else {
            httpRequestBuilder
                .setHeaders(HeaderMaps.jsonContentHeaders())
                .post(serialize((JsonConvertible) message));
        }
        return httpRequestBuilder.build();
    }

    private byte[] encrypt(byte[] body) throws GeneralSecurityException {
        JsonWebEncryption jweObject = cryptoContext.encrypt(body);
        return jweObject.serialize().getBytes(CHARSET);
    }

    private byte[] serialize(JsonConvertible body) throws JSONException {
        return body.toJson().toString().getBytes(CHARSET);
    }

    private ResponseMessage parseResponse(HttpResponse httpResponse) throws DataException {
        final byte[] body = httpResponse.getBody();
        // A missing or empty body yields null, which validateResponse accepts only when the sent
        // message was of type ERROR.
        if (body != null && body.length > 0) {
            ContentTypeParser.ContentType contentType = null;
            Charset charset = null;
            ContentTypeParser.ParsedContentType parsedContentType =
                ContentTypeParser.parse(httpResponse.getHeaders());
            if (parsedContentType != null) {
                contentType = parsedContentType.getContentType();
            }
            if (parsedContentType != null) {
                charset = parsedContentType.getCharset();
            }
            // Whether the body is encrypted is decided only by the response Content-Type. With a
            // missing or unrecognized type, the body counts as neither JOSE nor JSON and is
            // rejected below.
            final boolean isEncrypted = contentType == ContentTypeParser.ContentType.APPLICATION_JOSE;
            final JSONObject payload;
            final byte[] responseBody;
            if (isEncrypted) {
                try {
                    responseBody = decrypt(body, charset);
                } catch (GeneralSecurityException ex) {
                    throw new DataException(StringDecryptor.decrypt(-4245685499758L),
                        ex,
                        ErrorCode.DATA_DECRYPTION_FAILURE);
                }
            } else {
                responseBody = body;
            }
            // This check comes after decryption, so a JOSE body passes it. Any unencrypted body
            // must be labelled as JSON.
            if (!isEncrypted && contentType != ContentTypeParser.ContentType.APPLICATION_JSON) {
                throw new DataException(StringDecryptor.decrypt(-4456138897262L),
                    ErrorCode.MESSAGE_RECEIVED_INVALID);
            }
            try {
                payload = parseJson(responseBody, charset);
            } catch (JSONException ex) {
                throw new DataException(StringDecryptor.decrypt(-4396009355118L),
                    ex,
                    ErrorCode.MESSAGE_RECEIVED_INVALID);
            }
            ResponseMessage responseMessage = ResponseMessage.parse(payload);
            // A response whose isInteractive() is true is rejected unless it arrived encrypted.
            if (!isEncrypted && responseMessage.isInteractive()) {
                throw new DataException(StringDecryptor.decrypt(-4649412425582L),
                    ErrorCode.MESSAGE_RECEIVED_INVALID);
            }
            return responseMessage;
        }
        return null;
    }

    private JSONObject parseJson(byte[] body, Charset charset) throws JSONException {
        // Falls back to the shared CHARSET when the Content-Type gave no charset.
        return new JSONObject(
            new String(body, charset != null ? charset : CHARSET));
    }

    private byte[] decrypt(byte[] body, Charset charset)
        throws GeneralSecurityException, DataException {
        JsonWebEncryption jweObject = JsonWebEncryption.parse(
            new String(body, charset != null ? charset : CHARSET));
        // A GeneralSecurityException from here is reported by parseResponse as
        // DATA_DECRYPTION_FAILURE, while a DataException passes through unchanged.
        return cryptoContext.decrypt(jweObject);
    }

    private ResponseMessage validateResponse(ResponseMessage message, BaseMessage ref)
        throws DataException {
        // A null response is allowed only when the sent message itself was of type ERROR. In that
        // case the null is returned unchanged.
        if (message == null && !MessageType.ERROR.equals(ref.getMessageType())) {
            throw new DataException(StringDecryptor.decrypt(-4881340659566L),
                ErrorCode.MESSAGE_RECEIVED_INVALID);
        }
        // Error responses skip all identifier checks and are returned as they are.
        if (message == null || MessageType.ERROR.equals(message.getType())) {
            return message;
        }
        // The request's message version must equal message.getName(). The error text lists the
        // supported versions, joined with a separator.
        if (!ref.getMessageVersion().equals(message.getName())) {
            throw new DataException(
                String.format(StringDecryptor.decrypt(-5014484645742L), message.getName(),
                    TextUtils.join(StringDecryptor.decrypt(-5005894711150L),
                        com.adyen.threeds2.internal.MessageVersion.getSupportedVersions())),
                ErrorCode.MESSAGE_VERSION_NOT_SUPPORTED);
        }
        // Each identifier is compared case-insensitively: the server ID with getUuid, then the ACS
        // ID with getNonce, then the SDK ID with getSignature. Any mismatch reports
        // TRANSACTION_ID_NOT_RECOGNIZED.
        if (!ref.getThreeDSServerTransID().equalsIgnoreCase(message.getUuid())) {
            throw new DataException(StringDecryptor.decrypt(-5229233010542L),
                ErrorCode.TRANSACTION_ID_NOT_RECOGNIZED);
        }
        if (!ref.getAcsTransID().equalsIgnoreCase(message.getNonce())) {
            throw new DataException(StringDecryptor.decrypt(-5388146800494L),
                ErrorCode.TRANSACTION_ID_NOT_RECOGNIZED);
        }
        if (!ref.getSdkTransID().equalsIgnoreCase(message.getSignature())) {
            throw new DataException(StringDecryptor.decrypt(-5534175688558L),
                ErrorCode.TRANSACTION_ID_NOT_RECOGNIZED);
        }
        // For SelectElement responses, getPosition must equal the request's SDK counter. A
        // mismatch is reported as DATA_DECRYPTION_FAILURE.
        if (message instanceof SelectElement
            && ref.getSdkCounter() !=
            ((SelectElement) message).getPosition()) {
            throw new DataException(StringDecryptor.decrypt(-5680204576622L),
                ErrorCode.DATA_DECRYPTION_FAILURE);
        }
        return message;
    }

    @Override
    protected int getConnectTimeout() {
        return connectTimeoutMs;
    }

    @Override
    protected int getReadTimeout() {
        return readTimeoutMs;
    }

    /**
     * The Callable does blocking network I/O: it sends first, then validates the response against
     * the same request message. That makes it suited to a background runner such as CallbackTask.
     */
    final Callable<ResponseMessage> createCallable(final BaseMessage message) {
        return new Callable<ResponseMessage>() {
            @Override
            @SuppressLint("SyntheticAccessor")
            public ResponseMessage call() throws DataException {
                ResponseMessage msg = sendMessage(message);
                return validateResponse(msg, message);
            }
        };
    }

}
