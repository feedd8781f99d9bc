/*
 * Top-level helpers that build strings, create small holders and collections, and forward calls to
 * SDK classes; the JvmName annotation lets Java code call them as static methods of StringHelper.
 * Nearly all are inline, so each body is copied into its call site and lambda arguments allocate
 * nothing. They share no state. Functions that take a StringBuilder append to the caller's
 * builder, and those that return a String return everything in it, including text it held before
 * the call. The others build a fresh builder, map or string on each call.
 */
@file:JvmName("StringHelper")

package app.text

import android.graphics.Canvas
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mobads.utils.XAdSDKFoundationFacade
import com.qq.e.comm.managers.GDTADManager
import com.tencent.open.utils.k
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.umeng.commonsdk.debug.UMLogUtils
import java.io.File
import java.lang.reflect.Type
import java.util.Collections
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Appends the list's toString form, then suffix; with sb holding "items=", list [1, 2] and suffix
 * ";", the result is "items=[1, 2];".
 */
inline fun appendListAndSuffix(
    sb: StringBuilder,
    list: List<*>,
    suffix: String
): String {
    sb.append(list)
    sb.append(suffix)

    return sb.toString()
}

inline fun appendBooleanAndSuffix(
    sb: StringBuilder,
    value: Boolean,
    suffix: String
): String {
    sb.append(value)
    sb.append(suffix)

    return sb.toString()
}

inline fun charToBuilder(char: Char): StringBuilder {
    return StringBuilder()
        .append(char)
}

inline fun stringToBuilder(string: String): StringBuilder {
    return StringBuilder()
        .append(string)
}

inline fun buildStringIntString(
    prefix: String,
    number: Int,
    suffix: String
): StringBuilder {
    return StringBuilder()
        .append(prefix)
        .append(number)
        .append(suffix)
}

/**
 * Returns the builder without converting it, so callers can keep appending; ("(", 3, ", ", 4, ")")
 * gives a builder holding "(3, 4)".
 */
inline fun buildStringIntStringIntString(
    prefix: String,
    firstNumber: Int,
    middle: String,
    secondNumber: Int,
    suffix: String
): StringBuilder {
    return StringBuilder()
        .append(prefix)
        .append(firstNumber)
        .append(middle)
        .append(secondNumber)
        .append(suffix)
}

inline fun buildTwoStrings(
    first: String,
    second: String
): StringBuilder {
    return StringBuilder()
        .append(first)
        .append(second)
}

inline fun buildThreeStrings(
    first: String,
    second: String,
    third: String
): StringBuilder {
    return StringBuilder()
        .append(first)
        .append(second)
        .append(third)
}

/**
 * Passes the element at index to transform and returns its result. An index outside 0 until size
 * throws IndexOutOfBoundsException before transform runs. applyToUIntAt, applyToULongAt,
 * applyToUShortAt and applyToCharAt follow the same pattern.
 */
inline fun <R> applyToUByteAt(
    array: UByteArray,
    index: Int,
    transform: (UByte) -> R
): R {
    return transform(array[index])
}

inline fun buildFiveStrings(
    first: String,
    second: String,
    third: String,
    fourth: String,
    fifth: String
): StringBuilder {
    return StringBuilder()
        .append(first)
        .append(second)
        .append(third)
        .append(fourth)
        .append(fifth)
}

/**
 * Always puts a new empty list under key and returns it. If key already had a list, that list is
 * dropped from the map, while the key keeps its original place in the LinkedHashMap order.
 */
inline fun <K, V> createHashMapList(
    map: LinkedHashMap<K, ArrayList<V>>,
    key: K
): ArrayList<V> {
    return ArrayList<V>().also {
        map[key] = it
    }
}

/**
 * Same replace-on-duplicate rule as createHashMapList, but for any MutableMap.
 */
inline fun <K, T> createMutableListMapEntry(
    map: MutableMap<K, MutableList<T>>,
    key: K
): ArrayList<T> {
    return ArrayList<T>().also {
        map[key] = it
    }
}

inline fun newHashMapOf(
    key: String,
    value: String
): HashMap<String, String> {
    return hashMapOf<String, String>().apply {
        put(key, value)
    }
}

/**
 * Each single call on the returned map is locked, but iterating over it, or a check-then-put
 * sequence, still needs the caller to synchronize on the map.
 */
inline fun <T> synchronizedTypedMap(): MutableMap<String, T> {
    return Collections.synchronizedMap(HashMap<String, T>())
}

inline fun createIntRef(): Ref.IntRef {
    return Ref.IntRef()
}

/**
 * The element is null until it is set; holders like this let a lambda change a local variable it
 * captures.
 */
inline fun <T> createRef(): Ref.ObjectRef<T> {
    return Ref.ObjectRef<T>()
}

/**
 * Wraps owner, name, JVM signature and flags into a mutable property reference obtained through
 * Reflection. The cast to T and V is unchecked, so a wrong V only fails when a value is read or
 * written.
 */
