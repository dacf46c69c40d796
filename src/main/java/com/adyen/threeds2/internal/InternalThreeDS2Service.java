/*
 * Extends the public service with UI customization access and holds the single ThreeDS2ServiceImpl
 * instance, created when the interface is initialized.
 */
package com.adyen.threeds2.internal;

import com.adyen.threeds2.ThreeDS2Service;
import com.adyen.threeds2.customization.UiCustomization;

public interface InternalThreeDS2Service extends ThreeDS2Service {

    InternalThreeDS2Service instance = new ThreeDS2ServiceImpl();

    UiCustomization getUiCustomization();

}
