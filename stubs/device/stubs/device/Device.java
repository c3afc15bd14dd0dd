// Stands in for the phone and its user (see StartDevice): launches MainActivity under Robolectric
// against the replacement API server, performs steps as a user would and prints what the screen shows.
package stubs.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.ui.widget.WheelPicker;
import stubs.react.RecordingPromise;
import stubs.react.RecordingReactContext;

import static org.robolectric.Shadows.shadowOf;

public class Device implements AutoCloseable {
    public static final String MAIN_ACTIVITY = "nz.co.quanelin.twodegrees.ui.MainActivity";

    public final stubs.api.ApiServer server;
    public ActivityController<? extends Activity> controller;

    // React Native: what the JS side received since the step began, and the last view mounted from JS.
    private RecordingReactContext jsMarked;
    private int jsMark;
    private int nextReactTag = 2;
    private View rnView;
    private ViewManager rnManager;
    // The phone's contacts (registered by the first contacts step), and the system screens the app opened for a result
    private ContactsStandIn contacts;
    private final List<Intent> startedForResult = new ArrayList<>();

    private Device(stubs.api.ApiServer server) {
        this.server = server;
    }

    /** Starts the API server with the seed, points the app at it and launches MainActivity. */
    @SuppressWarnings("unchecked")
    public static Device start(String seed) throws Exception {
        Device device = new Device(stubs.api.ApiServer.start(0, new File(seed)));
        nz.co.quanelin.twodegrees.App.setApiBaseUrl(device.server.baseUrl());
        nz.co.quanelin.twodegrees.App.setBroadbandLoginUrl(device.server.baseUrl() + "login_check");
        java.security.Security.removeProvider(AndroidKeyStoreStandIn.NAME);
        java.security.Security.addProvider(new AndroidKeyStoreStandIn());
        // A new phone: the app's click throttle (a static time) must not outlast the clock of a device before it
        java.lang.reflect.Field lastClick = com.welveza.android.util2.ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        // a day later than any earlier run in this JVM: the app throttles taps against the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        // Frames at the display's rate as the clock moves: a looping animation (the footer's progress
        // bar while a change is processed) would otherwise move the clock itself and never let idleFor end.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(MAIN_ACTIVITY);
        device.controller = Robolectric.buildActivity(main).setup();
        return device;
    }

    public Activity activity() {
        return controller.get();
    }

    /** The user closes the app and starts it again: MainActivity is destroyed and launched anew on the same app. */
    public void restart() throws Exception {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(activity().getClass()).setup();
        settle();
    }

    /**
     * Lets the main thread and the network calls run until the screen has not changed for 3.5 s of
     * the main thread's time (delays and timeouts the screens post run out) with no call in flight.
     */
    public void settle() throws InterruptedException {
        String last = null;
        int same = 0;
        for (int i = 0; i < 600 && same < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // What a drawn frame does first: views that slide (the drawer) move on
            for (View v : views()) v.computeScroll();
            boolean idle = networkIdle();
            Thread.sleep(idle ? 3 : 20);
            String now = screen("");
            same = now.equals(last) && idle ? same + 1 : 0;
            last = now;
        }
    }

