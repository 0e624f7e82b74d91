/*
 * Builds text from strings, numbers and objects by concatenation or StringBuilder appends, and
 * sends it to one of several loggers: android.util.Log, LogUtil, AppLog, HiSightLog or the
 * ExoPlayer Log. Methods that take a StringBuilder write into the caller's builder, and any that
 * return or log read it with toString after the appends, so the builder keeps the added text for
 * later calls. Many methods only delegate to another method here with the same arguments. A few
 * also act beyond text: releasing a PlayConfig type, reading a DeviceUtils preference, renaming
 * the current thread, setting a TextView or creating exceptions. Every member is static and the
 * class holds no fields.
 */
package app.text;

import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;
import com.google.android.exoplayer2.ParserException;
import com.huawei.hisight.log.HiSightLog;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.face.WmServiceApi;
import com.quatetor.common.log.LogUtil;

import io.netty.util.internal.ThrowableUtil;

import java.io.File;
import java.nio.channels.ClosedChannelException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/*
 * Small string building and logging helpers.
 */
public class LogMessages {

    /**
     * Only builds the exception, so the caller must throw it. The int is appended in decimal right
     * after the message, so ("bad size ", 12, e) gives the message "bad size 12", and cause is
     * passed on unchanged.
     */
    public static ParserException malformedContainerException(String message, int value, Throwable cause) {
        return ParserException.createForMalformedContainer(message + value, cause);
    }

    /**
     * The parser's position description and then suffix go into the caller's builder, which keeps
     * them afterwards; the returned string is the builder's whole content, including anything it
     * held before.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder out, String suffix) {
        out.append(parser.getPositionDescription());
        out.append(suffix);
        return out.toString();
    }

    /**
     * Because the right operand is a String, the int becomes decimal text and is not added: (3,
     * "px") gives "3px", and a null text gives "3null".
     */
    public static String concatIntString(int value, String text) {
        return value + text;
    }

    public static StringBuilder concatStringInt(String text, int value) {
        return new StringBuilder().append(text).append(value);
    }

    public static String concatStringIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String joinStringInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Appends in argument order, so ("w=", 4, ", h=", 3, "") gives a builder holding "w=4, h=3".
     */
    public static StringBuilder concatStringIntStringIntString(String first, int firstValue, String second, int secondValue, String suffix) {
        return new StringBuilder().append(first).append(firstValue).append(second).append(secondValue).append(suffix);
    }

