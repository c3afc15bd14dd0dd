/*
 * Shows a message as a chat bubble in three timed stages: an animated "thinking" image, a 200 ms
 * scale-up of the message view, then character-by-character typing on an AsyncTask. Control passes
 * through callbacks. showMessage loads the thinking animation, and that animation's stop event
 * starts the scale-up. The scale-up's end starts typing, and the typing task's end adds analytics
 * and a clickable link when an interactive message is set. The fields text, charIndex and
 * typingTask are shared across these stages, and cancelling the scale-up or the current typing
 * task restores the full text at full scale.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import android.animation.AnimatorListenerAdapter;
import com.welveza.android.span.FontSpan;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.HashMap;
import java.util.List;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.DeeplinkHelper;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.InteractiveMessage;
import nz.co.quanelin.twodegrees.utils.FormatUtils;

public class ChatBubbleView extends FrameLayout {

    // StringUtils extension
    private FontSpan textStyle;

    // values
    private int charIndex = 0;
    /**
     * The current message after hyphen formatting; it stays null until the first non-empty
     * showMessage, and startShowAnimation relies on that.
     */
    private String text;

    /**
     * Set only by setAndShowInteractiveMessage and never cleared here, so it stays in effect for
     * later showMessage calls and drives the link and analytics step when typing finishes.
     */
    private InteractiveMessage interactiveMessage = null;

    // views
    private SimpleDraweeView thinkingView;
    private TextView messageView;

    // animators
    private AnimatorSet showAnimator;

    /**
     * The typing task for the current message; showMessage sets it to null after cancelling it, so
     * the old task's onCancelled can tell it has been replaced.
     */
    private AsyncTask typingTask;

    public ChatBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflate the views from the layout
        inflate(context, R.layout.view_chatbubble, this);

        // Find views
        thinkingView = ViewUtils.findView(this, R.id.chatBubble_thinkingAnimation);
        messageView = ViewUtils.findView(this, R.id.chatBubble_message);

        // extensions
        textStyle = new FontSpan(context, R.style.Text_Body2_Dark);

        // load animation
        loadThinkingAnimation();
        // Built once here and reused for every message; its listener is what chains the scale-up
        // to typing.
        createShowAnimator();

        // Hide all elements
        thinkingView.setAlpha(0f);
        // Both views start transparent, so nothing shows until a message runs through the thinking
        // and scale-up stages.
        messageView.setAlpha(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // cancel animation
        showAnimator.cancel();

        // Cancelling a running scale-up fires onAnimationCancel, which resets the text; cancelling
        // the task leads to onCancelled, which resets only if this task is still the current one.
        if (typingTask != null) {
            typingTask.cancel(true);
        }
    }

    /**
     * Input whose formatted form is empty is ignored and leaves the bubble as it is. Otherwise the
     * previous typing task is stopped, both views are hidden, a fresh thinking animation is loaded
     * and shown, and the rest of the sequence follows from its callbacks.
     */
    public void showMessage(String text) {
        text = FormatUtils.nonBreakingHyphens(text);
        if (StringUtils.isNotEmpty(text)) {
            if (typingTask != null) {
                // stop typing the previous message
                typingTask.cancel(true);
                // Clearing the field before the new task exists means the cancelled task's
                // onCancelled finds typingTask != this, so it does not overwrite the new message
                // with resetText.
                typingTask = null;
            }

            // make sure view is visible
            setVisibility(View.VISIBLE);

            // hide elements
            thinkingView.setAlpha(0f);
            messageView.setAlpha(0f);

            // load animation
            loadThinkingAnimation();

            // cache text
            this.text = text;

            // set text immediately
            messageView.setText(text);

            // setup character index for typing
            charIndex = 1;

            // show 'thinking' animation - after it ends, will trigger typing
            showThinking();
        }
    }

    // ========================================================================
    // Logic Functions
    // ========================================================================

    private void showThinking() {
        // Makes the thinking image opaque and the message transparent; the scale-up later swaps
        // them.
        setThinkingVisible(true);
    }

    /**
     * Runs from the thinking animation's stop listener, which also fires for the animation loaded
     * in init before any message exists.
     */
    private void startShowAnimation() {
        // no message has been shown yet
        if (text == null) return;

        // start animation
        showAnimator.start();
    }

    /**
     * Installs a fresh controller on each call, so the listener chain below belongs to the current
     * load. The listener's onAnimationStop callback is what starts the scale-up.
     */
    private void loadThinkingAnimation() {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri("asset:///animation/thinking_bubble_xxxhdpi.webp")
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Only an AnimatedDrawable2 gets the stop listener; for any other image no
                        // listener is attached, so this load does not start the scale-up or
                        // typing.
                        if (animatable instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationStop(Drawable drawable) {
                                    super.onAnimationStop(drawable);

                                    // start show animation
                                    startShowAnimation();
                                }
                            });
                        }
                    }
                }).build();
        // Setting the controller starts the load; with autoplay on, the animation runs once it has
        // loaded, and its stop event calls startShowAnimation.
        thinkingView.setController(controller);
    }

    // ========================================================================
    // Animation Functions
    // ========================================================================

    private void createShowAnimator() {
        // scale up message text animation
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(messageView, "scaleX", 0f, 1f);
        showScaleX.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(messageView, "scaleY", 0f, 1f);
        showScaleY.setInterpolator(new AccelerateInterpolator());
        // Both axes scale from 0 to 1 together over 200 ms on an accelerating curve, so the
        // message grows from nothing.
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(showScaleX, showScaleY);
        showAnimator.setDuration(200);

        showAnimator.addListener(new AnimatorListenerAdapter() {
            // Swapping visibility at the start makes the message opaque while its scale is still
            // 0, so it is seen only as it grows.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // hide thinking
                setThinkingVisible(false);
            }

            // startTyping copies text and charIndex into a new task at this point, so typing uses
            // the message as it stood when the scale-up ended.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // trigger typing
                startTyping();
            }

            // An interrupted scale-up could leave the text part-scaled; resetText puts it back at
            // scale 1 with the whole message.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // reset everything
                resetText();
            }
        });
    }

    /**
     * Each call replaces typingTask with a new task that reveals the message one character at a
     * time on a background thread and publishes each prefix to the UI thread.
     */
    private void startTyping() {
        typingTask = new AsyncTask<Void, CharSequence, Void>() {
            // Uptime at the start of the current step; each step sleeps until 10 ms after it.
            private long startTime;
            // Copied when the task is created, so the background loop never sees a later message.
            private final String text = ChatBubbleView.this.text;
            private int charIndex = ChatBubbleView.this.charIndex;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // cache start time
                startTime = SystemClock.uptimeMillis();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs until the whole string has been published once. For "Hi", charIndex goes 1
                // then 2, publishing "H" then "Hi", and the loop stops at 3. At about 10 ms per
                // step, a 50-character message takes roughly half a second.
                while (charIndex <= text.length()) {
                    // skip surrogate characters
                    while (charIndex < text.length() && (Character.UnicodeBlock.of(text.charAt(charIndex))
                            == Character.UnicodeBlock.HIGH_SURROGATES ||
                            Character.UnicodeBlock.of(text.charAt(charIndex))
                                    == Character.UnicodeBlock.LOW_SURROGATES)) {
                        // Moves past UTF-16 surrogate halves so a prefix never ends inside a pair.
                        // For a letter, a two-unit emoji at indices 1 and 2, then a letter, index
                        // 1 moves to 3, so the first prefix already holds the whole emoji.
                        charIndex++;
                    }

                    // The prefix is cut at charIndex and then charIndex advances, so the next step
                    // starts one character further on; the styled result comes from
                    // StringUtils.applySpanToMatches with textStyle.
                    CharSequence textToDisplay = StringUtils.applySpanToMatches(text, text.substring(0, charIndex++), true, textStyle);

                    // wait before showing the next character
                    long diff = startTime + 10 - SystemClock.uptimeMillis();
                    // diff is what remains of the 10 ms step after the prefix was built; if
                    // building took 10 ms or more, the character is published at once.
                    if (diff > 0) {
                        try {
                            // An interruption, as from cancel(true), only ends the wait early; the
                            // isCancelled check below then stops the loop.
                            Thread.sleep(diff);
                        } catch (InterruptedException e) {
                            // ignore the error
                        }
                    }

                    // Checked after the wait, so a task cancelled during the sleep publishes
                    // nothing more.
                    if (isCancelled()) {
                        // cancelled. abort!
                        return null;
                    } else {
                        // update UI
                        publishProgress(textToDisplay);
                    }

                    // The next step is timed from this moment, after publishing, so a slow step
                    // delays later characters rather than causing a catch-up burst.
                    startTime = SystemClock.uptimeMillis();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(CharSequence... values) {
                super.onProgressUpdate(values);
                // A prefix queued before cancellation can arrive after it; this check keeps it
                // from overwriting the text set by resetText or by a newer message.
                if (!isCancelled()) messageView.setText(values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Plain messages end here; only a set interactiveMessage adds the analytics event
                // and the link.
                if (interactiveMessage == null) return;

                final String title = interactiveMessage.getTitle();
                String underlineText = interactiveMessage.getUnderlinedText();
                final List links = interactiveMessage.getLinks();

                // The shown event is logged only when the message has a title, with the title and
                // the customer's connection ID as properties.
                if (title != null) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("SpeechBubbleId", title);
                    properties.put("MSISDN", App.getInstance().getAppState().getCustomer().getConnectionId());

                    App.getInstance()
                            .getAnalyticsTracker()
                            .trackEvent(AnalyticsTracker.Event.SPEECH_BUBBLE_DASHBOARD_SHOWN, properties);
                }

                // The link is made only when both the underlined text and the link list exist. It
                // is drawn underlined in hero_blue. A click that ViewUtils.canClick allows logs a
                // link event with the title and opens the links through DeeplinkHelper.
                if (underlineText != null && links != null) {

                    messageView.setClickableSpan(underlineText,
                            new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(getResources().getColor(R.color.hero_blue));
                                    ds.setUnderlineText(true);
                                }

                                @Override
                                public void onClick(View widget) {
                                    if (ViewUtils.canClick()) {

                                        HashMap<String, String> properties = new HashMap<>();
                                        properties.put("SpeechBubbleId", title);

                                        App.getInstance()
                                                .getAnalyticsTracker()
                                                .trackEvent(AnalyticsTracker.Event.SPEECH_BUBBLE_DASHBOARD_LINK, properties);

                                        DeeplinkHelper.Companion.getInstance().openLinks(links);
                                    }
                                }
                            }, true);
                }
            }

            @Override
            protected void onCancelled(Void aVoid) {
                super.onCancelled(aVoid);

                // reset everything, unless a newer message has replaced this task
                if (typingTask == this) resetText();
            }
        };

        typingTask.execute();
    }

    /**
     * Keeps the two views mutually exclusive: whichever one is opaque, the other is fully
     * transparent.
     */
    private void setThinkingVisible(boolean v) {
        thinkingView.setAlpha(v ? 1f : 0f);
        messageView.setAlpha(v ? 0f : 1f);
    }

    /**
     * Restores the finished state in one step: thinking hidden, message opaque at scale 1, and the
     * whole text styled through the same call the last typing step makes with the full string.
     */
    private void resetText() {
        // hide thinking animation
        setThinkingVisible(false);

        // reset text and scale
        messageView.setScaleX(1f);
        messageView.setScaleY(1f);
        messageView.setText(StringUtils.applySpanToMatches(text, text, true, textStyle));
    }

    /**
     * Passes only the plain message to showMessage; the title, underlined text and links are read
     * from the stored field when typing ends. A null or empty plain message shows nothing, though
     * the field is still replaced.
     */
    public void setAndShowInteractiveMessage(InteractiveMessage interactiveMessage) {
        this.interactiveMessage = interactiveMessage;
        showMessage(interactiveMessage.getPlainMessage());
    }


}
