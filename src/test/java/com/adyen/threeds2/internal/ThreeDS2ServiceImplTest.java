/*
 * Drives the shared InternalThreeDS2Service singleton through initialize, getWarnings,
 * getSDKVersion, cleanup and createTransaction on the Robolectric application context. Every test
 * uses the same instance, so state would carry over between tests; the cleanup after each test
 * returns it to uninitialized. Several tests use the not-initialized exception from cleanup or
 * createTransaction as the visible sign of that state.
 */
package com.adyen.threeds2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.adyen.threeds2.ThreeDS2Service;
import com.adyen.threeds2.Warning;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.exception.SDKAlreadyInitializedException;
import com.adyen.threeds2.exception.SDKNotInitializedException;
import com.adyen.threeds2.parameters.ConfigParameters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import atd.check.WarningChecker;

@RunWith(RobolectricTestRunner.class)
public class ThreeDS2ServiceImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ThreeDS2Service service = InternalThreeDS2Service.instance;

    @After
    public void cleanup() {
        // Tests that end uninitialized, such as the rejected initialize below, make this cleanup
        // throw, so that exception is swallowed.
        try {
            service.cleanup(context);
        } catch (SDKNotInitializedException ignored) {
            // the test left the service uninitialized
        }
    }

    // --- one test per job ---

    @Test
    public void initialize_collectsDeviceData_andRejectsASecondCall() throws Exception {
        service.initialize(context, new ConfigParameters(), null, null);

        assertThrows(SDKAlreadyInitializedException.class,
                () -> service.initialize(context, new ConfigParameters(), null, null));
    }

    @Test
    public void getWarnings_returnsWhatTheChecksFound_asACopy() throws Exception {
        service.initialize(context, new ConfigParameters(), null, null);
        // The expected list comes from running the same checker on the same context and config,
        // separately from the service.
        List<Warning> expected = WarningChecker.check(context, new ConfigParameters()).getWarnings();

        List<Warning> warnings = service.getWarnings();
        assertEquals(expected, warnings);

        // Changing the returned list must not reach the service's own list, which the next call
        // proves.
        warnings.add(new SimpleWarning("id", "message", Warning.Severity.LOW));
        assertEquals(expected, service.getWarnings());
    }

    @Test
    public void getSDKVersion_returnsTheVersion() {
        assertNotNull(service.getSDKVersion());
    }

    @Test
    public void cleanup_clearsTheState_soInitializeRunsAgain() throws Exception {
        service.initialize(context, new ConfigParameters(), null, null);

        service.cleanup(context);
        // A second cleanup throwing shows the first one cleared the initialized state; the
        // initialize that follows then succeeds instead of raising already-initialized.
        assertThrows(SDKNotInitializedException.class, () -> service.cleanup(context));

        service.initialize(context, new ConfigParameters(), null, null);
    }

    @Test
    public void createTransaction_checksTheVersion_thenStopsAtTheDirectoryServerKey() throws Exception {
        // Before initialize, even a known version is refused as not initialized.
        assertThrows(SDKNotInitializedException.class, () -> service.createTransaction("A000000004", "2.2.0"));
        service.initialize(context, new ConfigParameters(), null, null);

        InvalidInputException unknownVersion = assertThrows(InvalidInputException.class,
                () -> service.createTransaction("A000000004", "9.9.9"));
        assertTrue(unknownVersion.getMessage().contains("9.9.9"));
        // The project holds no directory-server key, so a known version stops at the server key.
        InvalidInputException noKey = assertThrows(InvalidInputException.class,
                () -> service.createTransaction("A000000004", "2.2.0"));
        // The error message is exactly the directory server id that was passed in.
        assertEquals("A000000004", noKey.getMessage());
    }

    // --- validations ---

    @Test
    public void initialize_withoutContext_throwsInvalidInput_andLeavesTheServiceUninitialized() {
        assertThrows(InvalidInputException.class,
                () -> service.initialize(null, new ConfigParameters(), null, null));
        // Cleanup reporting not-initialized proves the rejected call stored no state.
        assertThrows(SDKNotInitializedException.class, () -> service.cleanup(context));
    }
}