    /** No call of the app's HTTP client is running or waiting, and no RxJava io thread (where the calls run) is busy. */
    private static boolean networkIdle() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        Thread[] threads = new Thread[root.activeCount() + 16];
        for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("RxCachedThreadScheduler") && threads[i].getState() == Thread.State.RUNNABLE) return false;
        }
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

    /** First run (once the splash has passed), then signs in as the seed's customer and opens the dashboard of the number. */
    public Device signIn(String email, String password, String number) throws Exception {
        settle();
        run("tap Skip", "type login_input_email " + email, "type login_input_password " + password, "tap login_button");
        if (find(number) != null) run("tap " + number, "tap Continue");
        if (find("whatsNew_positiveButton") != null) run("tap whatsNew_positiveButton");
        return this;
    }

    public void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        jsMarked = reactContext(false);
        jsMark = jsMarked == null ? 0 : jsMarked.received.size();
        switch (w[0]) {
            case "tap": tap(line.substring(4).trim()); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "back": back(); break;
            case "refresh": refresh(); break;
            case "web-finish": webFinish(w[1]); break;
            // The time passes for real too: the app polls its transactions on RxJava timers
            case "wait": Thread.sleep(Long.parseLong(w[1])); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1]))); break;
            case "png": png(new File(w[1])); break;
            case "rn-call": String[] c = line.split("\\s+", 4); rnCall(c[1], c[2], c.length > 3 ? c[3] : null); break;
            case "rn-mount": rnMount(w[1], w.length > 2 ? w[2] : null); break;
            case "rn-command": rnCommand(w[1], w.length > 2 ? w[2] : null); break;
            case "pick": pick(w[1], w[2]); break;
            case "contacts": contacts(line.substring(8).trim()); break;
            case "allow": allow(w[1]); break;
            case "pick-contact": pickContact(Integer.parseInt(w[1])); break;
            case "tap-link": tapLink(line.substring(8).trim()); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    public void tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalStateException("nothing to tap: " + idOrText);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new IllegalStateException("not clickable: " + idOrText);
        if (!v.isEnabled()) throw new IllegalStateException("disabled: " + idOrText);
        // A finger puts the screen in touch mode, where a field that turns focusable doesn't take the focus
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(v.getRootView().getParent(), "ensureTouchMode",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        v.performClick();
    }

    /** A finger on the words of a link (a ClickableSpan) in a shown text: the first link whose words contain the text. */
    public void tapLink(String text) {
        for (View v : views()) {
            if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) continue;
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan link : s.getSpans(0, s.length(), ClickableSpan.class)) {
                String words = s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString();
                if (words.toLowerCase().contains(text.toLowerCase())) {
                    link.onClick(v);
                    return;
                }
            }
        }
        throw new IllegalStateException("no link: " + text);
    }

    /** A finger turns the picker's wheels to the value (a fraction picker's: the whole number, then the tenths, as in 1.3). */
    public void pick(String id, String value) {
        View v = find(id);
        List<View> wheels = new ArrayList<>(Collections.singletonList(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels.add(((ViewGroup) v).getChildAt(i));
        wheels.removeIf(wheel -> !(wheel instanceof WheelPicker));
        if (wheels.isEmpty()) throw new IllegalStateException("no picker: " + id);
        String[] parts = value.split("\\.");
        for (int i = 0; i < wheels.size(); i++) {
            ((WheelPicker) wheels.get(i)).smoothScrollTo(i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
    }

    /** Puts contacts (NAME|NUMBER;NAME|NUMBER...) on the phone, in its contacts provider (ContactsStandIn). */
    public void contacts(String list) {
        if (contacts == null) contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        for (String contact : list.split(";")) {
            String[] nameNumber = contact.split("\\|", 2);
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, nameNumber[0].trim());
            values.put(Phone.NUMBER, nameNumber[1].trim());
            activity().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
    }

    /** The user allows a permission the app asked for (e.g. READ_CONTACTS): the system grants it and answers the request. */
    public void allow(String permission) {
        String name = permission.contains(".") ? permission : "android.permission." + permission;
        Intent request = startedForResult("android.content.pm.action.REQUEST_PERMISSIONS");
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (!Arrays.asList(names).contains(name)) throw new IllegalStateException("the app didn't ask for " + name);
        shadowOf(activity().getApplication()).grantPermissions(name);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = activity().checkSelfPermission(names[i]);
        shadowOf(activity()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The contact picker the app opened returns the phone's Nth contact (from 1). */
    public void pickContact(int n) {
        Intent pick = startedForResult(Intent.ACTION_PICK);
        android.net.Uri contact = ContentUris.withAppendedId(Phone.CONTENT_URI, n);
        try (Cursor c = activity().getContentResolver().query(contact, null, null, null, null)) {
            if (c == null || !c.moveToFirst()) throw new IllegalStateException("no contact " + n);
        }
        shadowOf(activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /** The screen with this action that the app started for a result and that has not answered yet. */
    private Intent startedForResult(String action) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity()).getNextStartedActivityForResult()) != null; ) startedForResult.add(r.intent);
        for (Intent intent : startedForResult) {
            if (action.equals(intent.getAction())) {
                startedForResult.remove(intent);
                return intent;
            }
        }
        throw new IllegalStateException("the app opened no " + action);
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
                // A finger's pull at the top of the list reaches the frame's handler (autoRefresh is the app's own
                // refresh, which screens don't reload on; the frame's scroll animation would spin Robolectric's looper)
                in.srain.cube.views.ptr.PtrFrameLayout frame = (in.srain.cube.views.ptr.PtrFrameLayout) v;
                java.lang.reflect.Field f = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler");
                f.setAccessible(true);
                in.srain.cube.views.ptr.PtrHandler handler = (in.srain.cube.views.ptr.PtrHandler) f.get(frame);
                if (!handler.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView())) throw new IllegalStateException("the list can't be pulled here");
                handler.onRefreshBegin(frame);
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

    /** The app's React Native instance (App's ReactNativeHost, through MainActivity); started when asked to. */
    public RecordingReactContext reactContext(boolean start) {
        com.facebook.react.ReactInstanceManager manager = ((nz.co.quanelin.twodegrees.ui.MainActivity) activity()).getReactInstanceManager();
        if (start) manager.createReactContextInBackground();
        return (RecordingReactContext) manager.getCurrentReactContext();
    }

    /**
     * JS calls a native module's method (NativeModules.MODULE.METHOD(...args)), or reads its
     * constants (METHOD getConstants). A Promise parameter is the returned promise, not an argument.
     */
    public RecordingPromise rnCall(String moduleName, String methodName, String jsonArgs) throws Exception {
        RecordingReactContext context = reactContext(true);
        NativeModule module = context.getNativeModule(moduleName);
        if (module == null) throw new IllegalStateException("no native module " + moduleName);
        if (methodName.equals("getConstants")) {
            context.received.add(moduleName + " constants " + RecordingReactContext.json(((com.facebook.react.bridge.BaseJavaModule) module).getConstants()));
            return null;
        }
        List<?> args = jsonArgs == null ? Collections.emptyList() : new ObjectMapper().readValue(jsonArgs, List.class);
        String name = moduleName + "." + methodName;
        for (Class<?> type = module.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) continue;
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                RecordingPromise promise = null;
                int next = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == Promise.class) values[i] = promise = new RecordingPromise(name, context.received);
                    else if (types[i] == Callback.class) values[i] = (Callback) a -> context.received.add(name + " callback " + RecordingReactContext.json(a));
                    else values[i] = jsValue(types[i], next < args.size() ? args.get(next++) : null);
                }
                method.setAccessible(true);
                try {
                    Object result = method.invoke(module, values);
                    if (method.getReturnType() != void.class) context.received.add(name + " returned " + RecordingReactContext.json(result));
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                return promise;
            }
        }
        throw new IllegalStateException("no @ReactMethod " + name);
    }

    /** JS renders a native component (the view manager named MANAGER) with props, in the React root view on the screen. */
    public View rnMount(String managerName, String jsonProps) throws Exception {
        RecordingReactContext context = reactContext(true);
        ViewManager manager = context.getViewManager(managerName);
        if (manager == null) throw new IllegalStateException("no view manager " + managerName);
        ReadableMap props = (ReadableMap) jsValue(ReadableMap.class, jsonProps == null ? Collections.emptyMap() : new ObjectMapper().readValue(jsonProps, Map.class));
        View view = manager.createView(nextReactTag, context.themed(activity()), new ReactStylesDiffMap(props), null, new JSResponderHandler());
        nextReactTag += 2;
        ViewGroup parent = activity().findViewById(android.R.id.content);
        for (View v : views()) if (v instanceof ReactRootView && ((ReactRootView) v).getJSModuleName() != null) parent = (ViewGroup) v;
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // React Native's UIManager, not the root view, sizes the views JS renders: this one fills the root (flex: 1).
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, parent.getWidth(), parent.getHeight());
        rnView = view;
        rnManager = manager;
        return view;
    }

    /** JS sends a command (by its name in the manager's commands) to the view last mounted. */
    @SuppressWarnings("unchecked")
    public void rnCommand(String command, String jsonArgs) throws Exception {
        if (rnView == null) throw new IllegalStateException("no view mounted from React Native");
        Map<String, Integer> commands = rnManager.getCommandsMap();
        Integer id = commands == null ? null : commands.get(command);
        rnManager.receiveCommand(rnView, id == null ? command : String.valueOf(id),
                (ReadableArray) jsValue(ReadableArray.class, jsonArgs == null ? Collections.emptyList() : new ObjectMapper().readValue(jsonArgs, List.class)));
    }

    /** A JSON value as the bridge hands it to a native parameter of this type. */
    private static Object jsValue(Class<?> type, Object value) {
        if (value == null) return type == boolean.class ? false : type.isPrimitive() ? jsValue(type, 0) : null;
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (value instanceof Map) {
            JavaOnlyMap map = new stubs.react.NativeMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = e.getValue();
                String key = String.valueOf(e.getKey());
                if (v == null) map.putNull(key);
                else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
                else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
                else if (v instanceof String) map.putString(key, (String) v);
                else if (v instanceof Map) map.putMap(key, (ReadableMap) jsValue(ReadableMap.class, v));
                else map.putArray(key, (ReadableArray) jsValue(ReadableArray.class, v));
            }
            return map;
        }
        if (value instanceof List) {
            JavaOnlyArray array = new stubs.react.NativeArray();
            for (Object v : (List<?>) value) {
                if (v == null) array.pushNull();
                else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
                else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
                else if (v instanceof String) array.pushString((String) v);
                else if (v instanceof Map) array.pushMap((ReadableMap) jsValue(ReadableMap.class, v));
                else array.pushArray((ReadableArray) jsValue(ReadableArray.class, v));
            }
            return array;
        }
        return value;
    }

    /** The shown view with this id name, else the first shown view whose text (else content description) is this text. */
    public View find(String idOrText) {
        int id = activity().getResources().getIdentifier(idOrText, "id", activity().getPackageName());
        for (View v : views()) if (id != 0 && v.getId() == id) return v;
        for (View v : views()) {
            if (v instanceof TextView && ((TextView) v).getText() != null
                    && ((TextView) v).getText().toString().trim().equalsIgnoreCase(idOrText)) return v;
        }
        for (View v : views()) {
            if (v.getContentDescription() != null && v.getContentDescription().toString().trim().equalsIgnoreCase(idOrText)) return v;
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

    /** Fails unless the screen (see screen) holds each of the texts. */
    public void shows(String... texts) {
        String screen = screen("");
        for (String t : texts) if (!screen.contains(t)) throw new AssertionError(t + " in\n" + screen);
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
        RecordingReactContext js = reactContext(false);
        if (js != null) {
            List<String> received = js.received;
            synchronized (received) {
                for (String call : received.subList(js == jsMarked ? jsMark : 0, received.size())) sb.append("[js] ").append(call).append('\n');
            }
        }
        return sb.toString();
    }

    private void print(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        String name = null;
        if (v.getId() != View.NO_ID && (v.getId() & 0xff000000) == 0) {
            name = "#" + v.getId();
        } else if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(v.getId());
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // A wheel shows its option, as it tells accessibility
        if (v instanceof WheelPicker) text = v.getContentDescription();
        String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        String component = v instanceof ReactRootView && ((ReactRootView) v).getJSModuleName() != null
                ? ((ReactRootView) v).getJSModuleName() + " rootTag=" + ((ReactRootView) v).getRootViewTag() + " props=" + RecordingReactContext.json(((ReactRootView) v).getAppProperties()) : null;
        boolean show = (name != null && !name.startsWith("action_bar") && !name.equals("content")) || (text != null && text.length() > 0) || url != null || component != null;
        if (show) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            if (v instanceof EditText && ((EditText) v).getHint() != null && (text == null || text.length() == 0)) sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            if (url != null) sb.append(" url=").append(url);
            if (component != null) sb.append(" component=").append(component);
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
        java.security.Security.removeProvider(AndroidKeyStoreStandIn.NAME);
    }
}
