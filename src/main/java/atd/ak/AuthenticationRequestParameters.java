/*
 * Holds the six validated string values of an authentication request and serves them back through
 * the SDK's `AuthenticationRequestParameters` interface. Every public getter, and `clear`, packs
 * `this` into a one-element array, draws four ints from `TokenSource.current` and passes them to
 * the static `dispatch` together with a pair of constant products. `dispatch` folds all seven ints
 * into one switch index and runs either a private reader, `clearFields`, or an inline block that
 * reads one field. Each of those routes also rewrites the class-wide `primaryCounter` and
 * `secondaryCounter`, which all instances share, and some branch on the parity of the new value.
 */
package atd.ak;

import atd.runtime.TokenSource;
import atd.fields.ParameterField;
import atd.validation.InputValidator;

import com.adyen.threeds2.exception.InvalidInputException;

/**
 * Fields are set once in the constructor and otherwise change only through the clearing route,
 * which sets all six to null together.
 */
public final class AuthenticationRequestParameters implements com.adyen.threeds2.AuthenticationRequestParameters {
    private String sdkTransactionId;
    private String deviceData;
    private String ephemeralPublicKey;
    private String sdkAppId;
    private String sdkReferenceNumber;
    private String messageVersion;
    // Counters stepped on each call; their parity drives the branch checks below.
    private static int primaryCounter = 0;
    /**
     * Both counters are static, so every instance reads and overwrites the same pair; each write
     * is reduced modulo 128, starting from 0 and 1.
     */
    private static int secondaryCounter = 1;

    /**
     * Creates the {@link AuthenticationRequestParameters}, validating each value before it is stored.
     */
    public AuthenticationRequestParameters(String sdkTransactionId, String deviceData,
                                           String sdkEphemeralPublicKey, String sdkAppId,
                                           String sdkReferenceNumber, String messageVersion) throws InvalidInputException {

        // All six values go through `InputValidator` before any field is assigned, so an
        // `InvalidInputException` from any check aborts construction and no partly filled object
        // exists.
        InputValidator.validate(sdkTransactionId, ParameterField.SDK_TRANSACTION_ID);
        InputValidator.validate(deviceData, ParameterField.DEVICE_DATA);
        InputValidator.validate(sdkEphemeralPublicKey, ParameterField.SDK_EPHEMERAL_PUBLIC_KEY);
        InputValidator.validate(sdkAppId, ParameterField.SDK_APP_ID);
        InputValidator.validate(sdkReferenceNumber, ParameterField.SDK_REFERENCE_NUMBER);
        InputValidator.validate(messageVersion, ParameterField.MESSAGE_VERSION);
        // The public key parameter is stored under the shorter field name `ephemeralPublicKey`;
        // the other names map one to one.
        this.sdkTransactionId = sdkTransactionId;
        this.deviceData = deviceData;
        this.ephemeralPublicKey = sdkEphemeralPublicKey;
        this.sdkAppId = sdkAppId;
        this.sdkReferenceNumber = sdkReferenceNumber;
        this.messageVersion = messageVersion;
    }

    /**
     * Runs through `dispatch` like the getters, but is void, so whatever the chosen route returns
     * is dropped.
     */
    public final void clear() {
        Object[] args = {this};
        // The four token draws happen in a fixed order: the first and third are taken here, and
        // the second and fourth inline in the call, because Java evaluates arguments left to
        // right; reordering these lines changes which token lands in which parameter.
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // Both constant products are folded at compile time with 32-bit wraparound; the key and
        // its complement share the same first factor with opposite signs, and `dispatch` combines
        // them with the tokens to pick a route.
        dispatch(837967901 * 677108855, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                -837967901 * 158668813,
                TokenSource.current.nextToken());
    }

    @Override
    public final String getDeviceData() {
        Object[] args = {this};
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // The `Object` from `dispatch` is cast to `String`, so the route this key selects must
        // return one of the string fields.
        return (String) dispatch(-150061831 * -2005253639, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                150061831 * -2005253639,
                TokenSource.current.nextToken());
    }

    @Override
    public final String getSDKTransactionID() {
        Object[] args = {this};
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // Same calling pattern as the other getters; only the two constant products differ, and
        // they alone decide which field comes back.
        return (String) dispatch(156088453 * 316508490, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                -156088453 * -151549930,
                TokenSource.current.nextToken());
    }

