/*
 * Robolectric tests that drive a router hosted in a plain FrameLayout through setRoot, push, back
 * handling, activity recreation and an overlay dialog. They check the container's child views,
 * whether controllers are attached and the backstack size. Each test gets a fresh HostActivity
 * from setUp. TextController records its callbacks in fields so tests can assert what the router
 * invoked. The idle helper lets posted work run before the checks.
 */
package com.seldevo;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welveza.android.controller.OverlayController;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    /** Holds a router on a FrameLayout, as the app's activity does. */
    public static class HostActivity extends Activity {
        FrameLayout container;
        Router router;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            container.setId(0x7f0a0001);
            setContentView(container);
            // The router is built after setContentView and receives savedInstanceState; the
            // recreation test relies on this to rebuild the backstack from saved state.
            router = RouterFactory.create(this, container, savedInstanceState);
        }
    }

    /** Shows its "text" arg; keeps "note" across saved state through the project's hooks. */
    public static class TextController extends Controller implements OverlayController.OnCancelListener {
        /**
         * Written to and read back from the saved state under the key "note", so it reaches the
         * new instance after recreation.
         */
        String note;
        /**
         * Set by onCancel to the cancelled controller's tag; the overlay test expects "dialog".
         */
        String cancelledTag;
        /**
         * Set by onDestroy; the back test checks it to confirm that a popped controller is
         * destroyed.
         */
        boolean destroyed;
        /**
         * Holds the request code of the last delivered result; the recreation test expects 7.
         */
        int resultRequestCode;

        public TextController(Bundle args) {
            super(args);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container) {
            TextView view = new TextView(container.getContext());
            // The displayed text comes from the "text" argument, which shownText reads back from
            // the last child of the container.
            view.setText(getArgs().getString("text"));
            return view;
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            outState.putString("note", note);
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedState) {
            note = savedState.getString("note");
        }

        @Override
        protected void onDestroy() {
            destroyed = true;
        }

        @Override
        public void onCancel(String controllerTag) {
            cancelledTag = controllerTag;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            resultRequestCode = requestCode;
        }
    }

    /**
     * Minimal overlay whose content is a platform list-item layout; its content hook does nothing.
     */
    public static class TestDialog extends OverlayController {
        public TestDialog(Bundle args) {
            super(args);
        }

        @Override
        protected void onContentCreated(View view) {
        }

        @Override
        protected int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        static class Builder extends OverlayController.Builder<Builder, TestDialog> {
            @Override
            protected TestDialog createController() {
                // Builds the dialog with the builder's args.
                return new TestDialog(args);
            }
        }
    }

    private ActivityController<HostActivity> activityController;
    private HostActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so onCreate has already
        // built the router before each test.
        activityController = Robolectric.buildActivity(HostActivity.class).setup();
        activity = activityController.get();
    }

    private static TextController text(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        return new TextController(args);
    }

    private String shownText() {
        ViewGroup container = activity.container;
        // The last child is the topmost view. The cast assumes it is a TextView, and the container
        // must have at least one child.
        return ((TextView) container.getChildAt(container.getChildCount() - 1)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper by one second so that posted work due by then, such as a push
        // transition or the overlay showing, runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void setRootShowsTheRootView() {
        TextController root = text("home");
        activity.router.setRoot(BackstackEntry.of(root));

        // setRoot alone adds one view synchronously, with no idle needed.
        assertEquals(1, activity.container.getChildCount());
        assertEquals("home", shownText());
        assertTrue(root.isAttached());
        assertSame(activity, root.getActivity());
    }

    @Test
    public void pushShowsTheNewTopAndBackPopsIt() {
        TextController root = text("home");
        TextController detail = text("detail");
        activity.router.setRoot(BackstackEntry.of(root));
        activity.router.push(BackstackEntry.of(detail).tag("detail"));

        // The pushed view replaces the root's view, so the count stays at 1 and the root is
        // detached.
        assertEquals(1, activity.container.getChildCount());
        assertEquals("detail", shownText());
        assertFalse(root.isAttached());
        assertSame(detail, activity.router.getControllerWithTag("detail"));

        // handleBack returns true when it pops an entry; the popped controller is destroyed and
        // the root is reattached.
        assertTrue(activity.router.handleBack());
        assertEquals("home", shownText());
        assertTrue(root.isAttached());
        assertTrue(detail.destroyed);
        // Only the root is left: back is not handled, the root stays.
        assertFalse(activity.router.handleBack());
        assertEquals(1, activity.router.backstackSize());
    }

    @Test
    public void backstackAndControllerStateSurviveRecreation() {
        TextController detail = text("detail");
        detail.note = "kept";
        activity.router.setRoot(BackstackEntry.of(text("home")));
        activity.router.push(BackstackEntry.of(detail).tag("detail").pushChangeHandler(new HorizontalChangeHandler()));
        // Lets the push transition finish before an activity is started for a result.
        idle();
        Intent pick = new Intent(Intent.ACTION_PICK);
        detail.startActivityForResult(pick, 7);

        // recreate() saves state and builds a new HostActivity. The result is delivered to the new
        // activity, which has to route it to the restored controller.
        activity = activityController.recreate().get();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());

        Router router = activity.router;
        assertEquals(2, router.backstackSize());
        assertEquals("detail", shownText());
        TextController restored = (TextController) router.getControllerWithTag("detail");
        // Restoration creates a new controller instance but keeps its instance id and the note
        // written by onSaveInstanceState.
        assertNotSame(detail, restored);
        assertEquals("kept", restored.note);
        assertEquals(detail.getInstanceId(), restored.getInstanceId());
        // Request code 7, set before recreation, reaches the restored controller.
        assertEquals(7, restored.resultRequestCode);
        assertTrue(router.handleBack());
        idle();
        assertEquals("home", shownText());
    }

    @Test
    public void overlayDialogShowsAboveAndIsCancelledByTappingItsBackground() {
        TextController root = text("home");
        activity.router.setRoot(BackstackEntry.of(root));
        TestDialog.Builder builder = new TestDialog.Builder().setControllerTag("dialog");
        // The controller is taken from the builder before show, so the test holds the same
        // instance the router displays.
        TestDialog dialog = builder.getController();
        builder.show(root);
        idle();

        // The overlay is a backstack entry whose view sits above the root's view, and the root
        // stays attached beneath it.
        assertEquals(2, activity.router.backstackSize());
        assertEquals(2, activity.container.getChildCount());
        assertSame(dialog.getView(), activity.container.getChildAt(1));
        assertTrue(root.isAttached());
        assertSame(root, dialog.getTargetController());

        // clicks are throttled against the last click of any earlier test in this JVM
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(30));
        // Clicking the dialog's root view cancels it: its entry and view are removed, and the
        // target root receives onCancel with the dialog's tag.
        dialog.getView().performClick();
        idle();

        assertEquals(1, activity.router.backstackSize());
        assertEquals(1, activity.container.getChildCount());
        assertEquals("home", shownText());
        assertEquals("dialog", root.cancelledTag);
    }
}
