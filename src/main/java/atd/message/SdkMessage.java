/*
 * Parses a message from a JSON object into an ACS-to-SDK counter, a challenge completion
 * indicator, a transaction status and, only when the indicator reports completion, a nested
 * ChildMessage. The public accessors and the clear and readField overrides each pack their inputs
 * into an Object array and pass it to the static dispatch method. Dispatch computes a selector
 * from its integer arguments and runs one of the private static readers or an inline branch. Every
 * such branch updates the two static counters stateA and stateB, which are shared by all instances
 * and change on each call. clear resets all parsed fields and clears the child before dropping it.
 */
package atd.message;

import atd.exception.InvalidMessageException;
import atd.field.FieldValue;
import atd.field.MessageField;
import atd.guard.Opaque;
import atd.json.JsonFields;
import atd.util.OpaqueSource;
import atd.value.CompletionIndicator;
import atd.value.TransactionStatus;
import kotlinx.serialization.json.JsonObject;

/**
 * Message holding the ACS counter, the challenge completion indicator and the
 * transaction status.
 */
public final class SdkMessage extends BaseMessage {

    /**
     * Set once in the constructor from the ACS_COUNTER_A_TO_S number field and set back to 0 by
     * clear.
     */
    private int acsCounterAtoS;

    /**
     * Parsed completion indicator; it decides both how the status is read and whether a child is
     * built. clear sets it to null.
     */
    private CompletionIndicator appId;

    /**
     * Parsed transaction status; readString returns its getValue string. clear sets it to null.
     */
    private TransactionStatus ephemeralKey;

    /**
     * Non-null only when the indicator reported completion at construction; otherwise it stays
     * null until clear, which also nulls it after clearing it.
     */
    private ChildMessage child;

    // Counters that drive the opaque branch conditions.
    private static int stateA = 0;

    /**
     * Partner of stateA; each reader reads one counter, adds a fixed amount through bit arithmetic
     * and stores the remainder modulo 128 in the other, and the parity of that sum picks a branch
     * whose arms return the same value.
     */
    private static int stateB = 1;

    /**
     * @param json Representation of this message.
     * @throws InvalidMessageException When the message cannot be read.
     */
    SdkMessage(final JsonObject json) throws
            InvalidMessageException {
        // The base constructor consumes the JSON first, so the field reads below run only if it
        // did not throw.
        super(json);
        // The FieldValue is cast to Integer before unboxing, so a number stored as another boxed
        // type ends in a ClassCastException rather than an InvalidMessageException.
        acsCounterAtoS = ((Integer) JsonFields.readNumber(json,
                MessageField.ACS_COUNTER_A_TO_S).getValue()).intValue();

        MessageField indicatorField = MessageField.CHALLENGE_COMPLETION_INDICATOR;
        // The JSON and the field travel to JsonFields.dispatch as a two-element array in that
        // order; the resulting FieldValue's string is then parsed together with the field
        // constant.
        Object[] object = new Object[]{json, indicatorField};
        int indicatorSalt = OpaqueSource.DEFAULT.value();
        appId = CompletionIndicator.parse((String) ((FieldValue) JsonFields.dispatch(OpaqueSource.DEFAULT.value(),
                OpaqueSource.DEFAULT.value(), object, 1158462805 * -1935902834,
                -1158462805 * 1895942036, OpaqueSource.DEFAULT.value(), indicatorSalt))
                .getValue(), MessageField.CHALLENGE_COMPLETION_INDICATOR);

        String status;
        // A completed indicator reads the status through readString; any other indicator reads it
        // through JsonFields.dispatch. Both give a string that goes to TransactionStatus.parse.
        if (appId.isCompleted()) {
            status = (String) JsonFields.readString(json,
                    MessageField.TRANSACTION_STATUS).getValue();
        } else {
            MessageField statusField = MessageField.TRANSACTION_STATUS;
            Object[] object1 = new Object[]{json, statusField};
            int statusSalt = OpaqueSource.DEFAULT.value();
            status = (String) ((FieldValue) JsonFields.dispatch(OpaqueSource.DEFAULT.value(),
                    OpaqueSource.DEFAULT.value(), object1, 1158462805 * -1935902834,
                    -1158462805 * 1895942036, OpaqueSource.DEFAULT.value(),
                    statusSalt)).getValue();
        }
        ephemeralKey = TransactionStatus.parse(status);

        // This depends on appId having been set above, so it must stay after the indicator is
        // parsed.
        child = appId.isCompleted()
                ? ChildMessage.fromJson(json)
                : null;
    }

