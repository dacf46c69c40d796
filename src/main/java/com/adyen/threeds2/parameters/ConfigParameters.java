package com.adyen.threeds2.parameters;

/**
 * The configuration the application gives to {@code ThreeDS2Service.initialize}.
 */
public class ConfigParameters {
}