    @Override
    public final String getSDKAppID() {
        Object[] args = {this};
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // The returned string is whatever the selected route reads from the instance in `args[0]`,
        // which is null after a clear has run.
        return (String) dispatch(1354073131 * -1032636417, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                -1354073131 * 285251821,
                TokenSource.current.nextToken());
    }

    @Override
    public final String getSDKReferenceNumber() {
        Object[] args = {this};
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // The key pair passed here is the only thing separating this getter from its siblings, so
        // editing either factor reroutes the call.
        return (String) dispatch(1747171763 * 337337240, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                -1747171763 * 1499053597,
                TokenSource.current.nextToken());
    }

    @Override
    public final String getSDKEphemeralPublicKey() {
        Object[] args = {this};
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // Returns the value given to the constructor as `sdkEphemeralPublicKey`, via whichever
        // route the constants select.
        return (String) dispatch(-377052295 * 809510971, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                377052295 * -461757472,
                TokenSource.current.nextToken());
    }

    @Override
    public final String getMessageVersion() {
        Object[] args = {this};
        int firstNonce = TokenSource.current.nextToken();
        int thirdNonce = TokenSource.current.nextToken();
        // Follows the same four-token sequence as the others; `messageVersion` is returned
        // unchanged from construction.
        return (String) dispatch(-381616783 * -497856196, firstNonce, args,
                TokenSource.current.nextToken(), thirdNonce,
                381616783 * -629104793,
                TokenSource.current.nextToken());
    }

