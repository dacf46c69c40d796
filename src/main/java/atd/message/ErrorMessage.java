/*
 * Builds an error message from a JSON object by reading five string values (code, component,
 * description, detail, message type) into instance fields, and exposes them through accessors.
 * Every public method puts its receiver and arguments into an Object array, draws values from
 * TokenSource, and hands both to the static dispatch. The switch in dispatch works on an integer
 * computed from those values and picks one of the private static implementations. Those
 * implementations share two static counters, counterA and counterB, which each call moves by a
 * fixed step. clear() resets the base state through super$clear() and nulls all five fields.
 */
package atd.message;

import kotlinx.serialization.json.JsonObject;

public final class ErrorMessage extends Message {
    /**
     * Static counters shared by every instance and every dispatched call. Each implementation
     * computes one counter from the other and stores the result modulo 128, so both stay between
     * -127 and 127, since Java's % keeps the sign.
     */
    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * The five fields are set once by the constructor, read by the implementations below, and set
     * to null by clearFields.
     */
    private String errorCode;
    private String errorComponent;
    private String errorDescription;
    private String errorDetail;
    private String errorMessageType;

    /**
     * Runs the base constructor first, then reads the five fields in a fixed order. Each read
     * passes {jsonObject, field} to JsonFields.dispatch, casts the result to FieldValue and its
     * value to String, so a value of any other type ends construction with a ClassCastException.
     */
    ErrorMessage(JsonObject jsonObject) throws atd.exception.InvalidMessageException {
        super(jsonObject);
        atd.protocol.MessageField codeField = atd.protocol.MessageField.ERROR_CODE;
        Object[] codeArgs = {jsonObject, codeField};
        // The per-field seed is drawn before the three inline seeds, and Java evaluates call
        // arguments left to right, so the sequence of nextSeed calls is fixed; reordering these
        // statements changes which seed lands in which parameter.
        int codeSeed = atd.seed.SeedSource.Instance.nextSeed();
        this.errorCode = (String) ((atd.protocol.FieldValue) atd.json.JsonFields.dispatch(atd.seed.SeedSource.Instance.nextSeed(),
                atd.seed.SeedSource.Instance.nextSeed(), codeArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, atd.seed.SeedSource.Instance.nextSeed(), codeSeed))
                .getValue();
        atd.protocol.MessageField componentField = atd.protocol.MessageField.ERROR_COMPONENT;
        Object[] componentArgs = {jsonObject, componentField};
        int componentSeed = atd.seed.SeedSource.Instance.nextSeed();
        this.errorComponent = (String) ((atd.protocol.FieldValue) atd.json.JsonFields.dispatch(atd.seed.SeedSource.Instance.nextSeed(),
                atd.seed.SeedSource.Instance.nextSeed(), componentArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, atd.seed.SeedSource.Instance.nextSeed(), componentSeed))
                .getValue();
        atd.protocol.MessageField descriptionField = atd.protocol.MessageField.ERROR_DESCRIPTION;
        Object[] descriptionArgs = {jsonObject, descriptionField};
        int descriptionSeed = atd.seed.SeedSource.Instance.nextSeed();
        this.errorDescription = (String) ((atd.protocol.FieldValue) atd.json.JsonFields.dispatch(atd.seed.SeedSource.Instance.nextSeed(),
                atd.seed.SeedSource.Instance.nextSeed(), descriptionArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, atd.seed.SeedSource.Instance.nextSeed(), descriptionSeed))
                .getValue();
        atd.protocol.MessageField detailField = atd.protocol.MessageField.ERROR_DETAIL;
        Object[] detailArgs = {jsonObject, detailField};
        int detailSeed = atd.seed.SeedSource.Instance.nextSeed();
        this.errorDetail = (String) ((atd.protocol.FieldValue) atd.json.JsonFields.dispatch(atd.seed.SeedSource.Instance.nextSeed(),
                atd.seed.SeedSource.Instance.nextSeed(), detailArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, atd.seed.SeedSource.Instance.nextSeed(), detailSeed))
                .getValue();
        atd.protocol.MessageField messageTypeField = atd.protocol.MessageField.ERROR_MESSAGE_TYPE;
        Object[] messageTypeArgs = {jsonObject, messageTypeField};
        int messageTypeSeed = atd.seed.SeedSource.Instance.nextSeed();
        this.errorMessageType = (String) ((atd.protocol.FieldValue) atd.json.JsonFields.dispatch(atd.seed.SeedSource.Instance.nextSeed(),
                atd.seed.SeedSource.Instance.nextSeed(), messageTypeArgs, 1158462805 * -1935902834,
                -1158462805 * 1895942036, atd.seed.SeedSource.Instance.nextSeed(), messageTypeSeed))
                .getValue();
    }

