/*
 * Collapses text that overflows its line limit into a shortened version that ends in a tappable
 * prompt, and shows the full text again when the prompt is tapped. After each layout, if the last
 * line is ellipsized, onLayout cuts the text, appends "… " and the prompt, and puts an ExpandSpan
 * and a size span on the prompt. The custom onTouchEvent finds the ClickableSpan under a tap and
 * calls it on release, and the span puts back the full string with a higher line limit. Every
 * setText call reruns init, which rebuilds the appended suffix.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talriria.app.R;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * Prompt shown after the ellipsis; it comes from the styled attribute, or from a string
     * resource when the attribute is empty.
     */
    private String promptText;
    private String appendText;
    private RelativeSizeSpan sizeSpan;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        obtainAttr(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttr(context, attrs);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(promptText)) {
            promptText = getResources().getString(2131886305);
        }
        // Rebuilt here because onLayout subtracts its length when choosing where to cut; with a
        // four-letter prompt the suffix is six characters.
        appendText = "… ".concat(promptText);
        // Draws the prompt at 86% of the surrounding text size.
        sizeSpan = new RelativeSizeSpan(0.86f);
    }

    private void obtainAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Index 0 of the ExpandableTextView styleable; this is null when the attribute is not set,
        // and init then replaces it.
        promptText = typedArray.getString(0);
        typedArray.recycle();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Characters hidden by the ellipsis on the last line; zero means the text fits and
                // is left unchanged.
                int ellipsisCount = layout.getEllipsisCount(lines - 1);

                // Leaves room for the suffix plus three more characters. Example: visible end 120,
                // 10 hidden and a six-character suffix give 120 − 10 − 6 − 3 = 101.
                int end = layout.getLineVisibleEnd(lines - 1) - ellipsisCount - appendText.length() - 3;

                String fullText = getText().toString();
                // Skips the rewrite when nothing is ellipsized or the cut point falls outside the
                // text, for example when the suffix is longer than the visible line.
                if (ellipsisCount > 0 && end > 0 && end <= fullText.length()) {
                    ExpandSpan expandSpan = new ExpandSpan(fullText);

                    String collapseText = fullText.substring(0, end).concat(appendText);
                    SpannableString ssb = new SpannableString(collapseText);

                    // The spans cover only the prompt, not the leading ellipsis and space, so only
                    // the prompt is shrunk and clickable.
                    int start1 = ssb.length() - promptText.length();
                    int end1 = ssb.length();
                    if (start1 >= 0) {
                        ssb.setSpan(expandSpan, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(sizeSpan, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        // LinkMovementMethod lets spans receive clicks. Turning off focus, click
                        // and long-click, and hiding the highlight, stops the view itself from
                        // reacting to taps.
                        ExpandableTextView.this.setMovementMethod(LinkMovementMethod.getInstance());
                        ExpandableTextView.this.setFocusable(false);
                        ExpandableTextView.this.setClickable(false);
                        ExpandableTextView.this.setLongClickable(false);
                        setHighlightColor(Color.TRANSPARENT);

                        // This goes through the overridden setText, so init runs again, and the
                        // view lays out the shortened text.
                        setText(ssb);
                    }
                }
            }
        }
    }

    /**
     * A clickable span that holds the untruncated string and restores it when tapped, drawn in a
     * fixed color with no underline.
     */
    public static class ExpandSpan extends ClickableSpan {
        public String fullText;

        public ExpandSpan(String text) {
            super();
            fullText = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#3a4ba6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            TextView view = (TextView) widget;
            // Raises the line limit to 100 before putting back the full string, so the text can
            // use that many lines.
            view.setMaxLines(100);
            view.setText(fullText);
        }
    }

    /**
     * 处理点击事件：按下或抬起时命中 ClickableSpan 则消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        CharSequence text = getText();
        // Wraps the current text as a Spannable, so its spans can be queried even when the stored
        // text is not one.
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by removing the
            // padding and adding the scroll offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // DOWN and UP over a span are both consumed, but only UP fires the click. Other
            // events, and touches outside spans, return false without reaching super.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Rebuilds appendText after every text change; promptText is replaced only when it is
        // empty.
        init();
    }
}