    /**
     * @return The ACS counter.
     */
    public final int getAcsCounter() {
        // Wraps this instance as the only argument and unboxes dispatch's Object result to int, so
        // a null result would throw NullPointerException.
        Object[] object = new Object[]{this};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        return (int) dispatch(1101293687 * 284894966, seed, -1101293687 * -128753190,
                salt, Opaque.value(), object, factor);
    }

    /**
     * @return The transaction status value.
     */
    public final String getPayload() {
        // Same pattern as getAcsCounter, with the result cast to String.
        Object[] object = new Object[]{this};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        return (String) dispatch(-1287021251 * -1269055149, seed, 1287021251 * 918003518,
                salt, Opaque.value(), object, factor);
    }

    /**
     * @return The child.
     */
    public final ChildMessage getChild() {
        // Same pattern, with the result cast to ChildMessage; it can be null when the indicator
        // was not completed or after clear.
        Object[] object = new Object[]{this};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        return (ChildMessage) dispatch(675554955 * -631584318, seed, -675554955 * -631584318,
                salt, Opaque.value(), object, factor);
    }

    /**
     * @return Whether the completion indicator has its flag set.
     */
    public final boolean isFlagSet() {
        // Same pattern, with the result unboxed to boolean.
        Object[] object = new Object[]{this};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        return (boolean) dispatch(1920328991 * -1324574360, seed, -1920328991 * -388765939,
                salt, Opaque.value(), object, factor);
    }

    @Override
    public final boolean isChallengeResponse() {
        // Same pattern, with the result unboxed to boolean.
        Object[] object = new Object[]{this};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        return (boolean) dispatch(714151597 * -761814685, seed, -714151597 * -1216386572,
                salt, Opaque.value(), object, factor);
    }

    @Override
    public final void clear() {
        // Same pattern; the result of dispatch is discarded.
        Object[] object = new Object[]{this};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        dispatch(-900619725 * -467769478, seed, 900619725 * 1654747544,
                salt, Opaque.value(), object, factor);
    }

    @Override
    final String readField(final JsonObject json, final MessageField
            element) throws InvalidMessageException {
        // The argument array layout this, json, element is what readStringById casts by index, so
        // the order must not change.
        Object[] object = new Object[]{this, json, element};
        int seed = Opaque.value();
        int salt = Opaque.value();
        int factor = Opaque.value();
        return (String) dispatch(-2088033685 * -1534229700, seed, 2088033685 * 670207670,
                salt, Opaque.value(), object, factor);
    }