    /**
     * Draws three tokens into locals and a fourth inline, then passes them as i, fourth token, i2,
     * i1. The switch key in dispatch depends on all four, so changing the draw order or the
     * argument positions can change which implementation runs. The result is cast to String.
     */
    public final String getErrorCode() {
        Object[] args = {this};
        int i = atd.token.TokenSource.Instance.nextToken();
        int i1 = atd.token.TokenSource.Instance.nextToken();
        int i2 = atd.token.TokenSource.Instance.nextToken();
        return (String) dispatch(-865389677 * -1301439473, args, 865389677 * -1301439473, i, atd.token.TokenSource.Instance.nextToken(), i2, i1);
    }

    /**
     * Same routing pattern as getErrorCode, with a different pair of constant products in the
     * first and third arguments.
     */
    public final String getErrorComponent() {
        Object[] args = {this};
        int i = atd.token.TokenSource.Instance.nextToken();
        int i1 = atd.token.TokenSource.Instance.nextToken();
        int i2 = atd.token.TokenSource.Instance.nextToken();
        return (String) dispatch(95900727 * -1165071107, args, -95900727 * 1216079585, i, atd.token.TokenSource.Instance.nextToken(), i2, i1);
    }

    /**
     * Same routing pattern again; only the constant products differ, and they alone separate this
     * call's key from the other accessors'.
     */
    public final String getErrorDescription() {
        Object[] args = {this};
        int i = atd.token.TokenSource.Instance.nextToken();
        int i1 = atd.token.TokenSource.Instance.nextToken();
        int i2 = atd.token.TokenSource.Instance.nextToken();
        return (String) dispatch(1011714065 * -1654258969, args, -1011714065 * 1701654789, i, atd.token.TokenSource.Instance.nextToken(), i2, i1);
    }

    @Override // atd.message.Message
    public final boolean isSuccessful() {
        // The dispatched result is cast to Boolean and unboxed, so a null result would throw
        // NullPointerException here.
        Object[] args = {this};
        int i = atd.token.TokenSource.Instance.nextToken();
        int i1 = atd.token.TokenSource.Instance.nextToken();
        int i2 = atd.token.TokenSource.Instance.nextToken();
        return ((Boolean) dispatch(147205317 * -143020349, args, -147205317 * 695694466, i, atd.token.TokenSource.Instance.nextToken(), i2, i1)).booleanValue();
    }

    @Override // atd.message.Message
    public final void clear() {
        Object[] args = {this};
        int i = atd.token.TokenSource.Instance.nextToken();
        int i1 = atd.token.TokenSource.Instance.nextToken();
        int i2 = atd.token.TokenSource.Instance.nextToken();
        // The dispatched return value is discarded; the call runs only for its effect on the
        // instance.
        dispatch(131862671 * -450518891, args, -131862671 * -1843228122, i, atd.token.TokenSource.Instance.nextToken(), i2, i1);
    }

    @Override // atd.message.Message
    final String readString(JsonObject jsonObject, atd.protocol.MessageField field) throws atd.exception.InvalidMessageException {
        // The array carries the receiver first, then the JSON object and the field, matching the
        // positions that the read implementation takes from it.
        Object[] args = {this, jsonObject, field};
        int i = atd.token.TokenSource.Instance.nextToken();
        int i1 = atd.token.TokenSource.Instance.nextToken();
        int i2 = atd.token.TokenSource.Instance.nextToken();
        return (String) dispatch(472908285 * 234456371, args, -472908285 * -1472013516, i, atd.token.TokenSource.Instance.nextToken(), i2, i1);
    }

