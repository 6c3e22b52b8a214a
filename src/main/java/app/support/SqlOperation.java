/*
 * Combines an abstract SQL operation, which reads its statement and parameters through getArgument
 * and hands every result or error to a delegate, with a wide set of static helpers. The helpers
 * cover Flutter manifest metadata and network-policy XML, media byte and timestamp parsing,
 * checked and saturating integer arithmetic, ASCII case handling, a Poly1305 tag and a CMAC
 * primitive choice, channel registration for the webview APIs, and window and display metrics.
 * Most helpers are independent and work only on their arguments. Some build on each other:
 * computePoly1305 uses readUnsignedInt and writeUnsignedIntLe, updateDisplayMetrics uses
 * findActivity, and readFlutterMetadata drives parseDomainConfig. getRegisteredKey is the only
 * helper that reads shared mutable state, and it locks the key registry while it does so.
 */
package app.support;

import app.checks.Conditions;
import app.cmac.SoftwareCmac;
import app.common.DefaultCodec;
import app.common.Messages;
import app.flutter.DisplayHost;
import app.flutter.MetadataKey;
import app.helpers.Failures;
import app.helpers.ViewMatcher;
import app.ints.DigitTable;
import app.ints.IntArrayList;
import app.keybytes.SecretBytes;
import app.keyset.KeyHandle;
import app.keyset.KeyInfo;
import app.loader.LoaderInfo;
import app.mac.MacKey;
import app.mac.MacPrimitive;
import app.mathcheck.MathChecks;
import app.media.ByteReader;
import app.media.MediaUtil;
import app.messaging.Codec;
import app.messaging.Messenger;
import app.metrics.MetricsCalculator;
import app.operation.OperationResult;
import app.parse.XmlErrors;
import app.prf.ProviderCmac;
import app.primitives.ConscryptLookup;
import app.primitives.KeyTypeRegistry;
import app.primitives.PrimitivePair;
import app.reflect.ClassTypeRef;
import app.reflect.TypeRef;
import app.registrar.ApiRegistrar;
import app.secure.KeyData;
import app.secure.SecureStorageHolder;
import app.sql.SqlCommand;
import app.webview.Checks;
import app.webview.ClientCertRequestHandler;
import app.webview.HttpAuthRequestHandler;
import app.webview.ProxyApi;
import app.webview.ViewApiHandler;
import app.webview.WebViewApiHandler;
import app.window.DecorFitting;
import app.window.InsetsBuilderApi29;
import app.window.InsetsBuilderApi30;
import app.window.InsetsBuilderApi31;
import app.window.InsetsBuilderApi34;
import app.window.InsetsBuilderLegacy;
import app.window.InsetsState;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses supply the arguments, the SQL text and the delegate, while this class fixes how
 * results are forwarded, how the operation prints and how it becomes a SqlCommand.
 */
public abstract class SqlOperation implements MacPrimitive, OperationResult {

    /**
     * Set once in the constructor; toString prints the SQL form only when it is 14.
     */
    public final int operationType;
    public static Method setMethod;
    public static Method getMethod;
    public static Method resultMethod;
    public static Boolean cachedFlag;
    public static long cachedLong;

