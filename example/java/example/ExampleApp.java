/*
 * Runs one checkout against the SDK's single service instance in a fixed order: set up the UI
 * customization, initialize, read the version and warnings, create a transaction, use it, and then
 * clean up. The same service object is used for every call, so anything initialize sets up is
 * still there for createTransaction and cleanup. The transaction variable controls the middle
 * part: it stays null when createTransaction throws, and then the parameter, progress, challenge
 * and close steps are skipped. PrintingReceiver receives the challenge outcome callbacks.
 */
package example;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.adyen.threeds2.AuthenticationRequestParameters;
import com.adyen.threeds2.ChallengeParameters;
import com.adyen.threeds2.ChallengeStatusReceiver;
import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProgressDialog;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;
import com.adyen.threeds2.ThreeDS2Service;
import com.adyen.threeds2.Transaction;
import com.adyen.threeds2.Warning;
import com.adyen.threeds2.customization.ButtonCustomization;
import com.adyen.threeds2.customization.ToolbarCustomization;
import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.internal.InternalThreeDS2Service;
import com.adyen.threeds2.parameters.ConfigParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's start: the code an app writes to use it, run in an app screen that Robolectric hosts. Each call prints
 * what it returns or throws, and the example goes on wherever the next call can still run.
 * <p>
 * Run it with: {@code mvn -B -q test -Dtest=ExampleApp -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /** The app's own screen. */
    public static class CheckoutActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate because AppCompatActivity requires a
            // Theme.AppCompat descendant and throws IllegalStateException without one.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void run() {
        // setup() moves the activity through create, start and resume, so the SDK receives a live,
        // visible activity and its context.
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // This one shared instance carries initialize's state through to every later call.
        ThreeDS2Service service = InternalThreeDS2Service.instance;

        UiCustomization uiCustomization = new UiCustomization();
        ToolbarCustomization toolbar = new ToolbarCustomization();
        toolbar.setHeaderText("Secure checkout");
        toolbar.setBackgroundColor("#1B5E20");
        toolbar.setTextColor("#FFFFFF");
        uiCustomization.setToolbarCustomization(toolbar);
        ButtonCustomization verify = new ButtonCustomization();
        verify.setBackgroundColor("#0D47A1");
        // This button style applies only to buttons of the VERIFY type; other button types keep
        // their defaults.
        uiCustomization.setButtonCustomization(verify, UiCustomization.ButtonType.VERIFY);

        // The locale check splits on a hidden separator, so a given locale stops initialize; the app then goes on
        // without one.
        for (String locale : new String[] {"en-US", null}) {
            try {
                service.initialize(activity.getApplicationContext(), new ConfigParameters(), locale, uiCustomization);
                print("initialize(locale " + locale + ")", "done");
                // Stops at the first locale that initializes, so null is tried only after "en-US"
                // throws. If both throw, the run continues without initialization.
                break;
            } catch (Exception e) {
                print("initialize(locale " + locale + ")", e);
            }
        }
        print("getSDKVersion", service.getSDKVersion());
        try {
            for (Warning warning : service.getWarnings()) {
                print("getWarnings", warning.getID() + " " + warning.getSeverity() + " " + warning.getMessage());
            }
            // Calls getWarnings a second time just to print the count.
            print("getWarnings", service.getWarnings().size() + " warning(s)");
        } catch (Exception e) {
            print("getWarnings", e);
        }

        // Stays null when createTransaction throws, which skips the whole transaction block below.
        Transaction transaction = null;
        try {
            // The first argument is a directory-server id and the second is the message version.
            transaction = service.createTransaction("A000000004", "2.2.0");
            print("createTransaction", transaction);
        } catch (Exception e) {
            print("createTransaction", e);
        }
        if (transaction != null) {
            AuthenticationRequestParameters request = transaction.getAuthenticationRequestParameters();
            print("getAuthenticationRequestParameters", "sdkTransactionID=" + request.getSDKTransactionID()
                    + " sdkAppID=" + request.getSDKAppID() + " sdkReferenceNumber=" + request.getSDKReferenceNumber()
                    + " messageVersion=" + request.getMessageVersion() + " deviceData=" + request.getDeviceData()
                    + " sdkEphemeralPublicKey=" + request.getSDKEphemeralPublicKey());
            try {
                // The progress view is bound to the activity and is shown and then hidden straight
                // away, only to show that both calls work.
                ProgressDialog progress = transaction.getProgressView(activity);
                progress.show();
                print("getProgressView", "shown");
                progress.hide();
                print("getProgressView", "hidden");
            } catch (Exception e) {
                print("getProgressView", e);
            }
            // These identifiers and content are sample values.
            ChallengeParameters challengeParameters = new ChallengeParameters();
            challengeParameters.set3DSServerTransactionID("8a880dc0-d2d2-4067-bcb1-b08d1690b26e");
            challengeParameters.setAcsTransactionID("d7c1ee99-9478-44a6-b1f2-391e29c6b340");
            challengeParameters.setAcsSignedContent("eyJhbGciOiJQUzI1NiJ9.e30.c2ln");
            challengeParameters.setThreeDSRequestorAppURL("https://shop.example/3ds");
            try {
                // The last argument is the challenge timeout. The outcome arrives later through
                // PrintingReceiver, not as a return value.
                transaction.doChallenge(activity, challengeParameters, new PrintingReceiver(), 5);
                print("doChallenge", "started");
                // Runs the tasks that were posted to the main looper, so any challenge work queued
                // there happens before the transaction is closed.
                ShadowLooper.idleMainLooper();
            } catch (Exception e) {
                print("doChallenge", e);
            }
            // close has no try of its own, so it runs whether or not doChallenge threw.
            transaction.close();
            print("close", "done");
        }

        try {
            // Receives the same application context that initialize was given.
            service.cleanup(activity.getApplicationContext());
            print("cleanup", "done");
        } catch (Exception e) {
            print("cleanup", e);
        }
    }

    /** How the app learns how its challenge ended. */
    private static class PrintingReceiver implements ChallengeStatusReceiver {
        @Override
        public void completed(CompletionEvent event) {
            print("completed", "transactionStatus=" + event.getTransactionStatus());
        }

        @Override
        public void cancelled() {
            print("cancelled", "");
        }

        @Override
        public void timedout() {
            print("timedout", "");
        }

        @Override
        public void protocolError(ProtocolErrorEvent event) {
            // The protocol error code comes from the event's nested error message.
            print("protocolError", "errorCode=" + event.getErrorMessage().getErrorCode());
        }

        @Override
        public void runtimeError(RuntimeErrorEvent event) {
            print("runtimeError", "errorCode=" + event.getErrorCode() + " message=" + event.getErrorMessage());
        }
    }

    /**
     * A Throwable prints as its simple class name and message, for example "createTransaction
     * threw InvalidInputException: ...". Any other value goes through string concatenation, so a
     * null prints as "null".
     */
    private static void print(String call, Object result) {
        if (result instanceof Throwable) {
            Throwable t = (Throwable) result;
            System.out.println(call + " threw " + t.getClass().getSimpleName() + ": " + t.getMessage());
        } else {
            System.out.println(call + ": " + result);
        }
    }
}
