/*
 * Reads named fields from a kotlinx JsonObject and sorts each into one of four FieldValue cases:
 * Present, Missing (key absent), Empty (JSON null, empty container, or blank or marker string) and
 * Invalid (wrong JSON kind or unparsable). The public extension functions then map that case to a
 * FieldResult: Success with the value, Success(null) for absent optional fields, or Failure with a
 * MessageError and a FieldException. Some entry points pack their arguments into an array and call
 * dispatch, whose computed selector runs one of three handlers or a fallback. Every error text
 * comes from decoded or decodedHeadered, which chain reflectively loaded methods over the
 * file-level key bytes.
 */
@file:JvmName("JsonFieldParsing")

package atd.json

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.HeaderCipherState
import atd.cipher.LongCipherState
import atd.error.FieldException
import atd.message.FieldResult
import atd.message.MessageError
import atd.message.MessageField
import atd.protocol.DataElementError
import atd.reflect.MethodCache
import atd.runtime.Opaque
import java.lang.reflect.Method
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int

/**
 * Key bytes for decodeString: bytes 0 to 2 feed three chained reflective calls, and bytes 3 to 7
 * are masked into bits 24 to 63 of the 64-bit key.
 */
private var longCipherKey = byteArrayOf()
/**
 * Key bytes for decodeHeaderedString, laid out the same way as longCipherKey.
 */
private var headerCipherKey = byteArrayOf()
/**
 * Table of byte increments that buildLookupName adds to its running byte value; it is read only
 * when a call asks for more than one byte.
 */
private val lookupTable: ByteArray = byteArrayOf()
@Suppress("unused")
private val tableSeed: Int = 234

/**
 * Required Int field. Empty and Missing both report DATA_ELEMENT_MISSING, and only Invalid reports
 * DATA_ELEMENT_INVALID_FORMAT. For example, {"f": ""} gives Failure(MESSAGE_FIELD_EMPTY) and {"f":
 * "x"} gives Failure(MESSAGE_FIELD_INVALID_FORMAT).
 */
fun JsonObject.getChallengeStatus(sdkAppId: MessageField): FieldResult<Int> =
    when (val result = this.getChallengeStatus(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decoded("", 56984 + MotionEvent.axisFromString("")) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decoded("", 51031 + KeyEvent.keyCodeFromString("")) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
        // An absent key is a failure here because the field is required; compare
        // getOptionalString, where it becomes Success(null).
        FieldValue.Missing -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
            FieldException(decodedHeadered("", 1 - compareToZero(SystemClock.elapsedRealtime())) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED, sdkAppId),
            sdkAppId
        )
    }

/**
 * Required Boolean field, mapped the same way as getChallengeStatus, with the private name-based
 * parser of the same name doing the classification.
 */
fun JsonObject.getThreeDSRequestorReferenceNumber(sdkAppId: MessageField): FieldResult<Boolean> =
    when (val result = this.getThreeDSRequestorReferenceNumber(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decoded("", 56983 + Color.argb(0, 0, 0, 0)) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decoded("", 45191 + TextUtils.indexOf("", "", 0, 0)) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
        FieldValue.Missing -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
            FieldException(decodedHeadered("", -1 - TextUtils.indexOf("", '0')) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED, sdkAppId),
            sdkAppId
        )
    }

/**
 * Required string field read through dispatch. The receiver and field travel in args, the seed is
 * drawn before the other three Opaque.Values.next() values and is passed last as bias, and the
 * result is cast back without a check.
 */
@Suppress("UNCHECKED_CAST")
fun JsonObject.getRequiredString(sdkAppId: MessageField): FieldResult<String> {
    val args = arrayOf<Any?>(this, sdkAppId)
    val seed = Opaque.Values.next()
    // The selector constants are Int products, so they wrap in 32-bit arithmetic rather than
    // overflowing.
    return dispatch(Opaque.Values.next(), Opaque.Values.next(), args, 1158462805 * -1935902834,
        -1158462805 * 1895942036, Opaque.Values.next(), seed) as FieldResult<String>
}