@Suppress("UNCHECKED_CAST")
inline fun <T, V> createMutablePropertyReference(
    owner: Class<T>,
    propertyName: String,
    signature: String,
    flags: Int
): KMutableProperty1<T, V> {
    return Reflection.mutableProperty1(
        MutablePropertyReference1Impl(owner, propertyName, signature, flags)
    ) as KMutableProperty1<T, V>
}

/**
 * Pops every canvas save above savedCount, undoing the clip and matrix changes made since that
 * save.
 */
inline fun restoreCanvasToCount(
    canvas: Canvas,
    savedCount: Int
) {
    canvas.restoreToCount(savedCount)
}

/**
 * Packs the three values into one UiError and calls onError before this function returns.
 */
inline fun notifyUiError(
    errorCode: Int,
    errorMessage: String,
    errorDetails: String,
    listener: IUiListener
) {
    listener.onError(UiError(errorCode, errorMessage, errorDetails))
}

inline fun <R> applyToUIntAt(
    array: UIntArray,
    index: Int,
    transform: (UInt) -> R
): R {
    return transform(array[index])
}

/**
 * Reuses failure when it is already a CancellationException; otherwise it becomes the cause of a
 * new one, so an IOException ends up as the cause of a CancellationException carrying the
 * consumed-channel message.
 */