    /**
     * Returns the stored child as is. With stateB at 1, doubled is 2 and negatedXor is 0, so next
     * is 2 (stateB plus 1), stateA becomes 2 and the even value selects the default arm.
     */
    private static Object readChild(Object[] object) {
        SdkMessage sdkMessage = (SdkMessage) object[0];
        int state = stateB;
        int minusOne = -1;
        int one = -minusOne;
        int doubled = (state ^ one | state & one) << 1;
        int negatedOne = -minusOne;
        int negatedXor = -(~(state & negatedOne) & (state | negatedOne));
        int next = (doubled & negatedXor) + (doubled | negatedXor);
        stateA = next % 128;
        ChildMessage child;
        switch (next % 2 != 0 ? 0 : 54) {
            case 0:
                child = sdkMessage.child;
                try {
                    int quotient = 59 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                child = sdkMessage.child;
                break;
        }
        return child;
    }

    /**
     * Returns ephemeralKey's string value. With stateB at 1, masked is 1 and merged is 83, so next
     * is 166 minus 82, which is 84, and stateA becomes 84. The later step adds 27, giving stateB
     * 111.
     */
    private static Object readString(Object[] object) {
        SdkMessage sdkMessage = (SdkMessage) object[0];
        int state = stateB;
        int minusEightyThree = -83;
        int masked = state & -minusEightyThree;
        int operand = -minusEightyThree;
        int merged = state ^ operand | state & operand;
        int next = ((masked | merged) << 1) - (masked ^ merged);
        stateA = next % 128;
        String status = sdkMessage.ephemeralKey.getValue();
        int current = stateA;
        int inverted = current ^ ~27;
        int following = (current & 0x1b) - ~-(-(current ^ 0x1b | current & 0x1b)) - 1;
        stateB = following % 128;
        switch (following % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    int length = ((Object[]) null).length;
                    return status;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return status;
        }
    }

    /**
     * Casts the three arguments back from the array built in readField and reads element from the
     * JSON through JsonFields.dispatch. next is stateA plus 47; for example, stateA at 0 gives 47,
     * whose odd parity selects case 1.
     */
    private static Object readStringById(Object[] object) {
        SdkMessage sdkMessage = (SdkMessage) object[0];
        JsonObject jsonObject = (JsonObject) object[1];
        MessageField element = (MessageField) object[2];
        int state = stateA;
        int doubled = (state ^ 0x2f | state & 0x2f) << 1;
        int negatedXor = -(~(state & 0x2f) & (state | 0x2f));
        int next = ((doubled | negatedXor) << 1) - (doubled ^ negatedXor);
        stateB = next % 128;
        String value;
        switch (next % 2 == 0 ? 83 : 1) {
            case 1:
                {
                    Object[] arguments = new Object[]{jsonObject, element};
                    int salt = OpaqueSource.DEFAULT.value();
                    value = (String) ((FieldValue) JsonFields.dispatch(OpaqueSource.DEFAULT.value(),
                            OpaqueSource.DEFAULT.value(), arguments, -1824518821 * -1555946928,
                            1824518821 * -1555946928, OpaqueSource.DEFAULT.value(),
                            salt)).getValue();
                    break;
                }
            default:
                {
                    Object[] arguments = new Object[]{jsonObject, element};
                    int salt = OpaqueSource.DEFAULT.value();
                    value = (String) ((FieldValue) JsonFields.dispatch(OpaqueSource.DEFAULT.value(),
                            OpaqueSource.DEFAULT.value(), arguments, -1824518821 * -1555946928,
                            1824518821 * -1555946928, OpaqueSource.DEFAULT.value(),
                            salt)).getValue();
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
        }
        return value;
    }

    /**
     * Returns acsCounterAtoS. With stateB at 1, next is 102, stateA becomes 102 and the even value
     * selects case 95. following is stateA plus 95, which is 197, so stateB becomes 69.
     */
    private static Object readAcsCounter(Object[] object) {
        SdkMessage sdkMessage = (SdkMessage) object[0];
        int next = stateB + 101;
        stateA = next % 128;
        int counter;
        switch (next % 2 != 0 ? 75 : 95) {
            case 95:
                counter = sdkMessage.acsCounterAtoS;
                break;
            default:
                counter = sdkMessage.acsCounterAtoS;
                try {
                    int quotient = 34 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int following = stateA - ~95 - 1;
        stateB = following % 128;
        return counter;
    }

    /**
     * The first step stores stateB plus 55 in stateA. The second also starts from stateB and
     * stores stateB plus 37 in stateA, replacing the first value before it is read.
     */
    private static Object readFlag(Object[] object) {
        SdkMessage sdkMessage = (SdkMessage) object[0];
        int state = stateB;
        int sum = (state & 0x37) + (state | 0x37);
        stateA = sum % 128;
        // Reads the flag from the indicator; this branch gives no null check on appId.
        boolean flag = sdkMessage.appId.isFlagSet();
        int current = stateB;
        int next = ((current ^ 0x25 | current & 0x25) << 1) - ~-(~(current & 0x25) & (current | 0x25)) - 1;
        stateA = next % 128;
        switch (next % 2 != 0 ? 68 : 26) {
            case 68:
                try {
                    int quotient = 28 / 0;
                    return flag;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return flag;
        }
    }

    // Runs the member selected by the encoded key arguments.
    public static Object dispatch(int key, int seed, int keyPart, int salt, int weight, Object[] arguments, int factor) {
        // The selector is built from all the integer arguments with 32-bit wrapping arithmetic.
        // Values 1 through 6 pick the cases below, and any other value falls to readChild. The
        // arguments array is passed on unchanged, so its layout must match what the chosen branch
        // casts.
        Object result;
        switch (-8388608 + 357140864 * key + -1785926397 * keyPart
                + -2146011519 * (~(~key | keyPart) | ~(~seed | keyPart))
                + 2146011519 * (~(~keyPart | ~seed) | ~(~keyPart | key) | ~(~seed | key))
                + 2146011519 * (~(~keyPart | key) | ~(~keyPart | seed))
                + -1788870656 * salt + -201326592 * factor + -406847488 * weight
                + 529399808 * ((key + keyPart + salt + 1039959776 * factor + -2046201414 * weight)
                * (key + keyPart + salt + 1039959776 * factor + -2046201414 * weight))
                + 681705472 * ((-1765242424 + 868240256 * key + 868238279 * keyPart
                + -659 * (~(~key | keyPart) | ~(~seed | keyPart))
                + 659 * (~(~keyPart | ~seed) | ~(~keyPart | key) | ~(~seed | key))
                + 659 * (~(~keyPart | key) | ~(~keyPart | seed)) + 868239597 * salt
                + 817356128 * factor + 406493490 * weight
                + 645267456 * ((key + keyPart + salt + 1039959776 * factor + -2046201414 * weight)
                * (key + keyPart + salt + 1039959776 * factor + -2046201414 * weight)))
                * (-1765242424 + 868240256 * key + 868238279 * keyPart
                + -659 * (~(~key | keyPart) | ~(~seed | keyPart))
                + 659 * (~(~keyPart | ~seed) | ~(~keyPart | key) | ~(~seed | key))
                + 659 * (~(~keyPart | key) | ~(~keyPart | seed)) + 868239597 * salt
                + 817356128 * factor + 406493490 * weight
                + 645267456 * ((key + keyPart + salt + 1039959776 * factor + -2046201414 * weight)
                * (key + keyPart + salt + 1039959776 * factor + -2046201414 * weight))))) {
            case 1:
                result = readString(arguments);
                break;
            case 2:
                result = readStringById(arguments);
                break;
            case 3:
                {
                    // Yields Boolean true on both parity arms; it only advances stateB to stateA
                    // plus 49, for example 49 when stateA is 0.
                    SdkMessage sdkMessage = (SdkMessage) arguments[0];
                    int state = stateA;
                    int minusFortyNine = -49;
                    int doubled = (state | -minusFortyNine) << 1;
                    int xored = state ^ -minusFortyNine;
                    int next = (doubled ^ -xored) + ((doubled & -xored) << 1);
                    stateB = next % 128;
                    boolean value;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 0:
                            value = true;
                            break;
                        default:
                            value = true;
                            break;
                    }
                    result = value;
                    break;
                }
            case 4:
                result = readAcsCounter(arguments);
                break;
            case 5:
                result = readFlag(arguments);
                break;
            case 6:
                {
                    // Clears the base state first through superClear, then zeroes the counter and
                    // nulls the indicator and status. A later read of the flag or status would
                    // then hit the null fields.
                    SdkMessage sdkMessage = (SdkMessage) arguments[0];
                    int state = stateA;
                    int inverted = state ^ ~109;
                    int next = (state & 0x6d) - ~-(-(state ^ 0x6d | state & 0x6d)) - 1;
                    stateB = next % 128;
                    sdkMessage.superClear();
                    sdkMessage.acsCounterAtoS = 0;
                    sdkMessage.appId = null;
                    sdkMessage.ephemeralKey = null;
                    // The child is cleared before its reference is dropped, so its own state is
                    // reset too; with no child this step is skipped.
                    switch (sdkMessage.child != null ? 16 : 84) {
                        case 16:
                            {
                                int childState = stateA;
                                // exclusive is childState XOR 87 and the carry term restores twice
                                // the AND, so childNext is childState plus 87.
                                int exclusive = childState & ~87 | 0x57 & ~childState;
                                int invertedChild = childState ^ ~87;
                                int negatedCarry = -((childState & 0x57) << 1);
                                int childNext = (exclusive ^ -negatedCarry) + ((exclusive & -negatedCarry) << 1);
                                stateB = childNext % 128;
                                sdkMessage.child.clear();
                                sdkMessage.child = null;
                                int afterState = stateB;
                                int fortyNine = -(-49);
                                // The masked expression reduces to minus 50, so afterNext is
                                // afterState plus 49.
                                int afterNext = afterState - (fortyNine & ~-1 | ~0 & ~fortyNine) - 1;
                                stateA = afterNext % 128;
                                break;
                            }
                        default:
                            break;
                    }
                    // The chain of complements reduces to stateB plus 67, stored modulo 128 in
                    // stateA.
                    int last = stateB - ~-~67 - 1 - ~-1 - 1;
                    stateA = last % 128;
                    result = null;
                    break;
                }
            default:
                result = readChild(arguments);
                break;
        }
        return result;
    }

    /**
     * A super call needs an instance method of this class, so the static dispatch branch reaches
     * BaseMessage.clear through this wrapper.
     */
    private void superClear() {
        super.clear();
    }

}
