/*
 * Declares the internal service contract, which adds UI customization, device info and a support
 * check to ThreeDS2Service, and holds one shared implementation in the constant instance.
 * createInstance builds that instance when the interface is initialized. It takes a no-argument
 * constructor from MemberCache, calling load when find returns null, and invokes it. A reflective
 * failure is unwrapped to its cause and rethrown unchecked.
 */
package atd.core;

import android.graphics.Color;
import android.view.KeyEvent;

import com.adyen.threeds2.ThreeDS2Service;
import com.adyen.threeds2.customization.UiCustomization;

import java.lang.reflect.Constructor;

public interface InternalThreeDS2Service extends ThreeDS2Service {

    UiCustomization getUiCustomization();

    atd.device.DeviceInfo getDeviceInfo();

    boolean isSupported();

    final InternalThreeDS2Service instance = createInstance();

    // The implementation's constructor is looked up reflectively and invoked without arguments.
    private static InternalThreeDS2Service createInstance() {
        try {
            InternalThreeDS2Service service;
            try {
                Object constructor = MemberCache.find(1690850825);
                if (constructor == null) {
                    constructor = MemberCache.load(111 + Color.green(0),
                            (char) (3204 - KeyEvent.getDeadChar(0, 0)), 36 - KeyEvent.getDeadChar(0, 0), 701208927,
                            false, null, new Class[0]);
                }
                // A null argument array is treated by Constructor.newInstance as no arguments,
                // matching the empty parameter list passed to load.
                service = (InternalThreeDS2Service) ((Constructor) constructor).newInstance(null);
            } catch (final Throwable e) {
                // Rethrowing the cause surfaces the exception the constructor itself threw rather
                // than the reflective wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            return service;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