    // Routes to the implementation selected by the opaque key arguments.
    public static Object dispatch(int i, Object[] objArr, int i2, int i3, int i4, int i5, int i6) {
        // The key is computed in 32-bit int arithmetic that wraps on overflow. Only results 1 to 5
        // reach a named implementation, and every other value falls to the default branch.
        switch (1314914304 + -211156802 * i2 + -491389116 * i + 2007367491 * (i2 | ~(~i | ~i3) | ~(i | i3))
                + -2007367491 * (~(~i | i2) | ~(~i | i3) | ~(i2 | i3)) + -2007367491 * ~(~i | ~i3) + 1796210688 * i6
                + -1818230784 * i5 + -914358272 * i4 + -2051670016 * ((i2 + i + i6 + 1351532378 * i5 + 1237199896 * i4)
                * (i2 + i + i6 + 1351532378 * i5 + 1237199896 * i4)) + 1831469056 * ((-634933780 + 406040238 * i2
                + 406038884 * i + -677 * (i2 | ~(~i | ~i3) | ~(i | i3)) + 677 * (~(~i | i2) | ~(~i | i3) | ~(i2 | i3))
                + 677 * ~(~i | ~i3) + 406039561 * i6 + 1283666474 * i5 + 1712827608 * i4 + -77201408 * ((i2 + i + i6
                + 1351532378 * i5 + 1237199896 * i4) * (i2 + i + i6 + 1351532378 * i5 + 1237199896 * i4))) * (-634933780
                + 406040238 * i2 + 406038884 * i + -677 * (i2 | ~(~i | ~i3) | ~(i | i3))
                + 677 * (~(~i | i2) | ~(~i | i3) | ~(i2 | i3)) + 677 * ~(~i | ~i3) + 406039561 * i6 + 1283666474 * i5
                + 1712827608 * i4 + -77201408 * ((i2 + i + i6 + 1351532378 * i5 + 1237199896 * i4)
                * (i2 + i + i6 + 1351532378 * i5 + 1237199896 * i4))))) {
            case 1:
                return clearFields(objArr);
            case 2:
                return getErrorComponent(objArr);
            case 3:
                return read(objArr);
            case 4:
                return getErrorDescription(objArr);
            case 5:
                return isSuccessful(objArr);
            default:
                // Default branch: returns errorCode of the receiver in objArr[0]. Counter trace:
                // counterA becomes counterB + 35, then counterB becomes counterA + 101, each
                // modulo 128. From the initial counterB = 1 this gives counterA = 36 and counterB
                // = 137 % 128 = 9.
                ErrorMessage errorMessage = (ErrorMessage) objArr[0];
                int i8 = counterB - ~-(-35) - 1;
                counterA = i8 % 128;
                String code = errorMessage.errorCode;
                int i9 = counterA;
                int i10 = -(-101);
                int i11 = i9 - ~-(~(i10 & ~0) & (i10 | 0xffffffff)) - 1;
                int i12 = ((i11 | -1) << 1) - (i11 ^ -1);
                counterB = i12 % 128;
                return code;
        }
    }

    /**
     * Resets the base class state, then nulls all five fields, and returns null so dispatch has an
     * Object to hand back.
     */
    private static Object clearFields(Object[] objArr) {
        ErrorMessage errorMessage = (ErrorMessage) objArr[0];
        int i1 = counterA;
        // i2 evaluates to ~0x5b, which is -92, and i5 works out to counterA + 91. With counterA =
        // 0 that is 91, which is odd, so the default arm runs.
        int i2 = ~(0x5b & ~0) & (0x5b | 0xffffffff);
        int i3 = ((i1 | -i2) << 1) - (i1 ^ -i2);
        int i4 = -1;
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
        counterB = i5 % 128;
        switch (i5 % 2 == 0 ? 1 : 0) {
            case 1:
                errorMessage.super$clear();
                errorMessage.errorCode = null;
                errorMessage.errorComponent = null;
                errorMessage.errorDescription = null;
                errorMessage.errorDetail = null;
                errorMessage.errorMessageType = null;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                errorMessage.super$clear();
                errorMessage.errorCode = null;
                errorMessage.errorComponent = null;
                errorMessage.errorDescription = null;
                errorMessage.errorDetail = null;
                errorMessage.errorMessageType = null;
                break;
        }
        // i11 works out to counterB + 121. Continuing the example, (91 + 121) % 128 stores 84 in
        // counterA.
        int i6 = counterB;
        int i7 = -121;
        int i8 = -i7;
        int i9 = -i7;
        int i10 = i6 ^ ~i9;
        int i11 = (i6 & ~i8 | i8 & ~i6) - ~-(-((i6 & i9) << 1)) - 1;
        counterA = i11 % 128;
        return null;
    }