    /**
     * Returns `deviceData` of the instance in `args[0]` after advancing `secondaryCounter`; `args`
     * must hold that instance at index 0 or the cast fails.
     */
    private static Object readDeviceData(Object[] args) {
        AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
        // The bitwise steps reduce to `primaryCounter + 43`: `i2` is twice `(p | 43)`, `i3` is
        // minus `(p ^ 43)`, and `(a & b) + (a | b)` equals `a + b`; with `p = 0`, `i4` is 43.
        int i1 = primaryCounter;
        int i2 = (i1 | 0x2b) << 1;
        int i3 = -(i1 & ~43 | 0x2b & ~i1);
        int i4 = (i2 & i3) + (i2 | i3);
        // Stored modulo 128; Java's remainder keeps the sign of the dividend, so a negative sum
        // stays negative here.
        secondaryCounter = i4 % 128;
        String deviceData;
        // Parity picks the branch; 43 is odd, giving case 1, which simply returns the field, and a
        // negative odd value also lands there because its remainder is -1, not 0.
        switch (i4 % 2 == 0 ? 0 : 1) {
            case 1:
                deviceData = parameters.deviceData;
                break;
            default:
                deviceData = parameters.deviceData;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return deviceData;
    }

    /**
     * Returns the stored reference number of `args[0]` and advances `secondaryCounter` by the same
     * pattern as the device data reader.
     */
    private static Object readSdkReferenceNumber(Object[] args) {
        AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
        AuthenticationRequestParameters parameters1 = parameters;
        int identityHashCode = System.identityHashCode(parameters1);
        int i1 = 116757415 * 1335331295;
        int i2 = -116757415 * -713556103;
        int i3 = 934 * i1;
        int i4 = -(-(-932 * i2));
        int i5 = i4 & ~-1 | ~0 & ~i4;
        int i6 = (i3 ^ -i5) + ((i3 & -i5) << 1) - 1;
        int i7 = i2 ^ ~-1;
        int i8 = i2 & ~0;
        int i9 = i8 & ~-1 | ~0 & ~i8;
        int i10 = ~i2 | i2 & ~0;
        int i11 = i9 ^ ~i10;
        int i12 = i9 & i10;
        int i13 = i1 & ~-1 | ~0 & ~i1;
        int i14 = identityHashCode & ~-1 | ~0 & ~identityHashCode;
        int i15 = i13 ^ i14 | i13 & i14;
        int i16 = i15 & (~(~0 & ~0) & (0xffffffff | 0xffffffff));
        int i17 = ~i15;
        int i18 = 0xffffffff ^ ~i17;
        int i19 = ~0 & i17;
        int i20 = i16 ^ i19 | i16 & i19;
        int i21 = ~(i12 & i20) & (i12 | i20);
        int i22 = i12 ^ ~i20;
        int i23 = i12 & i20;
        int i24 = -(-933 * (i21 ^ i23 | i21 & i23));
        int i25 = (i6 ^ -i24) + ((i6 & -i24) << 1);
        int i26 = ~0 & ~-1 | ~0 & ~-1;
        int i27 = i2 ^ ~i26;
        int i28 = i2 & i26;
        int i29 = ~i2;
        int i30 = 0xffffffff ^ ~i29;
        int i31 = ~0 & i29;
        int i32 = i28 ^ i31 | i28 & i31;
        int i33 = ~0 & ~-1 | ~0 & ~-1;
        int i34 = identityHashCode ^ ~i33;
        int i35 = identityHashCode & i33;
        int i36 = ~0 & (identityHashCode & ~-1 | ~0 & ~identityHashCode);
        int i37 = i35 ^ i36 | i35 & i36;
        int i38 = i32 ^ i37 | i32 & i37;
        int i39 = i38 ^ ~-1;
        int i40 = i38 & ~0;
        int i41 = ~(i40 & ~0) & (i40 | 0xffffffff);
        int i42 = i38 | 0xffffffff;
        int i43 = i41 ^ ~i42;
        int i44 = i41 & i42;
        int i45 = i2 & ~-1 | ~0 & ~i2;
        int i46 = i45 ^ i1 | i45 & i1;
        int i47 = i46 ^ ~-1;
        int i48 = i46 & ~0;
        int i49 = i48 & ~-1 | ~0 & ~i48;
        int i50 = ~i46 | i46 & ~0;
        int i51 = i49 ^ ~i50;
        int i52 = i49 & i50;
        int i53 = ~(i44 & i52) & (i44 | i52);
        int i54 = i44 ^ ~i52;
        int i55 = i44 & i52;
        int i56 = 933 * (i53 ^ i55 | i53 & i55);
        int i57 = ((i25 ^ i56 | i25 & i56) << 1) - (i25 ^ i56);
        int i58 = i1 ^ ~i2;
        int i59 = i1 ^ i2 | i1 & i2;
        int i60 = -(933 * (~(i59 & ~0) & (i59 | 0xffffffff)));
        int i61 = (i57 ^ -i60) + ((i57 & -i60) << 1);
        int identityHashCode1 = System.identityHashCode(parameters1);
        int i62 = -359163399 * 1834206117;
        int i63 = 359163399 * -783291858;
        int i64 = 1773 * i62;
        int i65 = -885 * i63;
        int i66 = (i64 & i65) - ~(i64 | i65) - 1;
        int i67 = ~-1;
        int i68 = i62 ^ ~i67;
        int i69 = i62 & i67;
        int i70 = i62 & ~-1 | ~0 & ~i62;
        int i71 = 0xffffffff ^ ~i70;
        int i72 = ~0 & i70;
        int i73 = ~(~0 & ~0) & (0xffffffff | 0xffffffff);
        int i74 = i63 ^ ~i73;
        int i75 = i63 & i73;
        int i76 = ~0 & (~(i63 & ~0) & (i63 | 0xffffffff));
        int i77 = i69 ^ i72 | i69 & i72 | (i75 ^ i76 | i75 & i76);
        int i78 = i77 ^ ~-1;
        int i79 = i77 & ~0;
        int i80 = i79 & ~-1 | ~0 & ~i79;
        int i81 = ~i77 | i77 & ~0;
        int i82 = i80 ^ ~i81;
        int i83 = i80 & i81;
        int i84 = i63 & ~-1 | ~0 & ~i63;
        int i85 = i84 ^ identityHashCode1;
        int i86 = i84 ^ ~identityHashCode1;
        int i87 = i84 & identityHashCode1;
        int i88 = i85 ^ i87 | i85 & i87;
        int i89 = ~0 & ~-1 | ~0 & ~-1;
        int i90 = i88 ^ ~i89;
        int i91 = i88 & i89;
        int i92 = i88 & ~-1 | ~0 & ~i88;
        int i93 = 0xffffffff ^ ~i92;
        int i94 = ~0 & i92;
        int i95 = i91 ^ i94 | i91 & i94;
        int i96 = i83 & ~i95 | i95 & ~i83;
        int i97 = i83 ^ ~i95;
        int i98 = i83 & i95;
        int i99 = i96 ^ i98 | i96 & i98;
        int i100 = identityHashCode1 ^ ~-1;
        int i101 = identityHashCode1 & ~0;
        int i102 = ~(i101 & ~0) & (i101 | 0xffffffff);
        int i103 = ~identityHashCode1 | identityHashCode1 & ~0;
        int i104 = i102 ^ ~i103;
        int i105 = i102 & i103;
        int i106 = i105 & ~i62 | i62 & ~i105;
        int i107 = i105 ^ ~i62;
        int i108 = i105 & i62;
        int i109 = i106 ^ i108 | i106 & i108 | i63;
        int i110 = i109 & (~0 & ~-1 | ~0 & ~-1);
        int i111 = ~(i109 & ~0) & (i109 | 0xffffffff);
        int i112 = 0xffffffff ^ ~i111;
        int i113 = ~0 & i111;
        int i114 = i110 ^ i113 | i110 & i113;
        int i115 = ~(i99 & i114) & (i99 | i114);
        int i116 = i99 ^ ~i114;
        int i117 = i99 & i114;
        int i118 = -(886 * (i115 ^ i117 | i115 & i117));
        int i119 = ((i66 | -i118) << 1) - (i66 ^ -i118);
        int i120 = identityHashCode1 & (~0 & ~-1 | ~0 & ~-1);
        int i121 = ~(identityHashCode1 & ~0) & (identityHashCode1 | 0xffffffff);
        int i122 = 0xffffffff ^ ~i121;
        int i123 = ~0 & i121;
        int i124 = i120 ^ i123 | i120 & i123;
        int i125 = i124 ^ i63 | i124 & i63;
        int i126 = i125 & ~0;
        int i127 = i126 & ~-1 | ~0 & ~i126;
        int i128 = ~i125 | i125 & ~0;
        int i129 = i127 ^ ~i128;
        int i130 = i127 & i128;
        int i131 = ~(i62 & i130) & (i62 | i130);
        int i132 = i62 ^ ~i130;
        int i133 = i62 & i130;
        int i134 = -1772 * (i131 ^ i133 | i131 & i133);
        int i135 = ((i119 ^ i134 | i119 & i134) << 1) - ~-(~(i119 & i134) & (i119 | i134)) - 1;
        int i136 = identityHashCode1 & ~0;
        int i137 = ~(i136 & ~0) & (i136 | 0xffffffff) & (~identityHashCode1 | identityHashCode1 & ~0);
        int i138 = i137 ^ i62 | i137 & i62;
        int i139 = 886 * (~(i138 & ~0) & (i138 | 0xffffffff));
        int i140 = i135 & ~i139 | i139 & ~i135;
        int i141 = i135 ^ ~i139;
        int i142 = (i135 & i139) << 1;
        // The field is read into a local before the counter work, so the returned value is fixed
        // at this point.
        String referenceNumber = parameters.sdkReferenceNumber;
        // `i146` is `p ^ 115` and `i147` the carry `(p & 115) << 1`, so `i148` is `primaryCounter
        // + 115`; with `p = 0` that gives 115, and `secondaryCounter` becomes 115.
        int i143 = primaryCounter;
        int i144 = -115;
        int i145 = -i144;
        int i146 = i143 & ~i145 | i145 & ~i143;
        int i147 = (i143 & -i144) << 1;
        int i148 = (i146 ^ i147) + ((i146 & i147) << 1);
        secondaryCounter = i148 % 128;
        // An odd sum such as 115 maps to 78, which reaches the default branch and returns the
        // reference number directly.
        switch (i148 % 2 == 0 ? 15 : 78) {
            case 15:
                try {
                    ((Object) null).hashCode();
                    return referenceNumber;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return referenceNumber;
        }
    }

    /**
     * Nulls all six fields of `args[0]`, updates `secondaryCounter` twice, and always returns null
     * when it completes.
     */
    private static Object clearFields(Object[] args) {
        AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
        // `i2` works out to 22, since `~21` is -22 and `(x | -1)` is -1; `i3` is then `p + 22` and
        // `i4` adds -1, giving `p + 21`, or 21 when `p = 0`.
        int i1 = primaryCounter;
        int i2 = -(~(0x15 & ~0) & (0x15 | 0xffffffff));
        int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
        int i4 = ((i3 | -1) << 1) - (i3 ^ -1);
        secondaryCounter = i4 % 128;
        // Odd sums, such as 21, map to 0 and take the default branch.
        switch (i4 % 2 == 0 ? 1 : 0) {
            case 1:
                parameters.sdkTransactionId = null;
                parameters.deviceData = null;
                parameters.ephemeralPublicKey = null;
                parameters.sdkAppId = null;
                parameters.sdkReferenceNumber = null;
                parameters.messageVersion = null;
                try {
                    int i5 = 35 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                // The fields are nulled one by one, so a concurrent reader on another thread may
                // see some already null and others not yet.
                parameters.sdkTransactionId = null;
                parameters.deviceData = null;
                parameters.ephemeralPublicKey = null;
                parameters.sdkAppId = null;
                parameters.sdkReferenceNumber = null;
                parameters.messageVersion = null;
                break;
        }
        // The second update computes `primaryCounter + 63` as `2 * (p | 63) - (p ^ 63)`; with `p =
        // 0`, `secondaryCounter` ends as 63, overwriting the earlier 21.
        int i5 = primaryCounter;
        int i6 = -63;
        int i7 = -i6;
        int i8 = (i5 ^ i7 | i5 & i7) << 1;
        int i9 = -i6;
        int i10 = i5 & ~i9 | i9 & ~i5;
        int i11 = (i8 ^ -i10) + ((i8 & -i10) << 1);
        secondaryCounter = i11 % 128;
        return null;
    }

    // Selects the member to run from the encoded key arguments.
    public static Object dispatch(int key, int firstNonce, Object[] args, int secondNonce, int thirdNonce,
                                  int keyComplement, int fourthNonce) {
        // Java `int` arithmetic wraps silently, so the large products and squares in the selector
        // overflow by design and only their low 32 bits decide the case.
        Object result;
        // All seven ints feed the index; any result other than 1 to 6 falls to the default route,
        // which reads device data.
        switch (1572077568 + 720661947 * key + -1243901369 * keyComplement
                + 1165201990 * (~keyComplement | ~(~key | ~firstNonce) | ~(key | firstNonce))
                + -1165201990 * ~(key | firstNonce)
                + -1165201990 * (~(~keyComplement | ~firstNonce) | ~(~keyComplement | key) | ~(~firstNonce | key))
                + 1885863936 * thirdNonce + -1100480512 * secondNonce + -1249902592 * fourthNonce + -491520000
                * ((key + keyComplement + thirdNonce + 669352129 * secondNonce + 266941808 * fourthNonce)
                * (key + keyComplement + thirdNonce + 669352129 * secondNonce + 266941808 * fourthNonce))
                + 1565261824 * ((56426783 + 1617402437 * key + 1617401273 * keyComplement
                + -582 * (~keyComplement | ~(~key | ~firstNonce) | ~(key | firstNonce))
                + 582 * ~(key | firstNonce)
                + 582 * (~(~keyComplement | ~firstNonce) | ~(~keyComplement | key) | ~(~firstNonce | key))
                + 1617401855 * thirdNonce + 1244927807 * secondNonce + -404665712 * fourthNonce + -45350912
                * ((key + keyComplement + thirdNonce + 669352129 * secondNonce + 266941808 * fourthNonce)
                * (key + keyComplement + thirdNonce + 669352129 * secondNonce + 266941808 * fourthNonce)))
                * (56426783 + 1617402437 * key + 1617401273 * keyComplement
                + -582 * (~keyComplement | ~(~key | ~firstNonce) | ~(key | firstNonce))
                + 582 * ~(key | firstNonce)
                + 582 * (~(~keyComplement | ~firstNonce) | ~(~keyComplement | key) | ~(~firstNonce | key))
                + 1617401855 * thirdNonce + 1244927807 * secondNonce + -404665712 * fourthNonce + -45350912
                * ((key + keyComplement + thirdNonce + 669352129 * secondNonce + 266941808 * fourthNonce)
                * (key + keyComplement + thirdNonce + 669352129 * secondNonce + 266941808 * fourthNonce))))) {
            // Case 1 delegates to the reference number reader and case 2 to the clearing routine;
            // both take the same `args` array.
            case 1:
                result = readSdkReferenceNumber(args);
                break;
            case 2:
                result = clearFields(args);
                break;
            case 3:
                {
                    AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
                    // `i10` is `2 * (p | 123)` and `i12` is `-(p ^ 123)`, so `i13` is `p + 123`;
                    // with `p = 0`, `secondaryCounter` becomes 123.
                    int i7 = primaryCounter;
                    int i8 = -123;
                    int i9 = -i8;
                    int i10 = (i7 ^ i9 | i7 & i9) << 1;
                    int i11 = -i8;
                    int i12 = -(~(i7 & i11) & (i7 | i11));
                    int i13 = ((i10 | i12) << 1) - (i10 ^ i12);
                    AuthenticationRequestParameters.secondaryCounter = i13 % 128;
                    result = parameters.ephemeralPublicKey;
                    // The follow-up step uses `i15 = ~5 = -6`, so `i16` is `counter + 6 - 1`, that
                    // is `counter + 5`; from 123 this gives 128, and `primaryCounter` wraps to 0.
                    int counter = AuthenticationRequestParameters.secondaryCounter;
                    int i14 = -(-5);
                    int i15 = i14 & ~-1 | ~0 & ~i14;
                    int i16 = ((counter | -i15) << 1) - (counter ^ -i15) - 1;
                    primaryCounter = i16 % 128;
                    break;
                }
            case 4:
                {
                    AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
                    // `i8` is `p ^ 29` and `i10` minus twice `p & 29`, so `i11` is `p + 29`;
                    // starting from 0, `secondaryCounter` becomes 29.
                    int i7 = primaryCounter;
                    int i8 = i7 & ~29 | 0x1d & ~i7;
                    int i9 = i7 ^ ~29;
                    int i10 = -((i7 & 0x1d) << 1);
                    int i11 = (i8 ^ -i10) + ((i8 & -i10) << 1);
                    AuthenticationRequestParameters.secondaryCounter = i11 % 128;
                    result = parameters.sdkTransactionId;
                    // `i16` adds the xor and doubled carry of `counter` and 15, giving `counter +
                    // 15`; from 29 the new `primaryCounter` is 44.
                    int counter = AuthenticationRequestParameters.secondaryCounter;
                    int i12 = -15;
                    int i13 = -i12;
                    int i14 = -i12;
                    int i15 = counter ^ ~i14;
                    int i16 = (~(counter & i13) & (counter | i13))
                            + ((counter & i14) << 1);
                    primaryCounter = i16 % 128;
                    break;
                }
            case 5:
                {
                    AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
                    // The chain `~-~-(-55)` evaluates to -57, so `i7` is `p + 57 - 2`, that is `p
                    // + 55`; from 0 the secondary counter becomes 55.
                    int i7 = primaryCounter - ~-~-(-55) - 1 - 1;
                    AuthenticationRequestParameters.secondaryCounter = i7 % 128;
                    result = parameters.messageVersion;
                    // `~87` is -88, so `i9` is `counter + 88 - 1 = counter + 87`; from 55 that is
                    // 142, and `primaryCounter` becomes 14 after the modulo.
                    int counter = AuthenticationRequestParameters.secondaryCounter;
                    int i8 = -(-87);
                    int i9 = counter - (i8 & ~-1 | ~0 & ~i8) - 1;
                    primaryCounter = i9 % 128;
                    break;
                }
            case 6:
                {
                    AuthenticationRequestParameters parameters = (AuthenticationRequestParameters) args[0];
                    // `i9` expands to `(p ^ 45) + 2 * (p & 45) + 1 - 1`, which is `p + 45`.
                    int i7 = primaryCounter;
                    int i8 = i7 ^ ~45;
                    int i9 = (~(i7 & 0x2d) & (i7 | 0x2d)) - ~((i7 & 0x2d) << 1) - 1;
                    AuthenticationRequestParameters.secondaryCounter = i9 % 128;
                    result = parameters.sdkAppId;
                    // Unlike cases 3 to 5, this block writes `secondaryCounter` a second time, as
                    // `primaryCounter + 65`, and leaves `primaryCounter` untouched; from 0 the
                    // final value is 65.
                    int i10 = primaryCounter;
                    int i11 = ((i10 ^ 0x41 | i10 & 0x41) << 1) - ~-(~(i10 & 0x41) & (i10 | 0x41)) - 1;
                    AuthenticationRequestParameters.secondaryCounter = i11 % 128;
                    break;
                }
            // Any index outside 1 to 6 ends here, so the device data reader is the fallback route.
            default:
                result = readDeviceData(args);
                break;
        }
        // The caller decides what to do with the result: getters cast it to `String`, while
        // `clear` ignores it.
        return result;
    }
}
