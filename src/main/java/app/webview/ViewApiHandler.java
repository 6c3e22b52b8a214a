/*
 * Dispatches View calls by index: scrolling (0 to 2), scroll bar and over-scroll settings (3 to
 * 5), and an insets listener (6). Arguments arrive as decoded values, so integers go through
 * toInt.
 */
package app.webview;

import app.messaging.Messenger;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import java.util.Arrays;
import java.util.List;

/**
 * Channel handler for View operations; args[0] is the View.
 */
public class ViewApiHandler extends ApiHandler {

    public ViewApiHandler(ProxyApi api, int index) {
        super(api, index);
    }

    @Override
    protected Object call(List<?> args, Messenger.Reply<Object> later) {
        View view = (View) args.get(0);
        switch (index) {
            case 0 -> view.scrollTo(toInt(args.get(1)), toInt(args.get(2)));
            case 1 -> view.scrollBy(toInt(args.get(1)), toInt(args.get(2)));
            case 2 -> {
                // The offsets are widened to long before they go into the reply. For example, a
                // view scrolled 120 down replies [[0, 120]].
                return Arrays.asList((long) view.getScrollX(), (long) view.getScrollY());
            }
            case 3 -> view.setVerticalScrollBarEnabled((Boolean) args.get(1));
            case 4 -> view.setHorizontalScrollBarEnabled((Boolean) args.get(1));
            case 5 -> view.setOverScrollMode(toInt(args.get(1)));
            case 6 -> {
                // Each listed WindowInsets.Type mask is set to Insets.NONE (API 30+).
                List<?> types = (List<?>) args.get(1);
                // The types list is captured once. Each later insets pass clears those types on a
                // copy built from the incoming insets, and this listener replaces any listener set
                // before.
                view.setOnApplyWindowInsetsListener((v, insets) -> {
                    WindowInsets.Builder builder = new WindowInsets.Builder(insets);
                    for (Object type : types) {
                        builder.setInsets(toInt(type), Insets.NONE);
                    }
                    return builder.build();
                });
            }
        }
        return null;
    }
}
