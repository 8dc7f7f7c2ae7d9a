/*
 * Builds the shared dialog frame from one layout and exposes chained setters for its title,
 * content area, dividers and two action buttons. The constructor inflates the frame and installs
 * it as the window's content through super.setContentView, while the overridden setContentView
 * only swaps the child of the content area. Visibility follows text: an empty title or button text
 * hides that view, and the action row hides when both buttons are hidden. mHasMessage, set after
 * the content, lets onStart drop the top margin.
 */
package com.pelrivex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivex.R;

/**
 * The frame the dialogs of this package share: a title, the content area, and a positive and a
 * negative action button, from zs_dialog_base. Subclasses fill the content area.
 */
public class BaseDialog extends Dialog {

    /**
     * Margins in pixels, converted from 20dp and 24dp at construction for the current density.
     */
    protected int mDialogContentMarginTop;

    protected int mDialogContentMarginBottom;

    private final TextView mTitle;

    private final View mTitleDivider;

    private final FrameLayout mContent;

    private final View mDivider;

    private final View mActions;

    private final Button mPositiveAction;

    private final Button mNegativeAction;

    /**
     * Reset by every setContentView call, so hasMessage(true) must follow the content it
     * describes; read only in onStart.
     */
    private boolean mHasMessage;

    public BaseDialog(Context context, int style) {
        super(context, style);
        // Must run before content is added to the window, which super.setContentView does below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.zs_dialog_base, null);
        mTitle = (TextView) root.findViewById(R.id.zs_dialog_title);
        mTitleDivider = root.findViewById(R.id.zs_dialog_title_divider);
        mContent = (FrameLayout) root.findViewById(R.id.zs_dialog_content);
        mDivider = root.findViewById(R.id.zs_dialog_divider);
        mActions = root.findViewById(R.id.zs_dialog_actions);
        mPositiveAction = (Button) root.findViewById(R.id.zs_dialog_positive);
        mNegativeAction = (Button) root.findViewById(R.id.zs_dialog_negative);
        mDialogContentMarginTop = dpToPx(getContext(), 20);
        mDialogContentMarginBottom = dpToPx(getContext(), 24);
        contentMargin(0, mDialogContentMarginTop, 0, mDialogContentMarginBottom);
        // super is needed here, because the override would put the frame inside its own content
        // area.
        super.setContentView(root);
        // Runs from the constructor, so a subclass override executes before the subclass's own
        // fields are initialized.
        applyStyle(style);
    }

    /**
     * Reads the dialog items of a style. The frame itself has none; subclasses read theirs.
     */
    public BaseDialog applyStyle(int style) {
        return this;
    }

    public BaseDialog clearContent() {
        setContentView(null);
        return this;
    }

    /**
     * Empty text hides the title again.
     */
    public BaseDialog title(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public boolean hasTitle() {
        return mTitle.getVisibility() == View.VISIBLE;
    }

    /**
     * Null detaches the current content.
     */
    public BaseDialog contentView(View contentView) {
        setContentView(contentView);
        return this;
    }

    /**
     * Places the view in the content area, between title and buttons. Null empties the area.
     * Whatever is placed is no message until hasMessage(true) says so.
     */
    @Override
    public void setContentView(View view) {
        mHasMessage = false;
        // Re-adding the view that is already shown is skipped, but mHasMessage is still cleared.
        if (view != null && view.getParent() == mContent) {
            return;
        }
        // The area holds at most one child, so the previous content is detached first.
        mContent.removeAllViews();
        if (view != null) {
            mContent.addView(view);
        }
    }

    /**
     * A message without a title (zs_dialog_message_notitle_textview) brings its own top padding,
     * so onStart drops the content area's top margin for it.
     */
    public void hasMessage(boolean hasMessage) {
        mHasMessage = hasMessage;
    }

    /**
     * The divider between the content and the action buttons.
     */
    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The divider between the title and the content.
     */
    public void showTitleDivider(boolean show) {
        mTitleDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean hasActionButton() {
        return mPositiveAction.getVisibility() == View.VISIBLE
                || mNegativeAction.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty text hides the button.
     */
    public BaseDialog positiveAction(CharSequence text, View.OnClickListener listener) {
        return action(mPositiveAction, text, listener);
    }

    public BaseDialog negativeAction(CharSequence text, View.OnClickListener listener) {
        return action(mNegativeAction, text, listener);
    }

    private BaseDialog action(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The row shows while either button is visible: positive "OK" with empty negative text
        // keeps the row, with only OK in it.
        mActions.setVisibility(hasActionButton() ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Margins of the content area in pixels.
     */
    public void contentMargin(int left, int top, int right, int bottom) {
        // The cast expects the content area's parent to be a LinearLayout; any other parent gives
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mContent.setLayoutParams(lp);
    }

    public void resetContentMarginTop(int top) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
        contentMargin(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.625 is 52.5,
        // stored as 53.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHasMessage && !hasTitle()) {
            // The margin stays 0 afterwards; only contentMargin or resetContentMarginTop sets it
            // back.
            resetContentMarginTop(0);
        }
    }
}
