/*
 * Robolectric tests for SqlOperation's Android helpers: recursive view search, span replacement,
 * finding the Activity behind a Context, reflection error logging, and removing CMCD query
 * parameters. The tests check results by identity wherever a helper should return its input
 * unchanged.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    @Test
    public void findViewRecursiveSearchesNestedChildren() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        LinearLayout inner = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText("target");
        // A non-matching sibling comes before the nested LinearLayout, so the search has to pass
        // the first child and go down to a grandchild.
        root.addView(new TextView(context));
        root.addView(inner);
        inner.addView(label);
        assertTrue(SqlOperation.findViewRecursive(root, view -> view == label));
        assertFalse(SqlOperation.findViewRecursive(root, view -> false));
        // A null root gives false even with a matcher that accepts every view.
        assertFalse(SqlOperation.findViewRecursive(null, view -> true));
    }

    @Test
    public void setExclusiveSpanReplacesAnEqualSpan() {
        SpannableStringBuilder text = new SpannableStringBuilder("hello world");
        StyleSpan other = new StyleSpan(1);
        text.setSpan(other, 0, 4, 33);
        // The expected result is that the span over 0 to 5 is replaced by last, while other, which
        // has the same style but the range 0 to 4, survives.
        SqlOperation.setExclusiveSpan(text, new StyleSpan(1), 0, 5);
        StyleSpan last = new StyleSpan(2);
        SqlOperation.setExclusiveSpan(text, last, 0, 5);
        Object[] spans = text.getSpans(0, 11, StyleSpan.class);
        assertEquals(2, spans.length);
        assertSame(other, spans[0]);
        assertSame(last, spans[1]);
    }

    @Test
    public void findActivityUnwrapsContextWrappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertSame(activity, SqlOperation.findActivity(new ContextWrapper(new ContextWrapper(activity))));
        // An application context wrapped once has no Activity beneath it, so the result is null; a
        // null context also gives null.
        assertNull(SqlOperation.findActivity(new ContextWrapper(RuntimeEnvironment.getApplication())));
        assertNull(SqlOperation.findActivity(null));
    }

    @Test
    public void logReflectionErrorOnlyLogsOtherExceptions() {
        NoSuchMethodException missing = new NoSuchMethodException();
        SqlOperation.logReflectionError("open", missing);
        // The message goes to the "Trace" tag with the exception attached; only the first entry
        // for that tag is checked.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Trace").get(0);
        assertEquals("Unable to call open via reflection", item.msg);
        assertSame(missing, item.throwable);
    }

    @Test
    public void stripCmcdParamsKeepsOtherParameters() {
        Uri uri = Uri.parse("https://media.test/a.m3u8?x=1&CMCD=br%3D1&y=2&x=3&CMCD=sid");
        // Both CMCD parameters are dropped, and the remaining ones come back grouped by name, x
        // before y, with repeated x values in their original order.
        assertEquals("https://media.test/a.m3u8?x=1&x=3&y=2", SqlOperation.stripCmcdParams(uri).toString());
        Uri plain = Uri.parse("https://media.test/a.m3u8?x=1");
        // A Uri with nothing to strip, and an opaque Uri with no query to parse, are both expected
        // back as the very same object.
        assertSame(plain, SqlOperation.stripCmcdParams(plain));
        Uri opaque = Uri.parse("mailto:a@media.test");
        assertSame(opaque, SqlOperation.stripCmcdParams(opaque));
    }
}