inline fun closeIgnoringFailure(
    resource: ReceiveChannel<*>,
    failure: Throwable
) {
    resource.cancel(failure as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", failure))
}

/**
 * Hands the exception to the d method of the ad SDK's shared logger.
 */
inline fun logAdSdkException(
    exception: Exception
) {
    XAdSDKFoundationFacade.getInstance()
        .adLogger
        .d(exception)
}

/**
 * Encodes the bytes that k.i returns for input, using the given Base64 flags, and appends the
 * result to sb. It then appends all of sb to stringBuffer, so if sb held "x=" and the encoding is
 * E, stringBuffer gains "x=" followed by E.
 */
fun encodeBase64WithFlags(input: String, flags: Int, sb: StringBuilder, stringBuffer: StringBuffer) {
    val bytes = k.i(input)
    val encoded = Base64.encodeToString(bytes, flags)
    sb.append(encoded)
    stringBuffer.append(sb.toString())
}

/**
 * Both overloads log at error level with no separator, so the message is followed directly by the
 * exception's toString.
 */
inline fun logDebugMessage(message: String, e: Exception, tag: String) {
    Log.e(tag, "$message$e")
}

inline fun logDebugMessage(message: String, e: Throwable, tag: String) {
    Log.e(tag, "$message$e")
}

inline fun appendIntStringIntString(sb: StringBuilder, param0: Int, param1: String, param2: Int, param3: String) {
    sb.append(param0)
    sb.append(param1)
    sb.append(param2)
    sb.append(param3)
}

/**
 * Returns (a - b) * t + lower; for a = 5, b = 3, t = 0.5 and lower = 1, the result is 2.
 */
fun lerpFloat(a: Float, b: Float, t: Float, lower: Float): Float {
    return (a - b) * t + lower
}

inline fun appendIntStringString(sb: StringBuilder, param0: Int, param1: String, param2: String) {
    sb.append(param0)
    sb.append(param1)
    sb.append(param2)
}

/**
 * Returns whatever getInteger on the manager's getSM() gives for key, with defValue passed as the
 * second argument.
 */
fun getSmInteger(key: String, defValue: Int): Int {
  return GDTADManager.getInstance().getSM().getInteger(key, defValue)
}

/**
 * Appends the fragment's toString to sb and logs the builder's whole content at debug level under
 * tag; sb keeps the added text.
 */
inline fun logFragmentTag(sb: StringBuilder, f: Fragment, tag: String) {
    sb.append(f)
    Log.d(tag, sb.toString())
}

/**
 * The hex form is lower-case and unsigned, so 255 adds "ff" and -1 adds "ffffffff".
 */
inline fun appendIntToHexString(param0: Int, param1: StringBuilder): String {
    param1.append(Integer.toHexString(param0))
    return param1.toString()
}

/**
 * Appends param1, the character param2 and then param3, so "key", '=' and "value" give
 * "key=value"; unlike the three-string overload, it returns nothing.
 */
inline fun appendTwoStrings(param0: StringBuilder, param1: String, param2: Char, param3: String) {
    param0.append(param1)
    param0.append(param2)
    param0.append(param3)
}

/**
 * Each part is written through string concatenation, so a missing adapter or layout manager shows
 * as null, as in " rv, adapter:null, layout:null, context:ctx".
 */
inline fun appendExceptionLabelAndConvert(param0: RecyclerView, param1: StringBuilder): String {
    param1.append(" " + param0 + ", adapter:" + param0.adapter + ", layout:" + param0.layoutManager + ", context:" + param0.context)
    return param1.toString()
}

inline fun appendThreeStrings(param0: StringBuilder, param1: String, param2: String, param3: String) {
    param0.append(param1)
    param0.append(param2)
    param0.append(param3)
}

/**
 * Writes the class's simple name twice, with param2 between them; for String::class.java with "<"
 * and ">", it adds "String<String>".
 */
inline fun appendSimpleNameTwoStringsConvert(param0: Class<*>, param1: StringBuilder, param2: String, param3: String): String {
    param1.append(param0.simpleName)
    param1.append(param2)
    param1.append(param0.simpleName)
    param1.append(param3)
    return param1.toString()
}

inline fun <R> applyToULongAt(
    array: ULongArray,
    index: Int,
    transform: (ULong) -> R
): R {
    return transform(array[index])
}

/**
 * A null message is appended as the text null.
 */
inline fun appendExceptionMessageAndConvert(param0: Exception, param1: StringBuilder): String {
    param1.append(param0.message)
    return param1.toString()
}

inline fun appendFourStrings(param0: StringBuilder, param1: String, param2: String, param3: String, param4: String) {
    param0.append(param1)
    param0.append(param2)
    param0.append(param3)
    param0.append(param4)
}

inline fun concatStringAndInt(param0: String, param1: Int): String {
    return param0 + param1
}

/**
 * Returns whether this flag field is set in the packed int param1.
 */
inline fun applyFlagToValue(param0: Flags.BooleanFlagField, param1: Int): Boolean {
    return param0.get(param1)
}

inline fun concatStringIntString(param0: String, param1: Int, param2: String): String {
    return param0 + param1 + param2
}

inline fun <R> applyToUShortAt(
    array: UShortArray,
    index: Int,
    transform: (UShort) -> R
): R {
    return transform(array[index])
}

inline fun concatIntTwoStr(param0: String, param1: Int, param2: String, param3: Int): String {
    return param0 + param1 + param2 + param3
}

inline fun prependIntStr(param0: Int, param1: String): String {
    return param0.toString() + param1
}

inline fun concatLongStr(param0: String, param1: Long): String {
    return param0 + param1
}

/**
 * Replaces every occurrence of param3 in param2 with param0 followed by param1; (3, "px", "w=N
 * h=N", "N") gives "w=3px h=3px".
 */
inline fun replaceWithIntPrefix(param0: Int, param1: String, param2: String, param3: String): String {
    return param2.replace(param3, param0.toString() + param1)
}

inline fun concatStrUri(param0: String, param1: Uri): String {
    return param0 + param1
}

/**
 * Three overloads share this name and differ only in the middle type (Fragment, File or String),
 * each written in its toString form.
 */
inline fun concatStringThreeParts(param0: String, param1: Fragment, param2: String): String {
    return param0 + param1 + param2
}

/**
 * param1 is converted to UInt, which wraps negative values: 5u with -1 adds 4294967295u, and the
 * sum wraps to 4u.
 */
inline fun concatUIntInt(param0: UInt, param1: Int): UInt {
    return param0 + param1.toUInt()
}

inline fun concatStrFile(param0: String, param1: File): String {
    return param0 + param1
}

inline fun concatStringThreeParts(param0: String, param1: File, param2: String): String {
    return param0 + param1 + param2
}

/**
 * A null param1 is written as null, so ("id=", null) gives "id=null".
 */
inline fun concatStringObjPair(param0: String, param1: Any?): String {
    return param0 + param1
}

inline fun concatTwoStrings(param0: String, param1: String): String {
    return param0 + param1
}

inline fun concatStringThreeParts(param0: String, param1: String, param2: String): String {
    return param0 + param1 + param2
}

inline fun concatStringFourParts(param0: String, param1: String, param2: String, param3: String): String {
    return param0 + param1 + param2 + param3
}

/**
 * Appends the result of UMLogUtils.makeUrl for param0, not param0 itself, then returns the
 * builder's full content.
 */
inline fun appendAndBuildString(param0: String, param1: StringBuilder): String {
    param1.append(UMLogUtils.makeUrl(param0))
    return param1.toString()
}

inline fun concatStringAndT(param0: String, param1: Type): String {
    return param0 + param1
}

inline fun appendIntAndString(param0: StringBuilder, param1: Int, param2: String): String {
    param0.append(param1)
    param0.append(param2)
    return param0.toString()
}

inline fun appendLongAndBuildString(param0: StringBuilder, param1: Long, param2: String): String {
    param0.append(param1)
    param0.append(param2)
    return param0.toString()
}

/**
 * Reads sequence[index] directly, so a StringBuilder can be passed without first copying it to a
 * String.
 */
inline fun <R> applyToCharAt(
    sequence: CharSequence,
    index: Int,
    transform: (Char) -> R
): R {
    return transform(sequence[index])
}

/**
 * Unlike the four-argument overload, this one puts no separator between the strings and returns
 * the whole builder content.
 */
inline fun appendTwoStrings(param0: StringBuilder, param1: String, param2: String): String {
    param0.append(param1)
    param0.append(param2)
    return param0.toString()
}

/**
 * Appends the three strings in order and returns the full builder, so any text already in param0
 * comes first.
 */
inline fun appendStringAndBuildStringChain(param0: StringBuilder, param1: String, param2: String, param3: String): String {
    param0.append(param1)
    param0.append(param2)
    param0.append(param3)
    return param0.toString()
}