    /**
     * The two strings are joined with nothing between them; the tag comes last in the parameters
     * but first in the LogUtil call, a pattern the other logging helpers here share.
     */
    public static void logInfoStrings(String first, String second, String tag) {
        LogUtil.i(tag, first + second);
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static void logDebugStrings(String first, String second, String tag) {
        Log.d(tag, first + second);
    }

    public static void logErrorStrings(String first, String second, String tag) {
        Log.e(tag, first + second);
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static void emitClassLogStrings(String first, String second, String tag) {
        AppLog.log(tag, first + second);
    }

    public static void logInfoConcat(String prefix, int value, String tag) {
        LogUtil.i(tag, prefix + value);
    }

    public static void emitClassLog(String prefix, int value, String tag) {
        AppLog.log(tag, prefix + value);
    }

    public static void logDebugConcat(String prefix, int value, String tag) {
        LogUtil.d(tag, prefix + value);
    }

    public static void logWarnConcat(String prefix, int value, String tag) {
        LogUtil.w(tag, prefix + value);
    }

    public static void logErrorConcat(String prefix, int value, String tag) {
        LogUtil.e(tag, prefix + value);
    }

    public static StringBuilder newBuilderFrom(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Appends whatever screen.getIp() returns, then suffix, and logs the whole builder, so any
     * text already in out leads the line.
     */
    public static void logScreenIp(Screen screen, StringBuilder out, String suffix, String tag) {
        out.append(screen.getIp());
        out.append(suffix);
        LogUtil.i(tag, out.toString());
    }

    public static String appendIntThenString(StringBuilder out, int value, String suffix) {
        out.append(value);
        out.append(suffix);
        return out.toString();
    }

    public static String appendStringThenString(StringBuilder out, String text, String suffix) {
        out.append(text);
        out.append(suffix);
        return out.toString();
    }

    public static StringBuilder newBuilderConcat(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder newBuilderThree(String prefix, String middle, String suffix) {
        return new StringBuilder().append(prefix).append(middle).append(suffix);
    }

    public static StringBuilder concatFiveStrings(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * This and the other append-then-log helpers change the caller's builder before logging it, so
     * reusing one builder repeats earlier values: a builder holding "n=" logs "n=1" after value 1
     * and then "n=12" after value 2.
     */
    public static void logDebugAppendedInt(StringBuilder out, int value, String tag) {
        out.append(value);
        Log.d(tag, out.toString());
    }

    public static void logVerboseAppendedInt(StringBuilder out, int value, String tag) {
        out.append(value);
        LogUtil.v(tag, out.toString());
    }

    public static void emitClassLogAppendedInt(StringBuilder out, int value, String tag) {
        out.append(value);
        AppLog.log(tag, out.toString());
    }

    public static void logHisightAppended(StringBuilder out, int value, String tag) {
        out.append(value);
        HiSightLog.debug(tag, out.toString());
    }

    public static void logDebugAppendedIntValue(StringBuilder out, int value, String tag) {
        out.append(value);
        LogUtil.d(tag, out.toString());
    }

    public static void logErrorAppendedInt(StringBuilder out, int value, String tag) {
        out.append(value);
        Log.e(tag, out.toString());
    }

    public static StringBuilder concatStringIntThreeStrings(String a, int value, String b, String c, String d) {
        return new StringBuilder().append(a).append(value).append(b).append(c).append(d);
    }

    /**
     * Logs first and then passes type to PlayConfig.releaseDrType; the logged value and the
     * released type are separate arguments and need not be equal, and if the log call throws, the
     * release is not reached.
     */
    public static void logInfoAndReleaseDrType(String message, int value, String tag, int type) {
        LogUtil.i(tag, message + value);
        PlayConfig.releaseDrType(type);
    }

    /**
     * Chars are appended as characters, not as numeric codes, so text "ok" with '\r' and '\n' adds
     * "ok\r\n".
     */
    public static String appendCharsAndGet(StringBuilder out, String text, char a, char b) {
        out.append(text);
        out.append(a);
        out.append(b);
        return out.toString();
    }

    public static String appendIntCharAndGet(StringBuilder out, int value, char suffix) {
        out.append(value);
        out.append(suffix);
        return out.toString();
    }

    /**
     * Object concatenation goes through String.valueOf, so value's toString is used and a null
     * value yields prefix followed by "null"; the Uri, Fragment, File, Class and Exception helpers
     * below follow the same rule.
     */
    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * The raw HashMap receives each int boxed as an Integer, in argument order; if two keys are
     * equal the later put wins, so with firstKey equal to fourthKey the map holds fourth under
     * that key.
     */
    public static void putIntsInMap(int first, HashMap map, String firstKey, int second, String secondKey, int third, String thirdKey, int fourth, String fourthKey) {
        map.put(firstKey, first);
        map.put(secondKey, second);
        map.put(thirdKey, third);
        map.put(fourthKey, fourth);
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * Computes (value - to) * alpha + start in float arithmetic; (5, 2, 0.5, 10) gives 3 * 0.5 +
     * 10 = 11.5, and a NaN in any input yields NaN.
     */
    public static float lerpScaled(float value, float to, float alpha, float start) {
        return (value - to) * alpha + start;
    }

    public static StringBuilder concatMixedFive(String a, String b, String c, int value, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(value).append(e);
    }

    public static StringBuilder concatStringLongString(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static void logErrorConcatInt(String prefix, int value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static void logDebugConcatInt(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * All operands join left to right as text, so the two ints are never summed: ("[", 1, ",", 2,
     * "]") gives "[1,2]".
     */
    public static String joinStringIntStringIntString(String prefix, int value, String middle, int value2, String suffix) {
        return prefix + value + middle + value2 + suffix;
    }

    public static String concatStringIntStringInt(String prefix, int value, String middle, int value2) {
        return prefix + value + middle + value2;
    }

    public static String concatFileSuffix(String prefix, File file, String suffix) {
        return prefix + file + suffix;
    }

    public static String concatFourStrings(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * Joins the three strings and the decimal int with no separators, so ("a", "b", "c", 7) logs
     * "abc7".
     */
    public static void logInfoMixed(String first, String second, String third, int value, String tag) {
        LogUtil.i(tag, first + second + third + value);
    }

    /**
     * The float is appended in Java's float text form, so 1.0f adds "1.0" and 0.1f adds "0.1".
     */
    public static void logVerboseFloat(StringBuilder out, float value, String tag) {
        out.append(value);
        Log.v(tag, out.toString());
    }

    public static void logInfoAppendedBoolean(StringBuilder out, boolean value, String tag) {
        out.append(value);
        LogUtil.i(tag, out.toString());
    }

    public static void logInfoAppended(StringBuilder out, String text, String tag) {
        out.append(text);
        LogUtil.i(tag, out.toString());
    }

    public static void logDebugAppended(StringBuilder out, String text, String tag) {
        out.append(text);
        Log.d(tag, out.toString());
    }

    public static void logErrorAppended(StringBuilder out, String text, String tag) {
        out.append(text);
        Log.e(tag, out.toString());
    }

    /**
     * The builder is appended to and logged at error level before the preference lookup, so the
     * error line is written on every call; the method returns whatever DeviceUtils.getPreference
     * gives for first and second.
     */
    public static Object logErrorAndCatch(StringBuilder out, String text, String tag, String first, String second) {
        out.append(text);
        Log.e(tag, out.toString());
        return DeviceUtils.getPreference(first, second);
    }

    public static void logInfoBoolean(String first, boolean value, String tag) {
        LogUtil.i(tag, first + value);
    }

    /**
     * Names the ExoPlayer Log by its full name because the android.util.Log import already holds
     * the simple name Log.
     */
    public static void logPlayerAppended(StringBuilder out, String text, String tag) {
        out.append(text);
        com.google.android.exoplayer2.util.Log.d(tag, out.toString());
    }

    public static void logPlayerConcat(String prefix, int value, String tag) {
        com.google.android.exoplayer2.util.Log.d(tag, prefix + value);
    }

    public static void logPlayerStrings(String first, String second, String tag) {
        com.google.android.exoplayer2.util.Log.d(tag, first + second);
    }

    /**
     * Class.toString puts "class " or "interface " before the name, so ("type: ", String.class)
     * gives "type: class java.lang.String".
     */
    public static String concatClassName(String prefix, Class<?> clazz) {
        return prefix + clazz;
    }

    /**
     * The arguments are formatted into the pattern before HTML parsing, so markup inside them is
     * rendered as well; a format specifier that does not match args throws from String.format
     * before the view changes. As with any TextView, call this on the thread that owns the view.
     */
    public static void setFormattedHtml(String format, Object[] args, TextView view) {
        view.setText(Html.fromHtml(String.format(format, args)));
    }

    public static String concatException(String prefix, Exception exception) {
        return prefix + exception;
    }

    /**
     * Creates a new ClosedChannelException on each call, and Netty's ThrowableUtil replaces its
     * stack trace with a single entry for clazz and method, so the trace does not show the real
     * call site.
     */
    public static Throwable unknownStackTrace(Class<?> clazz, String method) {
        return ThrowableUtil.unknownStackTrace(new ClosedChannelException(), clazz, method);
    }

    public static String concatFile(String prefix, File file) {
        return prefix + file;
    }

    public static void logScreenCount(WmServiceApi api, StringBuilder out, String tag) {
        out.append(api.getScreenCount());
        LogUtil.i(tag, out.toString());
    }

    public static StringBuilder concatStringIntString2(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static void appendThree(StringBuilder out, String first, String second, String third) {
        out.append(first);
        out.append(second);
        out.append(third);
    }

    public static void appendWithInt(StringBuilder out, String first, String second, int value, String suffix) {
        out.append(first);
        out.append(second);
        out.append(value);
        out.append(suffix);
    }

    /**
     * Keeps the characters from index length up to dropped characters before the end: ("abcdef",
     * 2, 1) gives substring(1, 4) = "bcd". Equal bounds give "", and a negative length, a negative
     * dropped or length past value.length() - dropped throws StringIndexOutOfBoundsException.
     */
    public static String dropTail(String value, int dropped, int length) {
        return value.substring(length, value.length() - dropped);
    }

    /**
     * Computes exactly the same substring as dropTail, so ("abcdef", 2, 1) also gives "bcd" under
     * the same bounds rules.
     */
    public static String dropHead(String value, int dropped, int length) {
        return value.substring(length, value.length() - dropped);
    }

    public static void appendFour(StringBuilder out, String first, String second, String third, String fourth) {
        out.append(first);
        out.append(second);
        out.append(third);
        out.append(fourth);
    }

    /**
     * Only delegates to appendThree, so the builder gains the three strings and no log line is
     * written.
     */
    public static void appendThreeAndLog(StringBuilder out, String first, String second, String third) {
        appendThree(out, first, second, third);
    }

    /**
     * Only delegates to appendFour, with the same effect on the builder and no log line.
     */
    public static void appendFourAndLog(StringBuilder out, String first, String second, String third, String fourth) {
        appendFour(out, first, second, third, fourth);
    }

    /**
     * The returned string includes out's earlier content as well as the two new strings, and out
     * keeps them.
     */
    public static String appendTwoAndGet(StringBuilder out, String first, String second) {
        return out.append(first).append(second).toString();
    }

    public static void appendIntAndLog(StringBuilder out, int value, String tag) {
        out.append(value);
        HiSightLog.debug(tag, out.toString());
    }

    /**
     * The separator is appended as a character, so ("key", '=', "v") adds "key=v".
     */
    public static void appendSeparated(StringBuilder out, String prefix, char separator, String value) {
        out.append(prefix);
        out.append(separator);
        out.append(value);
    }

    public static void appendValues(StringBuilder out, int first, String between, int second, String suffix) {
        out.append(first);
        out.append(between);
        out.append(second);
        out.append(suffix);
    }

    public static void logErrorFourParts(String first, int value, String between, int value2, String tag) {
        LogUtil.e(tag, first + value + between + value2);
    }

    public static void logInfoAppendedIntValue(StringBuilder out, int value, String tag) {
        out.append(value);
        LogUtil.i(tag, out.toString());
    }

    /**
     * The rename stays on the current thread after this returns, so later log lines and thread
     * dumps from that thread show threadName; the builder is created only after the rename.
     */
    public static StringBuilder setThreadNameAndBuild(String threadName, String initial) {
        Thread.currentThread().setName(threadName);
        return new StringBuilder().append(initial);
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Adds multiplier to the hash code and multiplies by base in int arithmetic, which wraps on
     * overflow: "a" hashes to 97, so ("a", 31, 17) gives (97 + 31) * 17 = 2176.
     */
    public static int hashCodeCombine(String text, int multiplier, int base) {
        return (text.hashCode() + multiplier) * base;
    }

    /**
     * The StringBuilder(String) constructor throws NullPointerException for a null prefix, whereas
     * newBuilderFrom appends "null"; newBuilderWithInt below follows the constructor rule.
     */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static void appendAndLog(StringBuilder out, int value, String tag) {
        AppLog.log(tag, out.append(value).toString());
    }

    public static void appendAndTrace(StringBuilder out, int value, String tag) {
        AppLog.trace(tag, out.append(value).toString());
    }

    public static void appendWithSeparator(StringBuilder out, String text, char separator, String suffix) {
        out.append(text).append(separator).append(suffix);
    }

    public static void concatAndLog(String prefix, int value, String tag) {
        AppLog.log(tag, prefix + value);
    }

    public static void emitClassLogWithText(String prefix, String text, String tag) {
        AppLog.log(tag, prefix + text);
    }

    public static void logConcat(String prefix, int value, String tag) {
        AppLog.log(tag, prefix + value);
    }

    public static void logJoined(String prefix, String text, String tag) {
        AppLog.log(tag, prefix + text);
    }

    public static void logJoinedStrings(String prefix, String text, String tag) {
        AppLog.logInfo(tag, prefix + text);
    }

    public static void logNumber(String prefix, int value, String tag) {
        AppLog.logInfo(tag, prefix + value);
    }

    public static void logUrl(String prefix, String url, String tag) {
        AppLog.logDebug(tag, prefix + url);
    }

    public static void logValue(String prefix, String value, String tag) {
        AppLog.logInfo(tag, prefix + value);
    }

    public static void logInfoAppendedInt(StringBuilder out, int value, String tag) {
        logInfoAppendedIntValue(out, value, tag);
    }

    public static void appendIntStringIntString(StringBuilder out, int value, String middle, int value2, String suffix) {
        out.append(value).append(middle).append(value2).append(suffix);
    }

    public static StringBuilder joinToBuilder(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * Builds on the three-string overload, then appends the int in decimal and suffix, so ("a",
     * "b", "c", 5, "!") gives "abc5!".
     */
    public static StringBuilder joinToBuilder(String first, String second, String third, int value, String suffix) {
        return joinToBuilder(first, second, third).append(value).append(suffix);
    }

    public static String appendAndBuild(StringBuilder out, String text, String suffix) {
        return out.append(text).append(suffix).toString();
    }

    public static void logWithCode(String prefix, int code, String tag) {
        LogUtil.e(tag, prefix + code);
    }

    /**
     * Appends one string only and returns the builder's whole content.
     */
    public static String appendTwoAndGet(StringBuilder out, String value) {
        return out.append(value).toString();
    }

    /**
     * Same result as newBuilderFrom: a fresh builder holding prefix, with a null prefix appended
     * as "null".
     */
    public static StringBuilder builder(String prefix) {
        return newBuilderFrom(prefix);
    }

    public static StringBuilder newMessage(String prefix) {
        return newBuilderFrom(prefix);
    }

    /**
     * Delegates to setThreadNameAndBuild, so it also renames the current thread.
     */
    public static StringBuilder nameThreadAndNewBuilder(String threadName, String initial) {
        return setThreadNameAndBuild(threadName, initial);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * Reuses newBuilderWithInt with middle as its suffix, then adds the second int and the real
     * suffix: ("x", 1, "-", 2, ";") gives "x1-2;". A null prefix throws as in newBuilderWithInt.
     */
    public static StringBuilder newBuilderWithTwoInts(String prefix, int value, String middle, int value2, String suffix) {
        return newBuilderWithInt(prefix, value, middle).append(value2).append(suffix);
    }

    public static StringBuilder newBuilderFive(String prefix, int value, String middle, int value2, String suffix) {
        return newBuilderWithTwoInts(prefix, value, middle, value2, suffix);
    }

    public static StringBuilder concatToBuilder(String first, String second, String third, int value, String suffix) {
        return joinToBuilder(first, second, third, value, suffix);
    }

    public static void appendIntTextIntText(StringBuilder out, int value, String middle, int value2, String suffix) {
        appendIntStringIntString(out, value, middle, value2, suffix);
    }

    public static void logBuilderValue(StringBuilder out, int value, String tag) {
        logInfoAppendedIntValue(out, value, tag);
    }

    /**
     * The boolean is appended as "true" or "false", and out keeps that text after the call.
     */
    public static void logWithFlag(StringBuilder out, boolean flag, String tag) {
        LogUtil.i(tag, out.append(flag).toString());
    }

    public static void logWithValue(String prefix, String value, String tag) {
        LogUtil.i(tag, prefix + value);
    }

    /**
     * Delegates to logWithFlag, so the caller's builder also gains the flag text.
     */
    public static void appendLog(StringBuilder out, boolean flag, String tag) {
        logWithFlag(out, flag, tag);
    }
}
