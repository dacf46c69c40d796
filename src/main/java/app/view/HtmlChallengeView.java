/*
 * Shows Base64-encoded HTML challenge content in a WebView with JavaScript off, and intercepts
 * every resource request that content makes. Requests whose scheme matches one fixed value are
 * left for the WebView to load. A request matching a fixed scheme, host and path hands its query
 * string to the listener's onResult and gets a fixed local reply. Any other request is answered
 * with a local page containing its URI, so it is not fetched.
 */
package app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.encoding.Base64Codec;
import atd.element.HtmlUiElement;
import atd.listener.HtmlChallengeListener;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.R;
import com.adyen.threeds2.internal.Charsets;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

public final class HtmlChallengeView extends ChallengeContainerView<HtmlUiElement, HtmlChallengeListener> {

    static final String FIRST_CONSTANT = StringDecryptor.decrypt(-906614019422062l);
    static final String SECOND_CONSTANT = StringDecryptor.decrypt(-906635494258542l);
    static final String THIRD_CONSTANT = StringDecryptor.decrypt(-906661264062318l);
    static final String FOURTH_CONSTANT = StringDecryptor.decrypt(-906691328833390l);
    static final String FIFTH_CONSTANT = StringDecryptor.decrypt(-906738573473646l);
    static final Charset CHARSET = Charsets.CHARSET;

    private final WebView webView;

    public HtmlChallengeView(final Context context) {
        this(context, null);
    }

    public HtmlChallengeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlChallengeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        webView = (WebView) findViewById(R.id.webView_htmlChallengeContainer);
        // With JavaScript off, the content can reach the listener only through requests the
        // WebView makes, and each of those passes through the client set below.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new HtmlChallengeWebClient());
    }

    private void loadHtml(final String html) {
        // Null or empty input is ignored and the current page stays; otherwise the string is
        // Base64-decoded and read with the shared charset before loading.
        if (!TextUtils.isEmpty(html)) {
            final String decodedHtml = new String(Base64Codec.getInstance().decode(html), CHARSET);
            webView.loadDataWithBaseURL(StringDecryptor.decrypt(-906502350272366l), decodedHtml, StringDecryptor
                .decrypt(-906506645239662l), CHARSET.toString(), null);
        }
    }

    @Override
    protected int getChallengeContainerLayoutId() {
        return R.layout.a3ds2_view_challenge_html_container;
    }

    public void showChallenge(@NonNull final HtmlUiElement challenge) {
        // Loads the HTML returned by the element's onRedirect(); showConfirmation does the same
        // with onSuccess().
        loadHtml(challenge.onRedirect());
    }

    public void showConfirmation(@NonNull final HtmlUiElement challenge) {
        loadHtml(challenge.onSuccess());
    }

    private final class HtmlChallengeWebClient extends WebViewClient {

        private WebResourceResponse resolveUri(@NonNull final Uri uri) {
            // Returning null lets the WebView fetch the request itself; only URIs with exactly
            // this scheme (case-sensitive) take this path.
            if (StringDecryptor.decrypt(-906072853542766l).equals(uri.getScheme())) {
                return null;
            } else if (StringDecryptor.decrypt(-906094328379246l).equalsIgnoreCase(uri.getScheme())
                && StringDecryptor.decrypt(-906120098183022l).equalsIgnoreCase(uri.getHost())
                && StringDecryptor.decrypt(-906150162954094l).equalsIgnoreCase(uri.getPath())) {
                // Scheme, host and path are compared ignoring case. The query, which may be null,
                // goes to onResult on the WebView's request thread rather than the UI thread.
                if (getChallengeListener() != null) {
                    getChallengeListener().onResult(uri.getQuery());
                }
                return errorResponse(StringDecryptor.decrypt(-906197407594350l));
            }
            return errorResponse(StringDecryptor.decrypt(-906201702561646l) + uri.toString());
        }

        @NonNull
        private WebResourceResponse errorResponse(@NonNull final String errorHtml) {
            // Builds an in-memory response whose body is the given text encoded with the shared
            // charset; the WebView shows it in place of the requested resource.
            return new WebResourceResponse(StringDecryptor.decrypt(-906394976089966l), CHARSET.toString(),
                new ByteArrayInputStream(errorHtml.getBytes(CHARSET)));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String urlStr) {
            try {
                // In the string overload, a URL that fails to parse still gets a local response
                // instead of letting the exception escape into the WebView.
                final Uri uri = Uri.parse(urlStr);
                return resolveUri(uri);
            } catch (final Exception e) {
                return errorResponse(StringDecryptor.decrypt(-905978364262254l) + urlStr);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest webResourceRequest) {
            // This overload needs API 21, hence the lint suppression; the request already carries
            // a parsed Uri, so no parsing is needed here.
            final Uri uri = webResourceRequest.getUrl();
            return resolveUri(uri);
        }
    }
}