    /**
     * Boolean.TRUE.equals returns false for a missing argument, a null, or any value that is not a
     * Boolean, so only an explicit true counts.
     */
    public boolean hasNoResult() {
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

    /**
     * Both callbacks fetch the delegate again on every call instead of caching it, so a subclass
     * may change its delegate between results.
     */
    @Override
    public void onError(Object error, String message) {
        getDelegateOperation().onError(error, message);
    }

    @Override
    public void onSuccess(Object result) {
        getDelegateOperation().onSuccess(result);
    }

    /**
     * Returns the named argument of this operation.
     */
    public abstract Object getArgument(String key);

    /**
     * onError and onSuccess call a method on whatever this returns, so a null delegate makes
     * either callback throw NullPointerException.
     */
    public abstract OperationResult getDelegateOperation();

    /**
     * toString puts this value first, ahead of the "sql" argument, when operationType is 14.
     */
    public abstract String getSql();

    public SqlOperation(int operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        // Only type 14 uses the SQL form. With getSql returning "Q", sql "SELECT 1" and an
        // argument list holding 5, the result is "Q SELECT 1 [5]". Every other type falls back to
        // Object.toString.
        int type = this.operationType;
        if (type != 14) {
            return super.toString();
        }
        String sql = this.getSql();
        String sqlText = (String)this.getArgument("sql");
        List arguments = (List)this.getArgument("arguments");
        return sql + " " + sqlText + " " + arguments;
    }

    public abstract boolean supportsBatch();

    public SqlCommand toSqlCommand() {
        // Both casts throw ClassCastException if the arguments hold other types, and a null from
        // getArgument goes on to SqlCommand unchanged.
        String sql = (String)this.getArgument("sql");
        List arguments = (List)this.getArgument("arguments");
        return new SqlCommand(sql, arguments);
    }

    /**
     * Fills each "%s" in the template with the next argument. Arguments left over are added at the
     * end in brackets, and a null template becomes the text "null". For example, lenientFormat("a
     * %s b", 1, 2) returns "a 1 b [2]".
     */
    public static String lenientFormat(String template, Object... args) {
        String text = String.valueOf(template);
        int argIndex = 0;
        // The first pass turns every argument into a String and writes it back into args, so an
        // array the caller passes in explicitly is changed. A toString that throws is logged at
        // WARNING and replaced by a marker naming the class, its identity hash and the exception
        // type.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectName = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for ".concat(objectName), e);
                    arg = "<" + objectName + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = arg;
        }
        // The capacity is only a guess of 16 characters per argument; the builder grows past it
        // when needed.
        StringBuilder builder = new StringBuilder(args.length * 16 + text.length());
        int templateStart = 0;
        // Placeholders are used strictly from left to right. When arguments run out first, the
        // remaining "%s" stay literally in the output. The loop stops at the first search that
        // finds none, leaving argIndex at the first argument not yet used.
        for (; argIndex < args.length; argIndex++) {
            int placeholder = text.indexOf("%s", templateStart);
            if (placeholder == -1) {
                break;
            }
            builder.append(text, templateStart, placeholder);
            builder.append(args[argIndex]);
            templateStart = placeholder + 2;
        }
        builder.append(text, templateStart, text.length());
        // arguments without a placeholder are appended in brackets
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int rest = argIndex + 1; rest < args.length; rest++) {
                builder.append(", ");
                builder.append(args[rest]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Collections.singletonList gives an immutable one-element list and accepts null as that
     * element.
     */
    public static List singletonListOf(Object arg) {
        return Collections.singletonList(arg);
    }

    /**
     * Builds a LoaderInfo from the app's own manifest metadata: a primary and a secondary value,
     * each with a fallback key, an optional network policy as a JSON string, the native library
     * directory, and the plugin auto-registration flag.
     */
    public static LoaderInfo readFlutterMetadata(Context context) {
        ApplicationInfo applicationInfo;
        try {
            // Looking up the app's own package should always succeed; if it does not, the checked
            // exception is wrapped in an unchecked RuntimeException.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        BaseBundle metaData = applicationInfo.metaData;
        String primaryKey = MetadataKey.PRIMARY.key;
        String primaryFallbackKey = MetadataKey.PRIMARY_FALLBACK.key;
        String networkPolicy = null;
        String primaryValue;
        // A manifest without metadata gives a null bundle, which leaves the primary value null
        // instead of failing.
        if (metaData == null) {
            primaryValue = null;
        } else {
            String value = metaData.getString(primaryKey, null);
            // The fallback key is read only when the primary key is absent, and it may itself give
            // null.
            primaryValue = value == null ? metaData.getString(primaryFallbackKey) : value;
        }
        BaseBundle firstOptionalMetaData = applicationInfo.metaData;
        String firstOptionalKey = MetadataKey.OPTIONAL_FIRST.key;
        if (firstOptionalMetaData != null) {
            firstOptionalMetaData.getString(firstOptionalKey, null);
        }
        BaseBundle secondOptionalMetaData = applicationInfo.metaData;
        String secondOptionalKey = MetadataKey.OPTIONAL_SECOND.key;
        if (secondOptionalMetaData != null) {
            secondOptionalMetaData.getString(secondOptionalKey, null);
        }
        BaseBundle secondaryMetaData = applicationInfo.metaData;
        String secondaryKey = MetadataKey.SECONDARY.key;
        String secondaryFallbackKey = MetadataKey.SECONDARY_FALLBACK.key;
        String secondaryValue;
        if (secondaryMetaData == null) {
            secondaryValue = null;
        } else {
            String value = secondaryMetaData.getString(secondaryKey, null);
            secondaryValue = value == null ? secondaryMetaData.getString(secondaryFallbackKey) : value;
        }
        BaseBundle policyMetaData = applicationInfo.metaData;
        if (policyMetaData != null) {
            // A missing key reads as 0, so only a positive resource id leads to any XML parsing;
            // otherwise networkPolicy stays null.
            int policyResource = policyMetaData.getInt("io.flutter.network-policy", 0);
            if (policyResource > 0) {
                JSONArray domains = new JSONArray();
                try {
                    XmlResourceParser xml = context.getResources().getXml(policyResource);
                    // Moves past the document start so that the loop begins at the first real
                    // event.
                    xml.next();
                    // Every domain-config found here starts with cleartext defaulting to false.
                    for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlPullParser.START_TAG && xml.getName().equals("domain-config")) {
                            parseDomainConfig(xml, domains, false);
                        }
                    }
                    // The result is a JSON array of [domain, includeSubdomains,
                    // cleartextTrafficPermitted] triples, in the order the domains appear in the
                    // XML.
                    networkPolicy = domains.toString();
                } catch (IOException | XmlPullParserException e) {
                    // an unreadable policy leaves the network policy unset
                }
            }
        }
        String nativeLibraryDir = applicationInfo.nativeLibraryDir;
        BaseBundle pluginMetaData = applicationInfo.metaData;
        // Auto-registration defaults to true both when there is no bundle and when the key is
        // absent.
        boolean autoRegister = pluginMetaData != null
                ? pluginMetaData.getBoolean("io.flutter.automatically-register-plugins", true) : true;
        return new LoaderInfo(primaryValue, secondaryValue, networkPolicy, nativeLibraryDir, autoRegister);
    }

	/**
	 * Reads four bytes as a little-endian unsigned 32-bit value. For the bytes 01 00 00 80 the int
	 * is negative, and the final mask turns it into 2147483649. The array must hold offset+3.
	 */
	public static long readUnsignedInt(byte[] bytes, int offset) {
		int lowBytes = bytes[offset] & 0xff | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16;
		return ((bytes[offset + 3] & 0xff) << 24 | lowBytes) & 0xffffffffL;
	}

	/**
	 * Called with the parser on a domain-config start tag. It adds one triple to domainConfig for
	 * each domain inside, and recurses for nested domain-config tags, which inherit this one's
	 * cleartext setting. It returns on the first end tag at its own level, which is the matching
	 * domain-config end tag.
	 */
	public static void parseDomainConfig(XmlResourceParser parser, JSONArray domainConfig, boolean defaultCleartextTrafficPermitted) throws IOException, XmlPullParserException {
        // When the attribute is absent the value passed in by the caller is used, which is how
        // nested configs inherit from their parent.
        boolean cleartextTrafficPermitted = parser.getAttributeBooleanValue(null, "cleartextTrafficPermitted", defaultCleartextTrafficPermitted);
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("domain")) {
                    boolean includeSubdomains = parser.getAttributeBooleanValue(null, "includeSubdomains", false);
                    parser.next();
                    // A domain must contain text right away. Otherwise the error is reported and
                    // parsing stops, but triples already added stay in domainConfig.
                    if (parser.getEventType() != XmlPullParser.TEXT) {
                        XmlErrors.report("Expected text");
                        return;
                    }
                    String domain = parser.getText().trim();
                    JSONArray entry = new JSONArray();
                    entry.put(domain);
                    // For a domain with includeSubdomains="true" inside a config with
                    // cleartextTrafficPermitted="true", the triple is [text, true, true], with the
                    // text trimmed.
                    entry.put(includeSubdomains);
                    entry.put(cleartextTrafficPermitted);
                    domainConfig.put(entry);
                    parser.next();
                    if (parser.getEventType() != XmlPullParser.END_TAG) {
                        XmlErrors.report("Expected end of domain tag");
                        return;
                    }
                } else if (parser.getName().equals("domain-config")) {
                    // The nested call reads events up to its own end tag, so this loop carries on
                    // after it as if the nested block were a single event.
                    parseDomainConfig(parser, domainConfig, cleartextTrafficPermitted);
                } else {
                    String name = parser.getName();
                    // skip everything up to the end of this tag
                    for (int skipEvent = parser.getEventType(); skipEvent != XmlPullParser.END_TAG || parser.getName() != name; skipEvent = parser.next()) {
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                return;
            }
        }
	}

