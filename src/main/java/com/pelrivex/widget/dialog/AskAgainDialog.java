/*
 * Builds a dialog that shows a message, an optional icon, a checkbox and an ask text, where
 * tapping a touch row toggles the checkbox. The constructors inflate the no-title layout. When
 * hasTitle() is true, onStart saves the message text and rebuilds with the titled layout. The
 * rebuild moves the existing message, checkbox and ask views into the new layout and restores the
 * saved text and icon id. The message height is capped by orientation, and the cap is recomputed
 * on configuration changes.
 */
package com.pelrivex.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.R;
import com.pelrivex.widget.checkbox.PelrivexCheckbox;

public class AskAgainDialog extends BaseDialog {
    private TextView mAsk;
    private ImageView mIcon;
    private TextView mMessage;
    private PelrivexCheckbox mCheckbox;
    /**
     * 当Dialog显示的时候才初始化图标，否则显示多余的图标位
     */
    private ViewGroup mIconLayout;
    private CharSequence mMessageText;
    /**
     * AskAgainDialog本地维护的style，用于为再次初始化初始话style
     */
    private int mStyle;
    /**
     * 图标id本地维护，因为在没有show之前设置这个icon，mIcon有可能会是空的
     */
    private int mIconId;

    public AskAgainDialog(Context context) {
        super(context, R.style.Pelrivex_App_Dialog_Simple_Light);
        initContent(R.style.Pelrivex_App_Dialog_Simple_Light, false);
    }
    public AskAgainDialog(Context context, int style) {
        super(context, style);
        // Only this constructor sets mStyle, so it stays zero for the one-argument constructor.
        mStyle =  style;
        initContent(style, false);
    }

    private void initContent(int style, boolean hasTitle) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 初始化布局
        View content = null;
        if(!hasTitle) {
            content = LayoutInflater.from(getContext()).inflate(R.layout.zs_layout_ask_again_dialog_notitle, null);
        } else {
            content = LayoutInflater.from(getContext()).inflate(R.layout.zs_layout_ask_again_dialog, null);
        }
        // A rebuild puts the message, checkbox and ask views a caller may hold in place of the
        // fresh ones, so their state, listeners and references carry over.
        if (mCheckbox != null) {
            // Runs only on a rebuild, because mCheckbox is null during the first inflation.
            for (View held : new View[] {mMessage, mCheckbox, mAsk}) {
                // The fresh placeholder is looked up by the held view's id, so each new layout
                // must use the same ids.
                View fresh = content.findViewById(held.getId());
                ViewGroup parent = (ViewGroup) fresh.getParent();
                int index = parent.indexOfChild(fresh);
                parent.removeViewAt(index);
                ((ViewGroup) held.getParent()).removeView(held);
                // The held view goes in at the placeholder's index with its layout params, so it
                // takes that slot's placement in the new layout.
                parent.addView(held, index, fresh.getLayoutParams());
            }
        }
        // 获取控件
        mIcon = (ImageView) content.findViewById(R.id.zs_aad_icon);
        mIconLayout = (ViewGroup) content.findViewById(R.id.zs_aad_icon_layout);
        // 恢复此前设置的icon
        if(hasTitle && mIconId > 0) {
            setMessageIcon(mIconId);
        }
        mMessage = (TextView) content.findViewById(R.id.zs_aad_message);
        if (mMessage != null) {
            mMessage.setMovementMethod(new ScrollingMovementMethod());
            mMessage.setTextSize(16);
            // Portrait caps the message at half the height: 1920x1080 gives 960. Landscape caps it
            // at 28%: height 1080 gives 302, since integer division truncates 302.4.
            if (height > width)
                mMessage.setMaxHeight(height >> 1);
            else
                mMessage.setMaxHeight(height * 28 / 100);
            // Text saved by onStart is restored once and then cleared, so a later rebuild cannot
            // reapply stale text.
            if (hasTitle && mMessageText != null) {
                mMessage.setText(mMessageText);
                mMessageText = null;
            }
        }
        mCheckbox = (PelrivexCheckbox) content.findViewById(R.id.zs_aad_checkbox);
        mAsk = (TextView) content.findViewById(R.id.zs_aad_ask);
        if (mAsk != null) {
	        mAsk.setTextSize(14);
        }
        View touch_view = content.findViewById(R.id.zs_aad_touch_item);
        if (touch_view != null) {
        	touch_view.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (mCheckbox != null)
        				mCheckbox.toggle();
        		}});
        }
        setContentView(content);
        // Only the top and right margins come from dimensions; the left and bottom are zero.
        this.contentMargin(0, getContext().getResources().getDimensionPixelSize(R.dimen.zs_ask_margin_top), getContext().getResources().getDimensionPixelSize(R.dimen.zs_ask_margin_right), 0);
    }

    /**
     * 当HasTitle时，如果GONE掉图标View，同时也要让TextView往右靠拢
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Each start with a title rebuilds the content around the same message, checkbox and ask
        // views, so views fetched before showing stay shown and keep their state.
        if(hasTitle()){
            if(mMessage!=null){
                // Text set through setMessage before showing is captured here so it survives the
                // rebuild.
                mMessageText = mMessage.getText();
            }
            super.setContentView(null);
            // 重新初始化style
            initContent(mStyle == 0 ? R.style.Pelrivex_App_Dialog_Simple_Light : mStyle, true);
            // The icon layout stays gone unless setMessageIcon made it visible, and a 24dp left
            // padding then shifts the text over.
            if(mIconLayout.getVisibility()==View.GONE) {
                mMessage.setPadding(dpToPx(getContext(),24),0,0,0);
            }
        }else {
            // Without a title there is no rebuild, and only the top margin is reset to 21dp.
            resetContentMarginTop(dpToPx(getContext(),21));
        }
    }

    /**
     * Applies the same orientation rule as initContent, so a rotation replaces any cap from
     * setMaxMessageHeight.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mMessage != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (height > width)
                mMessage.setMaxHeight(height >> 1);
            else
                mMessage.setMaxHeight(height * 28 / 100);
        }
    }

    /**
     * 同alertdialog的构建过程,设置消息文本
     */
    public AskAgainDialog setMessage(CharSequence message) {
        if (mMessage != null)
            mMessage.setText(message);
        return this;
    }

    public AskAgainDialog setMessageIcon(int resourceId) {
        // The id is kept even when the current layout has no icon view, so the rebuild restores it.
        mIconId = resourceId;
        if (mIcon != null) {
            mIcon.setImageResource(resourceId);
            if(mIconLayout!=null) {
                mIconLayout.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * The returned checkbox stays valid after showing, because the rebuild reinserts this same
     * view.
     */
    public PelrivexCheckbox getCheckbox() {
        return mCheckbox;
    }

    public TextView getAskAgain() {
        return mAsk;
    }

    public TextView getmMessage(){
        return mMessage;
    }

    /**
     * The cap lasts only until the next titled onStart or configuration change, which both
     * recompute it.
     */
    public void setMaxMessageHeight(int maxHeight) {
        if (mMessage != null)
            mMessage.setMaxHeight(maxHeight);
    }
}
