// Stands in for the phone and its user (see StartDevice): launches MainActivity under Robolectric
// against the replacement API server, performs steps as a user would and prints what the screen shows.
package stubs.device;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Device implements AutoCloseable {
    public static final String MAIN_ACTIVITY = "nz.co.quanelin.twodegrees.ui.MainActivity";

    public final stubs.api.ApiServer server;
    public ActivityController<? extends Activity> controller;

    private Device(stubs.api.ApiServer server) {
        this.server = server;
    }

    /** Starts the API server with the seed, points the app at it and launches MainActivity. */
    @SuppressWarnings("unchecked")
    public static Device start(String seed) throws Exception {
        Device device = new Device(stubs.api.ApiServer.start(0, new File(seed)));
        nz.co.quanelin.twodegrees.App.setApiBaseUrl(device.server.baseUrl());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(MAIN_ACTIVITY);
        device.controller = Robolectric.buildActivity(main).setup();
        return device;
    }

    public Activity activity() {
        return controller.get();
    }

    /** Lets the main thread and the network calls run until the screen stops changing (5 s at most). */
    public void settle() throws InterruptedException {
        String last = null;
        int same = 0;
        for (int i = 0; i < 250 && same < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            String now = screen("");
            same = now.equals(last) && networkIdle() ? same + 1 : 0;
            last = now;
        }
    }

    /** No call of the app's HTTP client is running or waiting. */
    private static boolean networkIdle() {
        try {
            java.lang.reflect.Field f = nz.co.quanelin.twodegrees.App.class.getDeclaredField("okHttpClient");
            f.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(nz.co.quanelin.twodegrees.App.getInstance());
            return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the steps in order (as lines of a steps file). */
    public Device run(String... lines) throws Exception {
        for (String line : lines) step(line);
        return this;
    }

    /** First run, then signs in as the seed's customer and opens the dashboard of the number. */
    public Device signIn(String email, String password, String number) throws Exception {
        run("tap Skip", "type login_input_email " + email, "type login_input_password " + password, "tap login_button");
        if (find(number) != null) run("tap " + number, "tap Continue");
        if (find("whatsNew_positiveButton") != null) run("tap whatsNew_positiveButton");
        return this;
    }

    public void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": tap(line.substring(4).trim()); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "back": back(); break;
            case "refresh": refresh(); break;
            case "web-finish": webFinish(w[1]); break;
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1]))); break;
            case "png": png(new File(w[1])); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    public void tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalStateException("nothing to tap: " + idOrText);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new IllegalStateException("not clickable: " + idOrText);
        v.performClick();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof TextView)) throw new IllegalStateException("no text field: " + id);
        v.requestFocus();
        ((TextView) v).setText(text);
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
        else activity().onBackPressed();
    }

    /** Pulls to refresh the first refreshable view on the screen. */
    public void refresh() throws Exception {
        for (View v : views()) {
            if (v instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
                ((in.srain.cube.views.ptr.PtrFrameLayout) v).autoRefresh(false);
                return;
            }
            if (v instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
                java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
                return;
            }
        }
        throw new IllegalStateException("nothing to refresh");
    }

    /** The web page on the screen ends at the URL (as a payment page redirects back). */
    public void webFinish(String url) {
        for (View v : views()) {
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                    if (client != null) client.onPageFinished(web, url);
                }
                return;
            }
        }
        throw new IllegalStateException("no web page");
    }

    public void png(File file) throws Exception {
        View root = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The shown view with this id name, else the first shown view whose text is this text. */
    public View find(String idOrText) {
        int id = activity().getResources().getIdentifier(idOrText, "id", activity().getPackageName());
        for (View v : views()) if (id != 0 && v.getId() == id) return v;
        for (View v : views()) {
            if (v instanceof TextView && ((TextView) v).getText() != null
                    && ((TextView) v).getText().toString().trim().equalsIgnoreCase(idOrText)) return v;
        }
        return null;
    }

    /** Every shown view: the top dialog's first, then the activity's. */
    public List<View> views() {
        List<View> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), out);
        collect(activity().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The screen as text: each shown view with an id or a text, then any dialog and web page. */
    public String screen(String title) {
        StringBuilder sb = new StringBuilder("=== ").append(title).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            sb.append("[dialog ").append(dialog.getClass().getSimpleName()).append("]\n");
            print(dialog.getWindow().getDecorView(), sb, 1);
            sb.append("[activity]\n");
        }
        print(activity().getWindow().getDecorView(), sb, 1);
        return sb.toString();
    }

    private void print(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(v.getId());
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        boolean show = (name != null && !name.startsWith("action_bar") && !name.equals("content")) || (text != null && text.length() > 0) || url != null;
        if (show) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            if (v instanceof EditText && ((EditText) v).getHint() != null && (text == null || text.length() == 0)) sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            if (url != null) sb.append(" url=").append(url);
            if (!v.isEnabled()) sb.append(" (disabled)");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), sb, show ? depth + 1 : depth);
        }
    }

    @Override
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }
}