	// Reads the 33-bit clock reference from the adaptation field of the packet at the position, if its pid matches.
	public static long readSampleTimestamp(ByteReader buffer, int position, int pid) {
        // Every way of failing returns the same sentinel, Long.MIN_VALUE + 1, so callers must
        // compare against that value instead of treating negatives as errors.
        buffer.setPosition(position);
        // The 4-byte header needs at least one more byte after it for the adaptation length, hence
        // the minimum of five.
        if (buffer.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = buffer.readInt();
        if ((0x800000 & header) != 0) {
            return -9223372036854775807L;
        }
        // The 13 bits under mask 0x1fff00 are compared with pid, so packets on other pids are
        // ignored.
        if ((0x1fff00 & header) >> 8 != pid) {
            return -9223372036854775807L;
        }
        // The conditions are evaluated left to right and stop at the first false one, so the
        // length byte and flags byte are consumed only while the earlier checks pass. The buffer
        // position therefore depends on how far the checks got.
        if ((header & 0x20) != 0 && buffer.readUnsignedByte() >= 7 && buffer.bytesLeft() >= 7 && (buffer.readUnsignedByte() & 0x10) == 16) {
            byte[] timestampBytes = new byte[6];
            buffer.readBytes(timestampBytes, 0, 6);
            // Builds the 33-bit value from the first four bytes shifted left by one, plus the top
            // bit of the fifth byte. The sixth byte is read but not used.
            return (timestampBytes[0] & 0xffL) << 25 | (timestampBytes[1] & 0xffL) << 17 | (timestampBytes[2] & 0xffL) << 9 | (timestampBytes[3] & 0xffL) << 1
                    | (timestampBytes[4] & 0xffL) >> 7;
        }
        return -9223372036854775807L;
	}

	/**
	 * Removes every "CMCD" query parameter and keeps all other parameters, with their repeated
	 * values, in their original order.
	 */
	public static Uri stripCmcdParams(Uri uri) {
		// Opaque URIs, and URIs without the parameter, are returned as the same object. A CMCD
		// parameter with an empty value is not null, so it is still removed.
		if (!uri.isHierarchical() || uri.getQueryParameter("CMCD") == null) {
			return uri;
		}
		Uri.Builder builder = uri.buildUpon();
		// The query is cleared and rebuilt because Uri.Builder can only append parameters, not
		// remove them one at a time.
		builder.clearQuery();
		for (String queryParameter : uri.getQueryParameterNames()) {
			if (!queryParameter.equals("CMCD")) {
				for (String appendQueryParameter : uri.getQueryParameters(queryParameter)) {
					builder.appendQueryParameter(queryParameter, appendQueryParameter);
				}
			}
		}
		return builder.build();
	}

	/**
	 * Saturates instead of wrapping: 3000000000L becomes Integer.MAX_VALUE, while (int)
	 * 3000000000L would give -1294967296.
	 */
	public static int toIntClamped(long value) {
		if (value > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (value < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) value;
	}

	/**
	 * Returns a * b, or Long.MAX_VALUE or Long.MIN_VALUE when the product overflows, matching the
	 * sign of the true product. For 3 and 5 the leading-zero counts are 62+0+61+0=123, which is
	 * above 65, so 15 is returned at once. For 2^32 times 2^32 the counts are 31+0+31+0=62, which
	 * is below 64, so Long.MAX_VALUE is returned.
	 */
	public static long saturatingMultiply(long a, long b) {
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a)
                + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        // A total above 65 means the two operands' significant bits are few enough that the
        // product cannot overflow, so no further check is needed.
        if (leadingZeros > 65) {
            return a * b;
        }
        // the limit carries the sign of the true product
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // Totals of 64 or 65 are multiplied and then checked by division. Long.MIN_VALUE times a
        // negative number is excluded because, for example, MIN_VALUE * -1 wraps to MIN_VALUE and
        // the division check would wrongly pass it.
        if (!(leadingZeros < 64 | b == Long.MIN_VALUE & a < 0L)) {
            long product = a * b;
            // Testing a == 0 first avoids dividing by zero; a zero operand always gives an exact
            // product.
            if (a == 0L || product / a == b) {
                return product;
            }
        }
        return limit;
	}

	/**
	 * Chooses by API level between the two DecorFitting calls and direct system UI visibility
	 * flags. In the legacy branch -1793 equals ~1792, so true clears exactly the bits that false
	 * sets, and the other visibility bits are kept.
	 */
	public static void setStatusBarDark(Window window, boolean decorFitsSystemWindows){
        if(Build.VERSION.SDK_INT >= 35){
            DecorFitting.applyApi35(window, decorFitsSystemWindows);
        }
        else{
            if(Build.VERSION.SDK_INT >= 30){
                DecorFitting.applyApi30(window, decorFitsSystemWindows);
            }
            else{
                View view = window.getDecorView();
                int vis = view.getSystemUiVisibility();
                view.setSystemUiVisibility(decorFitsSystemWindows ? (vis &= -1793) : (vis |= 1792));
            }
        }
    }

    /**
     * Binds the cancel, ignore and proceed channels to ClientCertRequestHandler instances numbered
     * 0, 1 and 2, or sets a null handler on each when api is null.
     */
    public static void setupClientCertRequestApi(Messenger binaryMessenger, final ProxyApi api) {
        ApiRegistrar registrar;
        Codec codec;
        // The codec comes from the api's registrar when there is one; otherwise a DefaultCodec is
        // built, so a null api still gets channels with a codec.
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        }
        else {
            codec = new DefaultCodec(1);
        }
        // All channels in these setup methods share the same messenger and codec and pass the same
        // 22.
        SecureStorageHolder channel2 = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.cancel", codec, 22);
        if(api != null){
            channel2.setMessageHandler(new ClientCertRequestHandler(api, 0));
        }
        else{
            channel2.setMessageHandler(null);
        }
        SecureStorageHolder channel3 = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.ignore", codec, 22);
        if(api != null){
            channel3.setMessageHandler(new ClientCertRequestHandler(api, 1));
        }
        else{
            channel3.setMessageHandler(null);
        }
        SecureStorageHolder channel4 = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.proceed", codec, 22);
        if(api != null){
            channel4.setMessageHandler(new ClientCertRequestHandler(api, 2));
        }
        else{
            channel4.setMessageHandler(null);
        }
    }