    /**
     * Returns the receiver's errorComponent. counterB becomes counterA + 31, so from counterA = 0 it
     * is 31, which is odd, and the case-97 arm is taken.
     */
    private static Object getErrorComponent(Object[] objArr) {
        ErrorMessage errorMessage = (ErrorMessage) objArr[0];
        int i1 = counterA;
        int i2 = -31;
        int i3 = (i1 & -i2) + (i1 | -i2);
        counterB = i3 % 128;
        String str;
        switch (i3 % 2 == 0 ? 18 : 97) {
            case 18:
                str = errorMessage.errorComponent;
                try {
                    int i4 = 91 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                str = errorMessage.errorComponent;
                break;
        }
        // Simplifies to counterB + 35; from 31 this stores 66 in counterA.
        int i4 = counterB - (~(0x23 & ~0) & (0x23 | 0xffffffff)) - ~-1 - 1;
        counterA = i4 % 128;
        return str;
    }

    /**
     * Reads the given field from the JSON object through JsonFields.readField and casts its value
     * to String; the receiver's own fields are neither read nor changed.
     */
    private static Object read(Object[] objArr) {
        ErrorMessage errorMessage = (ErrorMessage) objArr[0];
        JsonObject jsonObject = (JsonObject) objArr[1];
        atd.protocol.MessageField field = (atd.protocol.MessageField) objArr[2];
        int i1 = counterB;
        // i2 is counterB + 59 and i5 is counterA + 17. From counterB = 1, counterA becomes 60 and
        // counterB becomes 77, which is odd, so the default arm returns the string.
        int i2 = ((i1 ^ 0x3b | i1 & 0x3b) << 1) - (~(i1 & 0x3b) & (i1 | 0x3b));
        counterA = i2 % 128;
        String str = (String) atd.json.JsonFields.readField(jsonObject, field).getValue();
        int i3 = counterA;
        int i4 = -17;
        int i5 = ((i3 | -i4) << 1) - (i3 ^ -i4);
        counterB = i5 % 128;
        switch (i5 % 2 == 0 ? 74 : 2) {
            case 74:
                try {
                    int i6 = 59 / 0;
                    return str;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return str;
        }
    }

    /**
     * i1 simplifies to counterA + 55. With counterA = 0 it is 55, which is odd, so case 1 returns
     * errorDescription. Unlike the other implementations, this one updates only counterB.
     */
    private static Object getErrorDescription(Object[] objArr) {
        ErrorMessage errorMessage = (ErrorMessage) objArr[0];
        int i1 = counterA - ~-(0x37 & ~-1 | ~0 & ~55) - 1 - 1;
        counterB = i1 % 128;
        String str;
        switch (i1 % 2 == 0 ? 0 : 1) {
            case 1:
                str = errorMessage.errorDescription;
                break;
            default:
                str = errorMessage.errorDescription;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        return str;
    }

    /**
     * Every return path yields false, so an error message never reports itself as successful.
     */
    private static Object isSuccessful(Object[] objArr) {
        ErrorMessage errorMessage = (ErrorMessage) objArr[0];
        // counterB is first set to counterA + 111 and then overwritten with counterA + 65, both
        // modulo 128. From counterA = 0 the second value is 65, which is odd, so the default arm
        // is reached.
        int i1 = counterA;
        int i2 = i1 & ~111 | 0x6f & ~i1;
        int i3 = (i1 & 0x6f) << 1;
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        counterB = i4 % 128;
        int i5 = counterA;
        int i6 = (i5 ^ 0x41 | i5 & 0x41) << 1;
        int i7 = -(i5 & ~65 | 0x41 & ~i5);
        int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
        counterB = i8 % 128;
        switch (i8 % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return false;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return false;
        }
    }

    // Lets the static implementation reach the base class's clear().
    private void super$clear() {
        super.clear();
    }
}