/**
 * Same mapping as a required string, but keyed by a raw name with no MessageField, so each Failure
 * and FieldException is built without a field argument.
 */
fun JsonObject.getRequiredStringByKey(key: String): FieldResult<String> =
    when (val result = this.parseString(key)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", -1 - ImageFormat.getBitsPerPixel(0)) + key, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY)
        )
        FieldValue.Missing -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
            FieldException(decodedHeadered("", ExpandableListView.getPackedPositionType(0L)) + key, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED)
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decoded("", 3457 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)) + key, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT)
        )
    }

/**
 * Optional string. An absent key succeeds with null, but a present key that is null, blank or not
 * a primitive still fails, and both failures report DATA_ELEMENT_INVALID_FORMAT.
 */
fun JsonObject.getOptionalString(sdkAppId: MessageField): FieldResult<String> =
    when (val result = this.parseString(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Missing -> FieldResult.Success(null)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", ViewConfiguration.getScrollBarFadeDuration() shr 16) + sdkAppId, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decodedHeadered("", Drawable.resolveOpacity(0, 0)) + sdkAppId, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
    }

/**
 * Required JSON object read through dispatch, with args shaped as (JsonObject, MessageField), the
 * shape dispatchRequiredJsonObject casts.
 */
@Suppress("UNCHECKED_CAST")
fun JsonObject.getRequiredJsonObject(sdkAppId: MessageField): FieldResult<JsonObject> {
    val args = arrayOf<Any?>(this, sdkAppId)
    val seed = Opaque.Values.next()
    return dispatch(Opaque.Values.next(), Opaque.Values.next(), args, -1183806003 * 1342286079,
        1183806003 * 1661108730, Opaque.Values.next(), seed) as FieldResult<JsonObject>
}

/**
 * Optional JSON object. {"f": {}} and {"f": null} are Empty and fail, {"f": [1]} or {"f": 3} is
 * Invalid, and an absent key gives Success(null).
 */
fun JsonObject.getDeviceInfo(sdkAppId: MessageField): FieldResult<JsonObject> =
    when (val result = this.parseJsonObject(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Missing -> FieldResult.Success(null)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", ViewConfiguration.getTapTimeout() shr 16) + sdkAppId, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decodedHeadered("", ViewConfiguration.getKeyRepeatDelay() shr 16) + sdkAppId, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
    }

/**
 * Required UUID read through dispatch. args[1] is a MessageField, the shape the fallback branch of
 * dispatch expects.
 */
@Suppress("UNCHECKED_CAST")
fun JsonObject.getRequiredUuid(sdkAppId: MessageField): FieldResult<String> {
    val args = arrayOf<Any?>(this, sdkAppId)
    val seed = Opaque.Values.next()
    return dispatch(Opaque.Values.next(), Opaque.Values.next(), args, -1824518821 * -1555946928,
        1824518821 * -1555946928, Opaque.Values.next(), seed) as FieldResult<String>
}

@Suppress("UNCHECKED_CAST")
fun JsonObject.getOptionalUuid(sdkAppId: MessageField): FieldResult<String> {
    val fieldName = sdkAppId.fieldName
    // Unlike the other dispatch callers, args[1] is the field name String, the shape dispatchUuid
    // casts, and the result comes back as a raw FieldValue rather than a FieldResult.
    val args = arrayOf<Any?>(this, fieldName)
    val seed = Opaque.Values.next()
    // These selector constants match the ones in parseUuid and in the fallback branch of dispatch.
    val result = dispatch(Opaque.Values.next(), Opaque.Values.next(), args, -257733985 * 619711422,
        257733985 * -1443883103, Opaque.Values.next(), seed) as FieldValue<String>
    // Maps the FieldValue as an optional field, so Missing succeeds with null.
    return when (result) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Missing -> FieldResult.Success(null)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", ViewConfiguration.getLongPressTimeout() shr 16) + sdkAppId, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decodedHeadered("", 1 - compareToZero(SystemClock.uptimeMillis())) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
    }
}

/**
 * Required JSON array. The call resolves to the private String overload, because a String argument
 * selects that overload over the MessageField one. [] and null are Empty, and an object or
 * primitive is Invalid.
 */
fun JsonObject.getRequiredJsonArray(sdkAppId: MessageField): FieldResult<JsonArray> =
    when (val result = this.getMessageExtension(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Missing -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
            FieldException(decodedHeadered("", View.combineMeasuredStates(0, 0)) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED, sdkAppId),
            sdkAppId
        )
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", ViewConfiguration.getWindowTouchSlop() shr 8) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decodedHeadered("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
    }

/**
 * Optional counterpart of getRequiredJsonArray: an absent key gives Success(null), while [] or
 * null still fail as empty.
 */
fun JsonObject.getMessageExtension(sdkAppId: MessageField): FieldResult<JsonArray> =
    when (val result = this.getMessageExtension(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Missing -> FieldResult.Success(null)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", View.combineMeasuredStates(0, 0)) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decodedHeadered("", TextUtils.indexOf("", "", 0, 0)) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
    }

/**
 * Casts an arbitrary element to JsonObject. An array, a primitive or JsonNull fails with
 * MESSAGE_FIELD_EMPTY and DATA_ELEMENT_INVALID_FORMAT, while any object succeeds, including {}.
 */
fun JsonElement.toJsonObject(sdkAppId: MessageField): FieldResult<JsonObject> {
    val json = this as? JsonObject
    if (json == null) {
        val config = MessageError.MESSAGE_FIELD_EMPTY
        // With MessageField.NONE there is no field name to append, so the message is the decoded
        // text alone, though the Failure still carries NONE.
        val exception = if (sdkAppId == MessageField.NONE) {
            FieldException(decodedHeadered("", compareToZero(ExpandableListView.getPackedPositionForGroup(0))), DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_EMPTY)
        } else {
            FieldException(decodedHeadered("", ViewConfiguration.getScrollBarSize() shr 8) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId)
        }
        return FieldResult.Failure(config, exception, sdkAppId)
    }
    return FieldResult.Success(json)
}

/**
 * Checks run in order: key present, value is a primitive, content non-empty. For example, {"a":
 * {}} gives Invalid, {"a": null} gives Empty (JsonNull is a primitive with null content), and
 * {"a": 5} gives Present("5"), because numbers and booleans also pass.
 */
private fun JsonObject.parseString(s: String): FieldValue<String> {
    if (!containsKey(s)) return FieldValue.Missing
    val value = getValue(s)
    val byteValue = value as? JsonPrimitive ?: return FieldValue.Invalid
    // A null content (JsonNull) falls through the elvis to false, so it counts as Empty without
    // calling isEmptyValue.
    val valueC = byteValue.contentOrNull?.let { !isEmptyValue(it) } ?: false
    if (!valueC) return FieldValue.Empty
    return FieldValue.Present(byteValue.content)
}

/**
 * Classifies an Int field. A quoted "5" passes the isString check and is still parsed from its
 * content into 5.
 */
private fun JsonObject.getChallengeStatus(name: String): FieldValue<Int> {
    if (!containsKey(name)) return FieldValue.Missing
    val value = getValue(name) as? JsonPrimitive ?: return FieldValue.Invalid
    // JsonNull must be caught before parsing. Its content is the text null, so int would throw and
    // the value would wrongly come out as Invalid rather than Empty.
    if (value is JsonNull) return FieldValue.Empty
    if (value.isString && isEmptyValue(value.content)) return FieldValue.Empty
    // Content that is not an integer, such as "abc", or is beyond Int range throws
    // NumberFormatException and becomes Invalid.
    return try {
        FieldValue.Present(value.int)
    } catch (e: NumberFormatException) {
        FieldValue.Invalid
    }
}

/**
 * Classifies a Boolean field. Content that booleanOrNull cannot read, such as "1", is Invalid, and
 * boolean then re-reads the content already shown to be valid.
 */
private fun JsonObject.getThreeDSRequestorReferenceNumber(name: String): FieldValue<Boolean> {
    if (!containsKey(name)) return FieldValue.Missing
    val value = getValue(name) as? JsonPrimitive ?: return FieldValue.Invalid
    if (value is JsonNull) return FieldValue.Empty
    if (value.isString && isEmptyValue(value.content)) return FieldValue.Empty
    return when (value.booleanOrNull) {
        null -> FieldValue.Invalid
        else -> FieldValue.Present(value.boolean)
    }
}

/**
 * JSON null and {} are both Empty. Any other kind, including arrays and primitives, is Invalid.
 */
private fun JsonObject.parseJsonObject(name: String): FieldValue<JsonObject> {
    if (!containsKey(name)) return FieldValue.Missing
    return when (val byteValue = getValue(name)) {
        is JsonNull -> FieldValue.Empty
        is JsonObject -> {
            when {
                byteValue.isEmpty() -> FieldValue.Empty
                else -> FieldValue.Present(byteValue)
            }
        }
        else -> FieldValue.Invalid
    }
}

/**
 * Name-based UUID classification through dispatch, using the same args shape and selector
 * constants as getOptionalUuid.
 */
@Suppress("UNCHECKED_CAST", "unused")
private fun JsonObject.parseUuid(name: String): FieldValue<String> {
    val args = arrayOf<Any?>(this, name)
    val seed = Opaque.Values.next()
    return dispatch(Opaque.Values.next(), Opaque.Values.next(), args, -257733985 * 619711422,
        257733985 * -1443883103, Opaque.Values.next(), seed) as FieldValue<String>
}

/**
 * Array counterpart of parseJsonObject: null and [] are Empty, and non-array values are Invalid.
 */
private fun JsonObject.getMessageExtension(name: String): FieldValue<JsonArray> {
    if (!containsKey(name)) return FieldValue.Missing
    return when (val byteValue = getValue(name)) {
        is JsonNull -> FieldValue.Empty
        is JsonArray -> when {
            byteValue.isEmpty() -> FieldValue.Empty
            else -> FieldValue.Present(byteValue)
        }
        else -> FieldValue.Invalid
    }
}

/**
 * A string is accepted only if it parses and also round-trips exactly. UUID.toString prints
 * lowercase, full-width groups, so an uppercase UUID, or the short form 1-2-3-4-5 (which prints as
 * 00000001-0002-0003-0004-000000000005), is rejected.
 */
private fun String.isValidUUID(): Boolean {
    return try {
        UUID.fromString(this).toString().equals(this, ignoreCase = false)
    } catch (ex: IllegalArgumentException) {
        // Malformed text makes UUID.fromString throw IllegalArgumentException, which is reported
        // as not valid rather than propagated.
        false
    }
}

// A null or empty value, or one equal (ignoring case) to a decoded marker, counts as empty.
private fun isEmptyValue(value: String?): Boolean {
    if (value.isNullOrEmpty()) return true
    return value.equals(decodedHeadered("", TextUtils.getTrimmedLength("")), ignoreCase = true)
}

/**
 * Required-object handler behind dispatch. The casts throw ClassCastException unless args is
 * (JsonObject, MessageField). Empty objects report DATA_ELEMENT_MISSING here, unlike
 * getDeviceInfo.
 */
private fun dispatchRequiredJsonObject(args: Array<Any?>): Any {
    val json = args[0] as JsonObject
    val sdkAppId = args[1] as MessageField
    return when (val result = json.parseJsonObject(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decoded("", 41011 - (ViewConfiguration.getTouchSlop() shr 8)) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decoded("", 8753 - KeyEvent.keyCodeFromString("")) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
        FieldValue.Missing -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
            FieldException(decodedHeadered("", -1 - TextUtils.indexOf("", '0')) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED, sdkAppId),
            sdkAppId
        )
    }
}

/**
 * Required-string handler behind dispatch, with args cast as (JsonObject, MessageField). It builds
 * each message by appending the MessageField object itself.
 */
private fun dispatchRequiredString(args: Array<Any?>): Any {
    val json = args[0] as JsonObject
    val sdkAppId = args[1] as MessageField
    return when (val result = json.parseString(sdkAppId.fieldName)) {
        is FieldValue.Present -> FieldResult.Success(result.value)
        FieldValue.Empty -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_EMPTY,
            FieldException(decodedHeadered("", compareToZero(AudioTrack.getMinVolume())) + sdkAppId, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
            sdkAppId
        )
        FieldValue.Missing -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
            FieldException(decodedHeadered("", TextUtils.getCapsMode("", 0, 0)) + sdkAppId, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED, sdkAppId),
            sdkAppId
        )
        FieldValue.Invalid -> FieldResult.Failure(
            MessageError.MESSAGE_FIELD_INVALID_FORMAT,
            FieldException(decodedHeadered("", TextUtils.indexOf("", "", 0, 0)) + sdkAppId, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
            sdkAppId
        )
    }
}

// Reads a string field and accepts it only when it is a well-formed UUID.
private fun dispatchUuid(args: Array<Any?>): Any {
    // Expects args as (JsonObject, String), so this handler returns a FieldValue, not a
    // FieldResult.
    val json = args[0] as JsonObject
    val name = args[1] as String
    val result = json.parseString(name)
    // Missing, Empty and Invalid from parseString are returned unchanged, so the caller decides
    // whether absence is acceptable.
    if (result !is FieldValue.Present) {
        return result
    }
    // Only a present, non-empty string reaches the UUID check. For example,
    // "ABCDEF00-0000-0000-0000-000000000000" fails the round trip and becomes Invalid.
    if (!result.value.isValidUUID()) {
        return FieldValue.Invalid
    }
    return result
}

// Obfuscated arithmetic over the arguments selects which parser runs.
fun dispatch(mask: Int, shift: Int, args: Array<Any?>, selectorLow: Int, selectorHigh: Int, scale: Int, bias: Int): Any {
    // All arithmetic is 32-bit Int and wraps silently, so selector is a fixed function of the
    // seven arguments, and only the values 1, 2 and 3 reach a named handler.
    val mixed = selectorHigh + selectorLow + mask + 531708263 * shift + -608630064 * scale
    // By De Morgan, both is selectorHigh AND selectorLow, and highTerm adds selectorHigh AND NOT
    // bias.
    val both = (selectorHigh.inv() or selectorLow.inv()).inv()
    val highTerm = both or (selectorHigh.inv() or bias).inv()
    // The first part is selectorLow AND NOT selectorHigh, and the second is selectorHigh AND bias
    // AND NOT selectorLow.
    val lowTerm = (selectorLow.inv() or selectorHigh).inv() or (selectorHigh.inv() or bias.inv() or selectorLow).inv()
    val inner = -150938974 + -1679524527 * selectorHigh + -1679524527 * selectorLow + 282 * both + 282 * highTerm +
        282 * lowTerm + -1679524245 * mask + -166744051 * shift + 2062148848 * scale + -865337344 * (mixed * mixed)
    val selector = 730857472 + -228234701 * selectorHigh + -228234701 * selectorLow + -1010133554 * both +
        -1010133554 * highTerm + -1010133554 * lowTerm + -1238368256 * mask + -45088768 * shift +
        -419430400 * scale + -1471938560 * (mixed * mixed) + -1617166336 * (inner * inner)
    return when (selector) {
        1 -> dispatchRequiredJsonObject(args)
        2 -> dispatchRequiredString(args)
        3 -> dispatchUuid(args)
        else -> {
            val json = args[0] as JsonObject
            val sdkAppId = args[1] as MessageField
            val fieldName = sdkAppId.fieldName
            val innerArgs = arrayOf<Any?>(json, fieldName)
            val seed = Opaque.Values.next()
            val result = dispatch(Opaque.Values.next(), Opaque.Values.next(), innerArgs, -257733985 * 619711422,
                257733985 * -1443883103, Opaque.Values.next(), seed) as FieldValue<*>
            when (result) {
                is FieldValue.Present -> FieldResult.Success(result.value)
                FieldValue.Empty -> FieldResult.Failure(
                    MessageError.MESSAGE_FIELD_EMPTY,
                    FieldException(decodedHeadered("", ViewConfiguration.getMaximumFlingVelocity() shr 16) + sdkAppId, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_EMPTY, sdkAppId),
                    sdkAppId
                )
                FieldValue.Missing -> FieldResult.Failure(
                    MessageError.MESSAGE_FIELD_MISSING_REQUIRED,
                    FieldException(decodedHeadered("", View.resolveSize(0, 0)) + sdkAppId, DataElementError.DATA_ELEMENT_MISSING, MessageError.MESSAGE_FIELD_MISSING_REQUIRED, sdkAppId),
                    sdkAppId
                )
                FieldValue.Invalid -> FieldResult.Failure(
                    MessageError.MESSAGE_FIELD_INVALID_FORMAT,
                    FieldException(decodedHeadered("", 1 - compareToZero(ViewConfiguration.getZoomControlsTimeout())) + sdkAppId.fieldName, DataElementError.DATA_ELEMENT_INVALID_FORMAT, MessageError.MESSAGE_FIELD_INVALID_FORMAT, sdkAppId),
                    sdkAppId
                )
            }
        }
    }
}

/**
 * Decodes via decodeString and interns the result, so equal decoded texts share one String
 * instance.
 */
private fun decoded(text: String, seed: Int): String {
    val out = arrayOfNulls<Any>(1)
    decodeString(text, seed, out)
    return (out[0] as String).intern()
}

/**
 * Same as decoded but through decodeHeaderedString, which strips a four-char header.
 */
private fun decodedHeadered(text: String, seed: Int): String {
    val out = arrayOfNulls<Any>(1)
    decodeHeaderedString(text, seed, out)
    return (out[0] as String).intern()
}

/**
 * Returns the sign of value as -1, 0 or 1.
 */
private fun compareToZero(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

/**
 * NaN fails both tests and yields -1.
 */
private fun compareToZero(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

/**
 * The key byte is sign-extended, XORed with mask, cut to its low byte and zero-extended, so only
 * the low byte of mask matters. For example, a byte of -1 and a mask ending in 0x1c give 0xE3,
 * which is 227.
 */
private fun maskedKeyByte(key: ByteArray, index: Int, mask: Long): Long =
    (key[index].toLong() xor mask).toInt().toByte().toLong() and 0xffL

// Errors raised by reflective calls are rethrown as their cause when there is one.
private inline fun <T> unwrapCause(block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        // Method.invoke wraps failures in InvocationTargetException, so its cause is rethrown. An
        // exception with no cause, such as one from the lookup itself, is rethrown as is.
        throw e.cause ?: e
    }

// Decodes an obfuscated string char by char through reflectively loaded methods; result goes to out[0].
private fun decodeString(text: String, seed: Int, out: Array<Any?>) {
    val chars = text.toCharArray()
    val state = LongCipherState()
    // Key bytes 0, 1 and 2 go through three reflective steps, each feeding its Long result into
    // the next, and step3 supplies the key's low bits.
    val first = longCipherKey[0]
    val step1 = unwrapCause {
        // MethodCache.find is tried first by id, and load runs only when nothing is cached for
        // that id.
        val method = MethodCache.find(-1801770363) ?: MethodCache.load(
            1193 + AndroidCharacter.getMirror('0').code,
            (6993 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
            78 - AndroidCharacter.getMirror('0').code,
            -644291117,
            false,
            buildLookupName(0, 0 or 6, -1),
            arrayOf<Class<*>>(Int::class.java)
        )
        (method as Method).invoke(null, first.toInt()) as Long
    }
    val second = longCipherKey[1]
    val step2 = unwrapCause {
        val method = MethodCache.find(657388688) ?: MethodCache.load(
            672 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            (-1 + compareToZero(AudioTrack.getMaxVolume())).toChar(),
            35 + TextUtils.lastIndexOf("", '0', 0, 0),
            1781349318,
            false,
            buildLookupName(0, 0 or 0xa, -1),
            arrayOf<Class<*>>(Long::class.java, Int::class.java)
        )
        (method as Method).invoke(null, step1, second.toInt()) as Long
    }
    val third = longCipherKey[2]
    val step3 = unwrapCause {
        val method = MethodCache.find(-1105391903) ?: MethodCache.load(
            1529 + (ViewConfiguration.getTouchSlop() shr 8),
            (android.os.Process.myPid() shr 22).toChar(),
            21 + (android.os.Process.myTid() shr 22),
            -216088137,
            false,
            buildLookupName(0, 0 or 9, -1),
            arrayOf<Class<*>>(Long::class.java, Int::class.java)
        )
        (method as Method).invoke(null, step2, third.toInt()) as Long
    }
    val mask = 0x8732250377eddb1cUL.toLong()
    // Masked bytes 3 to 7 are ORed into bit positions 24, 32, 40, 48 and 56. Any bits step3 sets
    // at 24 or above merge with them rather than being replaced.
    val key = step3 or (maskedKeyByte(longCipherKey, 3, mask) shl 24) or
        (maskedKeyByte(longCipherKey, 4, mask) shl 32) or
        (maskedKeyByte(longCipherKey, 5, mask) shl 40) or
        (maskedKeyByte(longCipherKey, 6, mask) shl 48) or
        (maskedKeyByte(longCipherKey, 7, mask) shl 56)
    // The seed and the running index live in state, which the per-char method receives twice, so
    // it can see both.
    state.seed = seed
    val values = LongArray(chars.size)
    state.index = 0
    while (state.index < chars.size) {
        // Capturing position before the call keeps the store on the slot that was read, even if
        // the call moves state.index.
        val position = state.index
        val current = chars[state.index]
        values[position] = unwrapCause {
            val method = MethodCache.find(-1070824469) ?: MethodCache.load(
                338 - TextUtils.lastIndexOf("", '0', 0, 0),
                (44063 - TextUtils.indexOf("", "", 0)).toChar(),
                30 - compareToZero(ExpandableListView.getPackedPositionForGroup(0)),
                -1926280003,
                false,
                "",
                arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java, Long::class.java)
            )
            (method as Method).invoke(null, current.code, state, state, key) as Long
        }
        state.index++
    }
    // A second pass keeps the low 16 bits of each Long as a char. For example, 0x10041 becomes 'A'
    // (code 65).
    val result = CharArray(values.size)
    state.index = 0
    while (state.index < chars.size) {
        result[state.index] = values[state.index].toInt().toChar()
        state.index++
    }
    out[0] = String(result)
}

// Decodes an obfuscated string whose first four chars form a header; result goes to out[0].
private fun decodeHeaderedString(text: String, seed: Int, out: Array<Any?>) {
    val chars = text.toCharArray()
    val state = HeaderCipherState()
    // Builds the 64-bit key exactly as decodeString does, but from headerCipherKey and with a
    // different mask.
    val first = headerCipherKey[0]
    val step1 = unwrapCause {
        val method = MethodCache.find(-863455255) ?: MethodCache.load(
            3203 + TextUtils.indexOf("", '0', 0),
            (15027 + Color.alpha(0)).toChar(),
            23 + (ViewConfiguration.getTouchSlop() shr 8),
            -2121566017,
            false,
            buildLookupName(0, 0 or 0x38, -1),
            arrayOf<Class<*>>(Int::class.java)
        )
        (method as Method).invoke(null, first.toInt()) as Long
    }
    val second = headerCipherKey[1]
    val step2 = unwrapCause {
        val method = MethodCache.find(-132235052) ?: MethodCache.load(
            3251 + compareToZero(ExpandableListView.getPackedPositionForGroup(0)),
            (1 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
            18 + compareToZero(SystemClock.elapsedRealtime()),
            -1256353918,
            false,
            buildLookupName(0, 0 or 0x36, -1),
            arrayOf<Class<*>>(Long::class.java, Int::class.java)
        )
        (method as Method).invoke(null, step1, second.toInt()) as Long
    }
    val third = headerCipherKey[2]
    val step3 = unwrapCause {
        val method = MethodCache.find(1894388641) ?: MethodCache.load(
            672 + KeyEvent.normalizeMetaState(0),
            (1 + MotionEvent.axisFromString("")).toChar(),
            34 + Color.green(0),
            1038736631,
            false,
            buildLookupName(0, 0 or 0x39, -1),
            arrayOf<Class<*>>(Long::class.java, Int::class.java)
        )
        (method as Method).invoke(null, step2, third.toInt()) as Long
    }
    val mask = 0xa320231a8bcf495cUL.toLong()
    val key = step3 or (maskedKeyByte(headerCipherKey, 3, mask) shl 24) or
        (maskedKeyByte(headerCipherKey, 4, mask) shl 32) or
        (maskedKeyByte(headerCipherKey, 5, mask) shl 40) or
        (maskedKeyByte(headerCipherKey, 6, mask) shl 48) or
        (maskedKeyByte(headerCipherKey, 7, mask) shl 56)
    // prepare turns key, text and seed into the working char array. The String built at the end
    // needs it to hold at least four chars, or the negative length throws.
    val decodedChars = HeaderCipherState.prepare(key, chars, seed)
    // Chars 0 to 3 act as the header and are never overwritten, because the loop starts at 4.
    state.index = 4
    while (state.index < decodedChars.size) {
        // offset is the position within the payload. For example, at index 9 offset is 5 and the
        // header char is at 9 % 4 = 1.
        state.offset = state.index - 4
        val position = state.index
        val current = decodedChars[state.index]
        val header = decodedChars[state.index % 4]
        decodedChars[position] = unwrapCause {
            val method = MethodCache.find(-387411503) ?: MethodCache.load(
                3185 - compareToZero(ViewConfiguration.getZoomControlsTimeout()),
                (61914 + compareToZero(android.os.Process.getElapsedCpuTime())).toChar(),
                17 - TextUtils.lastIndexOf("", '0', 0),
                -1511301497,
                false,
                buildLookupName(0, 0, -1),
                arrayOf<Class<*>>(Int::class.java, Int::class.java, Any::class.java, Long::class.java)
            )
            (method as Method).invoke(null, current.code, header.code, state, key) as Char
        }
        state.index++
    }
    // Only the payload after the four header chars is returned.
    out[0] = String(decodedChars, 4, decodedChars.size - 4)
}

// Builds the name used to look up a decoding method from the lookup table.
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
private fun buildLookupName(count: Byte, offset: Int, start: Byte): String {
    // With start -1 the first table read is at position 4. The output length is 1 - 4 * count, and
    // the loop ends once written reaches that length minus one.
    var position = start.toInt()
    val table = lookupTable
    var written = 0
    position += 4
    var last = 1 - 4 * count
    var current = 122 - offset
    // Every call here passes count 0, so the array holds one byte and the method returns after
    // writing 122 - offset, without reading lookupTable.
    val bytes = ByteArray(last)
    last--
    while (true) {
        position++
        bytes[written] = current.toByte()
        // written is compared before it is incremented, so the check passes right after the last
        // slot is filled.
        if (written++ == last) {
            // This deprecated constructor uses 0 as the high byte, so each char equals its byte
            // read as unsigned, 0 to 255.
            return java.lang.String(bytes, 0).toString()
        }
        // The next byte is the previous value plus the table entry, so each table entry is a
        // difference between consecutive bytes.
        current += table[position]
    }
}