    /**
     * Works like the client-certificate setup with HttpAuthRequestHandler. This is the only setup
     * method that checks the messenger for null, and it does so before any channel is made.
     */
    public static void setupHttpAuthHandlerApi(Messenger binaryMessenger, final ProxyApi api) {
        ApiRegistrar registrar;
        Codec codec;
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        }
        else {
            codec = new DefaultCodec(1);
        }
        Objects.requireNonNull(binaryMessenger);
        SecureStorageHolder s = new SecureStorageHolder(binaryMessenger,"dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.useHttpAuthUsernamePassword", codec, 22);
        if(api != null){
            s.setMessageHandler(new HttpAuthRequestHandler(api, 0));
        }
        else{
            s.setMessageHandler(null);
        }
        SecureStorageHolder s2 = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.cancel", codec, 22);
        if(api != null){
            s2.setMessageHandler(new HttpAuthRequestHandler(api, 1));
        }
        else{
            s2.setMessageHandler(null);
        }
        SecureStorageHolder s3 = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.proceed", codec, 22);
        if(api != null){
            s3.setMessageHandler(new HttpAuthRequestHandler(api, 2));
        }
        else{
            s3.setMessageHandler(null);
        }
    }

	/**
	 * Registers seven View channels whose handler indices run 0 to 6 in the order the channels
	 * appear here.
	 */
	public static void setupViewApi(Messenger binaryMessenger, final ProxyApi api) {
        ApiRegistrar registrar;
        Codec codec;
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        }
        else {
            codec = new DefaultCodec(1);
        }

        // The same local is reused for each channel; a channel stays registered through the
        // messenger after the reference to it is dropped.
        SecureStorageHolder channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.scrollTo", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 0));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.scrollBy", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 1));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.getScrollPosition", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 2));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setVerticalScrollBarEnabled", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 3));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setHorizontalScrollBarEnabled", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 4));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setOverScrollMode", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 5));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setInsetListenerToSetInsetsToZero", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new ViewApiHandler(api, 6));
        }
        else {
            channel.setMessageHandler(null);
        }

	}

	/**
	 * Registers the WebView channels. Their handler indices are not in channel order: goForward
	 * gets 11, setDownloadListener 1 and destroy 5. Adding or moving a channel must keep each name
	 * paired with its number.
	 */
	public static void setupWebViewApi(Messenger binaryMessenger, final ProxyApi api) {
        ApiRegistrar registrar;
        Codec codec;
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        }
        else {
            codec = new DefaultCodec(1);
        }

        SecureStorageHolder channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_defaultConstructor", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 0));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.settings", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 2));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadData", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 6));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadDataWithBaseUrl", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 7));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadUrl", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 8));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.postUrl", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 9));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getUrl", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 10));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoBack", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 12));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoForward", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 13));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goBack", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 14));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goForward", codec, 22);
        if(api != null) {
            // goForward is paired with 11 and goBack with 14, so these two pairings must not be
            // swapped when editing.
            channel.setMessageHandler(new WebViewApiHandler(api, 11));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.reload", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 15));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.clearCache", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 16));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.evaluateJavascript", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 17));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getTitle", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 18));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebContentsDebuggingEnabled", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 19));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebViewClient", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 20));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.addJavaScriptChannel", codec, 22);
        if(api != null) {
           channel.setMessageHandler(new WebViewApiHandler(api, 21));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.removeJavaScriptChannel", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 22));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setDownloadListener", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 1));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebChromeClient", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 3));
        }
        else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setBackgroundColor", codec, 22);
        if (api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 4));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new SecureStorageHolder(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.destroy", codec, 22);
        if(api != null) {
            channel.setMessageHandler(new WebViewApiHandler(api, 5));
        }
        else {
            channel.setMessageHandler(null);
        }

	}

    /**
     * An IntArrayList is copied over its start..end range only. Other elements must be Numbers; a
     * null element throws NullPointerException, and wider values are truncated by intValue.
     */
    public static int[] toIntArray(Collection collection) {
        // Copies only the live start..end slice of the backing array, so an IntArrayList made by
        // wrapIntArray comes back with its original values.
        if (collection instanceof IntArrayList) {
            IntArrayList list = (IntArrayList) collection;
            return Arrays.copyOfRange(list.array, list.start, list.end);
        }
        // toArray takes a snapshot first, so the loop works on a fixed length even if the
        // collection changes later.
        Object[] values = collection.toArray();
        int length = values.length;
        int[] data = new int[length];
        int i = 0;
        while (i < length) {
            Object element = values[i];
            data[i] = ((Number) element).intValue();
            ++i;
        }
        return data;
    }

    /**
     * Writes the low 32 bits of value as four little-endian bytes at dst[i] to dst[i+3]; higher
     * bits are dropped. 0x0A0B0C0D is written as 0D 0C 0B 0A.
     */
    public static void writeUnsignedIntLe(byte[] dst, long value, int i) {
        long value2 = value;
        int i2 = 0;
        while (i2 < 4) {
            dst[i + i2] = (byte) (255 & value2);
            ++i2;
            value2 >>= 8;
        }
    }

    /**
     * Returns the same String object when it holds no 'A'..'Z'. Otherwise one copy is made,
     * starting from the first upper-case letter. Letters outside ASCII are left unchanged.
     */
    public static String toLowerCaseAscii(String str) {
        int length = str.length();
        int index = 0;
        while (index < length) {
            if (SqlOperation.isUpperCaseAscii(str.charAt(index))) {
                char[] chars = str.toCharArray();
                while (index < length) {
                    char ch = chars[index];
                    if (SqlOperation.isUpperCaseAscii(ch)) {
                        // XOR with 0x20 flips the case of an ASCII letter, so 'B' (0x42) becomes
                        // 'b' (0x62).
                        chars[index] = (char) (ch ^ 0x20);
                    }
                    ++index;
                }
                return String.valueOf(chars);
            }
            ++index;
        }
        return str;
    }

    /**
     * Mirrors toLowerCaseAscii: it returns the input itself when there is no 'a'..'z' and
     * otherwise copies it, changing case with the same XOR.
     */
    public static String toUpperCaseAscii(String str) {
        int length = str.length();
        int index = 0;
        while (index < length) {
            char ch = str.charAt(index);
            if (ch >= 'a' && ch <= 'z') {
                char[] chars = str.toCharArray();
                while (index < length) {
                    char ch2 = chars[index];
                    if (ch2 >= 'a' && ch2 <= 'z') {
                        chars[index] = (char) (ch2 ^ 0x20);
                    }
                    ++index;
                }
                return String.valueOf(chars);
            }
            ++index;
        }
        return str;
    }

    public static boolean isUpperCaseAscii(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return true;
        }
        return false;
    }

    /**
     * The timestamp difference is masked to 32 bits, so a counter that wrapped still gives a small
     * positive step: later 5 and earlier 0xFFFFFFFE give 7. That step, 1000000 and timescale go to
     * MediaUtil.scale with rounding DOWN, and the result is added to timeUs.
     */
    public static long advanceTime(long timeUs, long laterPts, long earlierPts, int timescale) {
        long elapsedUs = MediaUtil.scale((laterPts - earlierPts) & 0xFFFFFFFFL, 1000000L, timescale, RoundingMode.DOWN);
        return timeUs + elapsedUs;
    }

    /**
     * A depth-first search that checks each view before its children and stops at the first match.
     * A null view or a non-group view that does not match gives false.
     */
    public static boolean findViewRecursive(View view, ViewMatcher findCondition) {
        if (view == null) {
            return false;
        }
        if (findCondition.matches(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                if (findViewRecursive(child, findCondition)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Cuts the string to its first 127 chars; shorter strings are returned as the same object.
     */
    public static String truncateToMaxLength(String str) {
        if (str.length() <= 127) {
            return str;
        }
        String maxLengthString = str.substring(0, 127);
        return maxLengthString;
    }

    /**
     * Returns null for an empty string, a lone "-", any non-digit character anywhere, or a value
     * outside int range. A null string throws NullPointerException.
     */
    public static Integer parseIntOrNull(String from) {
        // Stays null on every rejected path, so the range check at the end turns all of them into
        // a null return.
        Long result = null;
        if (!from.isEmpty()) {
            int isNegative = from.charAt(0) == '-' ? 1 : 0;
            // Here the string is a lone "-", whose length is equal to isNegative.
            if (isNegative == from.length()) {
                return result == null ? null : result.intValue();
            }
            int index = isNegative + 1;
            char digitSymbol = from.charAt(isNegative);
            // Chars at or above 128 are given -1 without indexing the table, so only the table's
            // own entries can count as digits.
            int digitValue = (digitSymbol < 128) ? DigitTable.digits[digitSymbol] : -1;
            if (digitValue >= 0 && digitValue < 10) {
                // accumulate negatively so that Long.MIN_VALUE can be parsed
                long value = -digitValue;
                // Accumulating a negative value lets -9223372036854775808 be parsed, because its
                // positive form does not fit in a long.
                long cutoff = Long.MIN_VALUE / 10;
                while (true) {
                    if (index >= from.length()) {
                        // A positive result is negated back. The only value that stays negative
                        // after negation is Long.MIN_VALUE, which has no positive form, so it is
                        // rejected.
                        if (isNegative == 0) {
                            value = -value;
                            if (value >= 0) {
                                result = value;
                            }
                        }
                        else {
                            result = value;
                        }
                        break;
                    }
                    int nextIndex = index + 1;
                    char nextChar = from.charAt(index);
                    int nextDigit = (nextChar < 128) ? DigitTable.digits[nextChar] : -1;
                    if (nextDigit < 0 || nextDigit >= 10) {
                        break;
                    }
                    // Stops before value * 10 - nextDigit would go below Long.MIN_VALUE. The break
                    // leaves result null, so too many digits give null. For "-12": the first digit
                    // gives -1, the next gives -1*10-2=-12, and the negative path keeps -12.
                    if (value < cutoff || (value *= 10) < Long.MIN_VALUE + nextDigit) {
                        break;
                    }
                    value -= nextDigit;
                    index = nextIndex;
                }
            }
        }
        // Values that fit in a long but not in an int, such as "3000000000", fail here because
        // intValue changes them.
        if (result == null || result != result.intValue()) {
            return null;
        }
        return result.intValue();
    }

    public static void setExclusiveSpan(SpannableStringBuilder text, Object span, int start, int end) {
        // getSpans returns every span of the same class that overlaps the range; only those
        // matching exactly are removed.
        Object[] objects = text.getSpans(start, end, span.getClass());
        for (Object currentSpan : objects) {
            // Only spans of the same class with identical range and flag SPAN_EXCLUSIVE_EXCLUSIVE
            // are removed, so repeated calls do not stack equal spans.
            if (text.getSpanStart(currentSpan) == start && text.getSpanEnd(currentSpan) == end && text.getSpanFlags(currentSpan) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                text.removeSpan(currentSpan);
            }
        }
        // The new span is always attached, even when none was removed.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * An empty input returns the shared immutable empty list. Any other array is handed to
     * IntArrayList with the range 0..length, which is the slice toIntArray copies back.
     */
    public static List wrapIntArray(int... array) {
        if (array.length == 0) {
            return Collections.EMPTY_LIST;
        }
        return new IntArrayList(array, 0, array.length);
    }

    /**
     * Overflow can happen only when a and b share a sign and the result's sign differs from it.
     * For example, Long.MAX_VALUE + 1 throws, while Long.MAX_VALUE + -1 does not.
     */
    public static long checkedAdd(long a, long b) {
        long result = a + b;
        if (!((a ^ b) < 0L | (a ^ result) >= 0L)) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        }
        return result;
    }

    /**
     * The cast keeps the low 32 bits, so a value outside int range no longer equals itself after
     * the cast: 4294967296L becomes 0, and the check is given false.
     */
    public static int toIntChecked(long value) {
        int result = (int)value;
        Conditions.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    // Poly1305 one-time authenticator computed over 26-bit limbs.
    public static byte[] computePoly1305(byte[] key, byte[] in) {
        // A key of any other length is reported through Failures.illegalArgument, and the method
        // returns null instead of a tag.
        if (key.length != 32) {
            Failures.illegalArgument("The key length in bytes must be 32.");
            return null;
        }
        // The first 16 key bytes form r. Overlapping 4-byte reads at offsets 0, 3, 6, 9 and 12,
        // shifted by 0, 2, 4, 6 and 8 bits, give five 26-bit limbs, and the masks also clear the
        // bits that Poly1305 clamps.
        long r0 = readUnsignedInt(key, 0) & 0x3ffffffL;
        long r1 = readUnsignedInt(key, 3) >> 2 & 0x3ffff03L;
        long r2 = readUnsignedInt(key, 6) >> 4 & 0x3ffc0ffL;
        long r3 = readUnsignedInt(key, 9) >> 6 & 0x3f03fffL;
        long r4 = readUnsignedInt(key, 12) >> 8 & 0xfffffL;
        // Products that reach past 2^130 are folded back multiplied by 5, since 2^130 is 5 modulo
        // 2^130-5, so the scaled limbs are prepared once.
        long s1 = r1 * 5L;
        long s2 = r2 * 5L;
        long s3 = r3 * 5L;
        long s4 = r4 * 5L;
        // The 17th byte holds the padding 1 for a full 16-byte block.
        byte[] tmpBuff = new byte[17];
        long h1 = 0L;
        long h2 = 0L;
        long h3 = 0L;
        long h4 = 0L;
        long h0 = 0L;
        int i = 0;
        while (i < in.length) {
            // The last block may be shorter than 16 bytes. The 1 is placed right after its data
            // and the rest is zero-filled, so bytes from an earlier block cannot leak into it.
            int l = Math.min(16, in.length - i);
            System.arraycopy(in, i, tmpBuff, 0, l);
            tmpBuff[l] = 1;
            if (l != 16) {
                Arrays.fill(tmpBuff, l + 1, 17, (byte) 0);
            }
            long t0 = h0 + (readUnsignedInt(tmpBuff, 0) & 0x3ffffffL);
            long t1 = h1 + (readUnsignedInt(tmpBuff, 3) >> 2 & 0x3ffffffL);
            long t2 = h2 + (readUnsignedInt(tmpBuff, 6) >> 4 & 0x3ffffffL);
            long t3 = h3 + (readUnsignedInt(tmpBuff, 9) >> 6 & 0x3ffffffL);
            // For a full block tmpBuff[16] is 1, and shifting it by 24 puts bit 128 into the top
            // limb.
            long t4 = h4 + (readUnsignedInt(tmpBuff, 12) >> 8 & 0x3ffffffL | tmpBuff[16] << 24);
            // Multiplies (h + block) by r limb by limb. Each tp carries the bits above 26 of the
            // one before it, and terms that wrap past limb 4 use the scaled s values.
            long tp0 = t4 * s1 + (t3 * s2 + (t2 * s3 + (t1 * s4 + t0 * r0)));
            long tp1 = t4 * s2 + (t3 * s3 + (t2 * s4 + (t1 * r0 + t0 * r1))) + (tp0 >> 26);
            long tp2 = t4 * s3 + (t3 * s4 + (t2 * r0 + (t1 * r1 + t0 * r2))) + (tp1 >> 26);
            long tp3 = t4 * s4 + (t3 * r0 + (t2 * r1 + (t1 * r2 + t0 * r3))) + (tp2 >> 26);
            long tp4 = t4 * r0 + (t3 * r1 + (t2 * r2 + (t1 * r3 + t0 * r4))) + (tp3 >> 26);
            h4 = tp4 & 0x3ffffffL;
            // The carry out of the top limb is multiplied by 5 and folded into limb 0, then partly
            // passed on to limb 1. This keeps h only partly reduced between blocks.
            long carry = (tp4 >> 26) * 5L + (tp0 & 0x3ffffffL);
            i += 16;
            h2 = tp2 & 0x3ffffffL;
            h3 = tp3 & 0x3ffffffL;
            h0 = carry & 0x3ffffffL;
            h1 = (tp1 & 0x3ffffffL) + (carry >> 26);
        }
        // A last full carry chain makes each limb fit in 26 bits before the final reduction.
        long c2 = h2 + (h1 >> 26);
        long n2 = c2 & 0x3ffffffL;
        long c3 = h3 + (c2 >> 26);
        long n3 = c3 & 0x3ffffffL;
        long c4 = h4 + (c3 >> 26);
        long n4 = c4 & 0x3ffffffL;
        long c0 = (c4 >> 26) * 5L + h0;
        long n0 = c0 & 0x3ffffffL;
        long n1 = (h1 & 0x3ffffffL) + (c0 >> 26);
        // compute h + -p and select it when it does not underflow
        long g0 = n0 + 5L;
        long g1 = n1 + (g0 >> 26);
        long g2 = n2 + (g1 >> 26);
        long g3 = n3 + (g2 >> 26);
        // Subtracting 2^26 from the top limb takes away 2^130. g4 is negative exactly when h is
        // below the modulus, in which case h itself is kept.
        long g4 = n4 + (g3 >> 26) - 67108864L;
        // mask is all ones when g underflowed and zero otherwise, so the choice between h and g is
        // made with bit operations instead of a branch.
        long mask = g4 >> 63;
        long notMask = ~mask;
        long f1 = n1 & mask | g1 & 0x3ffffffL & notMask;
        long f2 = n2 & mask | g2 & 0x3ffffffL & notMask;
        long f3 = n3 & mask | g3 & 0x3ffffffL & notMask;
        // The limbs are packed into four 32-bit words, the last 16 key bytes are added with
        // carries from word to word, and everything above 128 bits is dropped.
        long out0 = readUnsignedInt(key, 16) + ((n0 & mask | g0 & 0x3ffffffL & notMask | f1 << 26) & 0xffffffffL);
        long out1 = readUnsignedInt(key, 20) + ((f1 >> 6 | f2 << 20) & 0xffffffffL) + (out0 >> 32);
        long out2 = readUnsignedInt(key, 24) + ((f2 >> 12 | f3 << 14) & 0xffffffffL) + (out1 >> 32);
        long out3 = readUnsignedInt(key, 28) + ((f3 >> 18 | (n4 & mask | g4 & notMask) << 8) & 0xffffffffL) + (out2 >> 32)
                & 0xffffffffL;
        // With empty input the block loop never runs and h stays 0, so the tag is simply key bytes
        // 16 to 31.
        byte[] tag = new byte[16];
        writeUnsignedIntLe(tag, out0 & 0xffffffffL, 0);
        writeUnsignedIntLe(tag, out1 & 0xffffffffL, 4);
        writeUnsignedIntLe(tag, out2 & 0xffffffffL, 8);
        writeUnsignedIntLe(tag, out3, 12);
        return tag;
    }

    /**
     * The software CMAC is always built. It is returned alone unless Conscrypt is present and
     * offers AESCMAC, in which case it is paired with a provider-backed CMAC.
     */
    public static MacPrimitive createCmacPrimitive(MacKey key) {
        KeyData keyData = key.keyData;
        SoftwareCmac fallbackPrimitive = new SoftwareCmac(((SecretBytes) keyData.keyMaterial).toByteArray());
        try {
            Provider provider = ConscryptLookup.provider();
            if (provider == null) {
                throw new GeneralSecurityException("Conscrypt not available");
            }
            // The returned Mac is not kept; the call only checks that the algorithm is available,
            // and a missing algorithm throws a GeneralSecurityException, which leads to the
            // fallback.
            Mac.getInstance("AESCMAC", provider);
            ProviderCmac providerCmac = new ProviderCmac(((SecretBytes) keyData.keyMaterial).toByteArray(), provider);
            return new PrimitivePair(fallbackPrimitive, providerCmac, 2, false);
        }
        catch (GeneralSecurityException unused) {
            // Any GeneralSecurityException in the provider path, including a missing provider,
            // falls back to the software CMAC alone.
            return fallbackPrimitive;
        }
    }

    /**
     * Divides x by q and rounds the result as mode says. A q of 0 throws ArithmeticException in
     * the first division, and a null mode throws before that.
     */
    public static long divideRounded(long x, long q, RoundingMode mode) {
        Objects.requireNonNull(mode);
        long quotient = x / q;
        long rem = x - (q * quotient);
        if (rem == 0L) {
            return quotient;
        }
        // Gives +1 when x and q share a sign and -1 otherwise, which is the direction that moves
        // the truncated quotient away from zero.
        int signInc = (int)((x ^ q) >> 63) | 1;
        switch (mode) {
            case UNNECESSARY: {
                // This case is reached only with a nonzero remainder, so the check is given false;
                // if it returns, control falls through to DOWN.
                MathChecks.checkRoundingUnnecessary(rem == 0);
            }
            case DOWN: {
                return quotient;
            }
            // For a negative true quotient FLOOR falls through to UP and moves away from zero. For
            // -7/2 the quotient is -3, signInc is -1, and the result is -4.
            case FLOOR: {
                if (signInc >= 0) {
                    return quotient;
                }
            }
            case UP: {
                return quotient + signInc;
            }
            case CEILING: {
                if (signInc <= 0) {
                    return quotient;
                }
                return quotient + signInc;
            }
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                long absRem = Math.abs(rem);
                // The sign of absRem - (|q| - absRem) compares the remainder with half of q
                // without dividing. For 7/2 it is 1 - 1 = 0, which is a tie.
                long cmpRemToHalf = absRem - (Math.abs(q) - absRem);
                if (cmpRemToHalf == 0) {
                    // On a tie HALF_DOWN keeps the quotient, HALF_UP moves away from zero, and
                    // HALF_EVEN moves only when the quotient is odd, so 7/2 gives 4 and 5/2 gives
                    // 2.
                    if (mode != RoundingMode.HALF_UP && (mode != RoundingMode.HALF_EVEN || (quotient & 1L) == 0L)) {
                        return quotient;
                    }
                    return quotient + signInc;
                }
                if (cmpRemToHalf > 0) {
                    return quotient + signInc;
                }
                return quotient;
            }
            default: {
                throw new AssertionError();
            }
        }
    }

    /**
     * A null str throws NullPointerException at once, because its length is read before the
     * identity check.
     */
    public static boolean equalsIgnoreCaseAscii(String str, String key) {
        int length = str.length();
        if (str == key) {
            return true;
        }
        if (length != key.length()) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            char ch = str.charAt(index);
            char keyChar = key.charAt(index);
            if (ch != keyChar) {
                // position in the alphabet, or 26 and above for anything but a letter
                char letterIndex = (char) ((ch | 0x20) - 97);
                // Both chars must map to the same index below 26, so 'A' and 'a' match. For '@'
                // the index wraps to 65535, so symbols that differ only in bit 0x20, such as '@'
                // and '`', do not match.
                if (letterIndex >= 26 || letterIndex != (char) ((keyChar | 0x20) - 97)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Escapes the bytes in C style: named escapes for the common control characters and quotes,
     * printable ASCII as itself, and every other byte as a backslash with three octal digits.
     */
    public static String escapeBytes(ByteString ascii) {
        StringBuilder builder = new StringBuilder(ascii.size());
        for (int i = 0; i < ascii.size(); i++) {
            byte b = ascii.byteAt(i);
            switch (b) {
                case 7: {
                    builder.append("\\a");
                    break;
                }
                case 8: {
                    builder.append("\\b");
                    break;
                }
                case 9: {
                    builder.append("\\t");
                    break;
                }
                case 10: {
                    builder.append("\\n");
                    break;
                }
                case 11: {
                    builder.append("\\v");
                    break;
                }
                case 12: {
                    builder.append("\\f");
                    break;
                }
                case 13: {
                    builder.append("\\r");
                    break;
                }
                case 34: {
                    builder.append("\\\"");
                    break;
                }
                case 39: {
                    builder.append("\\'");
                    break;
                }
                case 92: {
                    builder.append("\\\\");
                    break;
                }
                default: {
                    // Bytes are signed, so every value from 128 to 255 arrives negative and fails
                    // b < 32. The masks with >>> still give the right octal digits: -1 becomes
                    // \377 and 0 becomes \000.
                    if (b < 32 || b > 126) {
                        builder.append('\\').append((char)((b >>> 6 & 3) + 48)).append((char)((b >>> 3 & 7) + 48)).append((char)((b & 7) + 48));
                    }
                    else {
                        builder.append((char)b);
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Packs four bytes in big-endian order: 12 34 56 78 gives 0x12345678. b1 needs no mask,
     * because its sign-extended bits are shifted out.
     */
    public static int packBytes(byte b1, byte b2, byte b3, byte b4) {
        return (b1 << 24) | ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 8) | (b4 & 0xFF);
    }

    // Binary GCD algorithm.
    public static long gcd(long a, long b) {
        // Both inputs must be non-negative. If either is zero, the other is returned, so gcd(0, 0)
        // is 0.
        MathChecks.checkNonNegative(a, "a");
        MathChecks.checkNonNegative(b, "b");
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        // Each operand loses its trailing zero bits; the power of two they share is put back at
        // the end as min(k, k2).
        int k = Long.numberOfTrailingZeros(a);
        a >>= k;
        int k2 = Long.numberOfTrailingZeros(b);
        b >>= k2;
        // Each step keeps the smaller value in b and puts the odd part of the difference in a,
        // with no branches: tmp is the difference when it is negative and 0 otherwise. For 12 and
        // 18: a becomes 3 and b 9, the difference -6 sets b to 3 and a to 6>>1=3, and the loop
        // ends.
        while (a != b) {
            long delta = a - b;
            long tmp = delta >> 63 & delta;
            long absDelta = delta - tmp - tmp;
            b += tmp;
            a = absDelta >> Long.numberOfTrailingZeros(absDelta);
        }
        // The shared factor of two is restored, so gcd(12, 18) returns 3 << 1 = 6.
        return a << Math.min(k, k2);
    }

    /**
     * Looks up the alias in the shared registry and wraps what it finds in a new KeyHandle; an
     * unknown alias throws GeneralSecurityException with the alias in the message.
     */
    public static KeyHandle getRegisteredKey(String alias) throws GeneralSecurityException {
        KeyTypeRegistry instance = KeyTypeRegistry.INSTANCE;
        KeyInfo keyInfo;
        // The containsKey and get run under one lock on the registry, so no other code that locks
        // it can remove the entry between the two calls.
        synchronized (instance) {
            if (!instance.entries.containsKey(alias)) {
                throw new GeneralSecurityException("Name " + alias + " does not exist");
            }
            keyInfo = instance.entries.get(alias);
        }
        return new KeyHandle(2, keyInfo);
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity appears. It returns null for a null
     * context or when the chain ends in a non-wrapper context.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Casts to ClassTypeRef, so any other TypeRef throws ClassCastException. Primitive classes,
     * including void, map to their wrapper classes, and every other class is returned unchanged.
     */
    public static final Class wrapPrimitiveClass(TypeRef type) {
        Class javaClass = ((ClassTypeRef)type).javaClass();
        Class cls = javaClass;
        if (javaClass.isPrimitive()) {
            switch (javaClass.getName()) {
                case "byte": {
                    cls = Byte.class;
                    break;
                }
                case "short": {
                    cls = Short.class;
                    break;
                }
                case "int": {
                    cls = Integer.class;
                    break;
                }
                case "long": {
                    cls = Long.class;
                    break;
                }
                case "char": {
                    cls = Character.class;
                    break;
                }
                case "float": {
                    cls = Float.class;
                    break;
                }
                case "double": {
                    cls = Double.class;
                    break;
                }
                case "boolean": {
                    cls = Boolean.class;
                    break;
                }
                case "void": {
                    cls = Void.class;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return cls;
    }

    /**
     * An InvocationTargetException is unwrapped, and its cause is rethrown unchecked: as it is
     * when it is a RuntimeException, otherwise wrapped. Any other exception is only logged at
     * verbose level and the call returns normally.
     */
    public static void logReflectionError(String methodName, Exception exception) {
        if (exception instanceof InvocationTargetException) {
            Throwable rootCause = exception.getCause();
            if (rootCause instanceof RuntimeException) {
                throw (RuntimeException) rootCause;
            } else {
                throw new RuntimeException(rootCause);
            }
        } else {
            String formattedMethodName = "Unable to call " + methodName + " via reflection";
            Log.v("Trace", formattedMethodName, exception);
        }
    }

    /**
     * Searches the half-open range [start, end) and returns the first matching index, or -1;
     * indices outside the array throw.
     */
    public static int indexOfInt(int[] values, int target, int start, int end) {
        for (int i = start; i < end; i++) {
            if (values[i] == target) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A failed package lookup is logged and treated like missing metadata, so in both cases
     * content sizing is off.
     */
    public static boolean isContentSizingEnabled(Context context) {
        Context applicationContext = context.getApplicationContext();
        BaseBundle metaData;
        try {
            ApplicationInfo applicationInfo = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentSizingFlag", "Could not get metadata", e);
            metaData = null;
        }
        if (metaData != null) {
            return metaData.getBoolean("io.flutter.embedding.android.EnableContentSizing", false);
        }
        return false;
    }

    /**
     * Works out the largest window bounds for the activity behind context and passes their width
     * and height, with the screen density, to the display host's engine. When no Activity is found
     * it does nothing.
     */
    public static void updateDisplayMetrics(Context context, DisplayHost displayHost) {
        try {
            Activity activity = findActivity(context);
            if (activity != null) {
                int sdk = Build.VERSION.SDK_INT;
                Rect bounds;
                // From API 30 the window manager's maximum window metrics give the bounds. Earlier
                // levels use the default display's real size with its origin at 0,0.
                if (sdk >= 30) {
                    bounds = activity.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
                } else {
                    Object systemService = activity.getSystemService("window");
                    Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
                    Point point = new Point();
                    defaultDisplay.getRealSize(point);
                    bounds = new Rect(0, 0, point.x, point.y);
                }
                InsetsState insets;
                if (sdk >= 30) {
                    if (sdk < 30) {
                        throw new Exception("Incompatible SDK version");
                    }
                    insets = MetricsCalculator.DEFAULT.computeMetrics(activity);
                } else {
                    insets = (sdk >= 34 ? new InsetsBuilderApi34()
                            : sdk >= 31 ? new InsetsBuilderApi31() : sdk >= 30 ? new InsetsBuilderApi30()
                            : sdk >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderLegacy()).build();
                    Objects.requireNonNull(insets);
                }
                int left = bounds.left;
                int top = bounds.top;
                int right = bounds.right;
                int bottom = bounds.bottom;
                // Bounds with left past right or top past bottom are reported through Checks.fail,
                // and the method returns before the engine is updated.
                if (left > right) {
                    Checks.fail(Messages.formatPair(left, right, "Left must be less than or equal to right, left: ", ", right: "));
                    return;
                } else if (top > bottom) {
                    Checks.fail(Messages.formatPair(top, bottom, "top must be less than or equal to bottom, top: ", ", bottom: "));
                    return;
                } else {
                    Objects.requireNonNull(insets);
                    float width = new Rect(left, top, right, bottom).width();
                    float height = new Rect(left, top, right, bottom).height();
                    // The density comes from the given context's resources, not the activity's.
                    float density = context.getResources().getDisplayMetrics().density;
                    displayHost.engine.updateDisplayMetrics(0, width, height, density);
                }
            }
        } catch (Throwable th) {
            // Any Throwable, checked ones included, is rethrown unchanged without being wrapped,
            // so callers see the original exception type.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes this cast unchecked, so any Throwable gets past the
        // compiler's checked-exception rules. The RuntimeException return type exists only so
        // callers can write "throw sneakyThrow(...)"; the method never returns normally.
        throw (T) thrown;
    }
}
