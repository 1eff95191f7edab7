/*
 * Link movement method for TextViews that highlights the clickable span under the finger and fires
 * its click only when the finger lifts on the span it went down on. onTouchEvent finds the span at
 * each event with findSpanAt, adds or removes a background-colour span through highlightSpan and
 * removeHighlight, and clears per-gesture state on lift or cancel. The shared instance keeps that
 * state in its fields, so they describe one gesture at a time.
 */
package com.brinera.ui;

import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brinera.gestoreservizio.R;

public class BetterLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BetterLinkMovementMethod instance;
    /**
     * Reused for every hit test, so no rectangle is allocated per touch event.
     */
    private final RectF lineBounds = new RectF();
    /**
     * Identifies the last widget seen, so each new widget has its auto-link mask cleared once.
     */
    private int lastViewHash;
    private LongPressTimer longPressTimer;
    /**
     * Span under the ACTION_DOWN of the current gesture, or null when the gesture started on plain
     * text.
     */
    private ClickableSpan pressedSpan;
    /**
     * Tracks whether a highlight span is applied, so one is added at most once and removed only
     * when present.
     */
    private boolean highlighted;
    private boolean touchHandled;

    protected BetterLinkMovementMethod() {
    }

    /**
     * Runs at gesture end, on ACTION_UP or ACTION_CANCEL.
     */
    private void resetTouchState(TextView view) {
        touchHandled = false;
        pressedSpan = null;
        removeHighlight(view);
        onHighlightRemoved(view);
    }

    public static BetterLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new BetterLinkMovementMethod();
        }
        return instance;
    }

    protected void dispatchClick(TextView widget, ClickableSpan span) {
        ClickableSpanWithText.create(widget, span).getSpan().onClick(widget);
    }

    protected ClickableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = ((int) event.getX()) - widget.getTotalPaddingLeft();
        int y = ((int) event.getY()) - widget.getTotalPaddingTop();
        int x2 = x + widget.getScrollX();
        int y2 = y + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y2);
        int off = layout.getOffsetForHorizontal(line, x2);
        this.lineBounds.left = layout.getLineLeft(line);
        this.lineBounds.top = layout.getLineTop(line);
        this.lineBounds.right = layout.getLineWidth(line) + this.lineBounds.left;
        this.lineBounds.bottom = layout.getLineBottom(line);
        if (this.lineBounds.contains(x2, y2)) {
            // getSpans(off, off) returns the spans covering that offset, and the first one found
            // wins.
            for (Object span : buffer.getSpans(off, off, ClickableSpan.class)) {
                if (span instanceof ClickableSpan) {
                    return (ClickableSpan) span;
                }
            }
        }
        return null;
    }

    /**
     * Marks the span with the widget's highlight colour and selects its range; does nothing while
     * a highlight already exists.
     */
    protected void highlightSpan(TextView widget, ClickableSpan span, Spannable buffer) {
        if (!this.highlighted) {
            this.highlighted = true;
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            BackgroundColorSpan newSpan = new BackgroundColorSpan(widget.getHighlightColor());
            // The span is kept in the view tag so removeHighlight
            // can remove exactly this one.
            buffer.setSpan(newSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            widget.setTag(R.id.clickable_span, newSpan);
            Selection.setSelection(buffer, spanStart, spanEnd);
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onHighlightRemoved(TextView widget) {
    }

    protected void removeHighlight(TextView widget) {
        if (this.highlighted) {
            this.highlighted = false;
            Spannable buffer = (Spannable) widget.getText();
            // Removes the exact span that highlightSpan stored in the tag.
            buffer.removeSpan(widget.getTag(R.id.clickable_span));
            Selection.removeSelection(buffer);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Setting the mask to 0 stops later setText calls from adding auto-link spans of their
        // own.
        if (lastViewHash != widget.hashCode()) {
            lastViewHash = widget.hashCode();
            widget.setAutoLinkMask(0);
        }
        ClickableSpan span = findSpanAt(widget, buffer, event);
        boolean isClickableSpan = false;
        // The span under DOWN is remembered for the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = span;
        }
        // True for every event of a gesture that started on a span, so the TextView keeps
        // receiving that gesture.
        if (pressedSpan != null) {
            isClickableSpan = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (span != null) {
                    highlightSpan(widget, span, buffer);
                }
                return isClickableSpan;
            case MotionEvent.ACTION_UP:
                // The click fires only when the finger lifts over the same span it pressed, even
                // after sliding off and back.
                if (!touchHandled && isClickableSpan && span == pressedSpan) {
                    dispatchClick(widget, span);
                }
                resetTouchState(widget);
                return isClickableSpan;
            case MotionEvent.ACTION_MOVE:
                // Because highlightSpan ignores calls while a highlight exists, the first
                // highlight stays until the finger moves over plain text, and only then can
                // another span be highlighted.
                if (span != pressedSpan) {
                    onHighlightRemoved(widget);
                }
                if (!touchHandled) {
                    if (span != null) {
                        highlightSpan(widget, span, buffer);
                    } else {
                        removeHighlight(widget);
                    }
                }
                return isClickableSpan;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the highlight and never fires a click.
                resetTouchState(widget);
                return false;
            default:
                return false;
        }
    }

    protected static abstract class LongPressTimer implements Runnable {
    }

    /**
     * Pairs a span with its URL for a URLSpan, or else with the text it covers.
     */
    protected static class ClickableSpanWithText {
        private ClickableSpan span;
        private String text;

        protected ClickableSpanWithText(ClickableSpan span, String text) {
            this.span = span;
            this.text = text;
        }

        protected static ClickableSpanWithText create(TextView textView, ClickableSpan span) {
            Spanned buffer = (Spanned) textView.getText();
            return new ClickableSpanWithText(span, span instanceof URLSpan ? ((URLSpan) span).getURL() : buffer.subSequence(buffer.getSpanStart(span), buffer.getSpanEnd(span)).toString());
        }

        protected ClickableSpan getSpan() {
            return this.span;
        }
    }
}
