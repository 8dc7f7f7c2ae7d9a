/*
 * Builds a list row as a view group that creates its children only when first needed and places
 * them by hand: an optional header line, a primary text with a label or summary after it, a
 * secondary text below, right-hand snippets, a left icon, one right widget and a multi-choice
 * checkbox. The constructor resolves sizes and colours into fields, and the lazy getters copy
 * those fields into each new child. onMeasure reserves width from both edges inward and gives the
 * text whatever is left. onLayout places the children in the same order, moving textRight leftward
 * as each right-side view is placed, and it records the area below the header. Touch handling,
 * list selection bounds and the activated background all use that area. Checkable calls go to
 * whichever compound button was last made the target, and mEditState tracks multi-choice mode so
 * right widgets can be hidden while the multi-choice box shows.
 */
package com.pelrivex.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.R;
import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.PelrivexRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SelectionBoundsAdjuster so a list can shrink its selector to the area below the
 * header, and Checkable so a list in choice mode can check the row through mViewCheckable.
 */
public class PelrivexItemView extends ViewGroup implements AbsListView.SelectionBoundsAdjuster, Checkable{

    /**
     * Left icon size styles. resetPaddingAndGap maps each one to an icon size, a left padding, an
     * icon-to-text gap and a preferred height; any other value takes its default branch.
     */
    public static final int ICON_SIZE_MIDDLE = 1;
    public static final int ICON_SIZE_SMALL = 2;
    public static final int ICON_SIZE_BIG = 3;

    /**
     * Right widget styles read from zs_rightWidgetStyle. createRightWidget pre-creates a child for
     * IMAGE, RADIO and CHECKBOX, and creates nothing for NONE and SWITCH.
     */
    public static final int WIDGET_STYLE_NONE = 0;
    public static final int WIDGET_STYLE_IMAGE = 1;
    public static final int WIDGET_STYLE_RADIO = 2;
    public static final int WIDGET_STYLE_CHECKBOX = 3;
    public static final int WIDGET_STYLE_SWITCH = 4;

    private Context mContext;

    /**
     * Each child stays null until its getter or create method runs, and that method also adds it
     * to this group, so the order of creation decides the order in which children are drawn.
     */
    private TextView mPrimaryTextView;
    private TextView mSecondaryTextView;
    private TextView mLabelView;
    private TextView mSummaryView;
    private TextView mSnippetRightTopView;
    private TextView mSnippetRightCenterView;
    private TextView mStatusView;
    private TextView mHeaderTextView;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private ImageView mPresenceIcon;
    private CompoundButton mCheckBox;
    private CompoundButton mRadioButton;
    private CompoundButton mSwitchButton;

    /**
     * Read from attributes and applied only when the right ImageView is first created in
     * createRightIcon.
     */
    private Drawable mRightIconDrawable;
    private int mLeftIconSizeStyle;
    private int mRightWidgetStyle;

    /**
     * Kept so drawSecondaryText can decide visibility again whenever the status list changes.
     */
    private CharSequence mSecondaryText;
    /**
     * Filled by setStatus. A non-empty list keeps the secondary line visible even when
     * mSecondaryText is empty.
     */
    private ArrayList<Integer> mStatusResIds = new ArrayList<>(6);

    /**
     * Gates every use of the activated background: state forwarding, jumping to the current state,
     * bounds in onLayout and drawing in dispatchDraw.
     */
    private boolean mActivatedStateSupported;
    /**
     * Read only by the default branch of resetPaddingAndGap; the three named styles overwrite
     * mPaddingLeft regardless of this flag.
     */
    private boolean mHasSetPaddingLeft;
    private boolean mIsSectionHeaderEnabled;

    /**
     * Target of setChecked, isChecked and toggle. showRadioButton and showCheckBox set it outside
     * multi-choice states, and createMultiChoiceView always sets it.
     */
    private Checkable mViewCheckable;

    /**
     * Its callback is set to this view in the constructor, and verifyDrawable accepts it, so its
     * invalidations redraw the row.
     */
    private Drawable mActivatedBackgroundDrawable;

    /**
     * Set on each onLayout from the passed left and right, which are this view's position in its
     * parent, and from local top and bottom. The top is the header height, or 0 when there is no
     * header.
     */
    private Rect mBoundsWithoutHeader = new Rect();

    /**
     * One-shot: onLayout calls it once and then clears it, so it must be set again for each inset
     * it should report.
     */
    private OnDividerInsetListener mOnDividerInsetListener;

    private LayoutInflater mInflater;

    /**
     * Floor for the row height in onMeasure. Both resetPaddingAndGap and setMinimumHeight
     * overwrite it, so whichever ran last wins.
     */
    private int mPreferredHeight = 0;

    /**
     * Text heights are written by onMeasure and read back by onLayout, so layout always uses the
     * values from the last measure pass.
     */
    private int mHeaderViewHeight;
    private int mPrimaryTextViewHeight;
    private int mSecondaryTextViewHeight;
    private int mHeaderTextSize;
    private int mHeaderTextColor;
    private int mPrimaryTextSize;
    private int mPrimaryTextColor;
    private int mSecondaryTextSize;
    private int mSecondaryTextColor;
    private int mSnippetTextSize;
    private int mSnippetTextColor;
    private int mLeftIconSize;
    private int mRightIconSize;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mGapBetweenPrimaryImageAndText;
    private int mGapBetweenRightImageAndText;
    private int mGapBetweenPrimaryTextAndLabel;
    private int mGapBetweenPrimaryTextAndSummary;
    private int mGapBetweenPrimaryAndSecondary;
    private int mLabelTextPadding;
    private int mSnippetMaxWidth;
    private int mTextMarginTop;
    private int mTextMarginBottom;

    /**
     * Converted from dp once in the constructor. The int cast drops any fractional pixel.
     */
    private int mWidth12dp;
    private int mWidth16dp;
    private int mWidth20dp;
    private int mHeaderMarginTop;
    private int mStatusMarginRight;

    /**
     * Length of both multi-choice animations, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 200;
    private static final String PROPERTY_NAME_WIDTH = "width";
    private static final String PROPERTY_NAME_ALPHA = "alpha";

    /**
     * The field starts at EDIT_STATE_FALSE. inMultiChoiceState sets the ADAPTER states, and the
     * end of an animation turns FUNCTION_IN into ADAPTER_IN and FUNCTION_OUT into ADAPTER_OUT.
     */
    private static final short EDIT_STATE_FALSE = 0;
    private static final short EDIT_STATE_FUNCTION_IN = 1;
    private static final short EDIT_STATE_FUNCTION_OUT = 2;
    private static final short EDIT_STATE_ADAPTER_IN = 3; //Adapter渲染导致进入编辑模式
    private static final short EDIT_STATE_ADAPTER_OUT = 4; //Adapter渲染导致退出编辑模式
    private short mEditState;

    /**
     * The right widget currently chosen, or null. The animator cross-fades it against the
     * multi-choice box.
     */
    private View mRightWidget;
    private CheckBox mMultiChoiceView;
    /**
     * Width reserved for the multi-choice box by onMeasure and onLayout. The animator moves it
     * between 0 and the box's measured width, so the text area narrows or widens frame by frame.
     */
    private int mMultiChoiceViewWidth;
    private ValueAnimator mShowMultiChoiceAnimation;
    private ValueAnimator mHideMultiChoiceAnimation;
    /**
     * Loaded once per class in the static block. A field stays null if loading throws before it is
     * assigned.
     */
    public static Typeface TYPEFACE_NSHL;
    public static Typeface TYPEFACE_NSHR;

    /**
     * Defaults to true, so selection bounds are adjusted unless
     * setAdjustSelectionBoundsEnabled(false) is called.
     */
    private boolean mAdjustSelectionBoundsEnabled = true;
    static {
        // The catch keeps class initialisation from failing when createFromFile throws, for
        // example when a font file cannot be read.
        try {
            TYPEFACE_NSHL = Typeface.createFromFile("system/fonts/Pelrivex_NotoSansHans-Light.ttf");
            TYPEFACE_NSHR = Typeface.createFromFile("system/fonts/Pelrivex_NotoSansHans-Regular.ttf");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public PelrivexItemView(Context context) {
        // With null attributes, mLeftIconSizeStyle and mRightWidgetStyle stay 0, so
        // resetPaddingAndGap takes its default branch and no right widget is pre-created.
        this(context, null);
    }

    /**
     * Sizes and colours must be resolved before the text and icon setters run, because the lazy
     * getters copy those fields into each new view.
     */
    public PelrivexItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        String primaryText = null;
        String secondaryText = null;
        String headerText = null;
        Drawable leftDrawable = null;

        // Without attributes, the style fields keep their zero defaults and no text or icon is
        // set.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PelrivexItemView);
            leftDrawable = a.getDrawable(R.styleable.PelrivexItemView_zs_leftIcon);
            mRightIconDrawable = a.getDrawable(R.styleable.PelrivexItemView_zs_rightIcon);
            // BIG is the default only when attributes are present but do not set the size; the
            // no-attributes path leaves the style at 0.
            mLeftIconSizeStyle = a.getInt(R.styleable.PelrivexItemView_zs_leftIconSize, ICON_SIZE_BIG);
            mRightWidgetStyle = a.getInt(R.styleable.PelrivexItemView_zs_rightWidgetStyle, WIDGET_STYLE_NONE);
            mActivatedBackgroundDrawable = a.getDrawable(R.styleable.PelrivexItemView_zs_activatedBackground);
            headerText = a.getString(R.styleable.PelrivexItemView_zs_headerText);
            primaryText = a.getString(R.styleable.PelrivexItemView_zs_primaryText);
            secondaryText = a.getString(R.styleable.PelrivexItemView_zs_secondaryText);
            // Recycled right after reading; every value needed later has already been copied out.
            a.recycle();
        }
        mPrimaryTextColor = getColor(context, R.color.zs_item_primary_text);
        mSecondaryTextColor = getColor(context, R.color.zs_item_secondary_text);
        mSnippetTextColor = getColor(context, R.color.zs_item_snippet_text);
        mHeaderTextColor = getColor(context, R.color.zs_item_header_text);
        mPreferredHeight = getResources().getDimensionPixelSize(R.dimen.zs_item_preferred_height);
        mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.zs_item_header_height);
        mPrimaryTextSize = getResources().getDimensionPixelSize(R.dimen.zs_item_primary_text);
        mSecondaryTextSize = getResources().getDimensionPixelSize(R.dimen.zs_item_secondary_text);
        mSnippetTextSize = getResources().getDimensionPixelSize(R.dimen.zs_item_snippet_text);
        mHeaderTextSize = getResources().getDimensionPixelSize(R.dimen.zs_item_header_size);
        mRightIconSize = getResources().getDimensionPixelSize(R.dimen.zs_item_small_image_size);
        // Example: at density 2.0, 16dp gives 32px and 20dp gives 40px. At 1.5, 16dp gives 24px.
        mWidth16dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        mWidth12dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        mWidth20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        mHeaderMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        mStatusMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        mPaddingRight = mWidth20dp;
        // Must run after mWidth16dp and mWidth20dp are set, because it copies them into the
        // padding and gap; run earlier, it would copy zeros. It also replaces the preferred height
        // read above.
        resetPaddingAndGap();
        mTextMarginTop = getResources().getDimensionPixelSize(R.dimen.zs_item_text_top_margin);
        mTextMarginBottom = getResources().getDimensionPixelSize(R.dimen.zs_item_text_bottom_margin);
        mSnippetMaxWidth = getResources().getDimensionPixelSize(R.dimen.zs_item_snippet_text_max_width);
        mGapBetweenRightImageAndText = getResources().getDimensionPixelSize(R.dimen.zs_item_gap_between_right_image_and_text);
        mGapBetweenPrimaryTextAndLabel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        mGapBetweenPrimaryTextAndSummary = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        mGapBetweenPrimaryAndSecondary = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        mLabelTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

        // Children are created only for non-empty attribute text, so rows that never use a part do
        // not carry that view.
        if (!TextUtils.isEmpty(headerText)) {
            setHeaderView(headerText);
        }
        if (!TextUtils.isEmpty(primaryText)) {
            setPrimaryTextView(primaryText);
        }
        if (!TextUtils.isEmpty(secondaryText)) {
            setSecondaryTextView(secondaryText);
        }
        if (leftDrawable != null) {
            setLeftIconDrawable(leftDrawable);
        }
        // With the callback set, invalidateDrawable from the background reaches this view, and
        // verifyDrawable then accepts it.
        if (mActivatedBackgroundDrawable != null) {
            mActivatedBackgroundDrawable.setCallback(this);
        }
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        mInflater = LayoutInflater.from(context);

        // Runs last so the pre-created child is added after any text and icon children. Visibility
        // is decided later by the show methods.
        createRightWidget(mRightWidgetStyle);
    }

    /**
     * Enters or leaves multi-choice mode at once, without animation, for a row being bound.
     * Entering does nothing if the row is already in an IN state; leaving does nothing from FALSE
     * or an OUT state. The right widgets are hidden only by the show methods reading ADAPTER_IN,
     * so a binding adapter should call this before showCheckBox, showRadioButton or
     * showRightImageIcon.
     */
    public void inMultiChoiceState(boolean state) {
        if (state) {
            if (mEditState != EDIT_STATE_FUNCTION_IN
            && mEditState != EDIT_STATE_ADAPTER_IN) {
                mEditState = EDIT_STATE_ADAPTER_IN;
                createMultiChoiceView();
                mMultiChoiceView.setVisibility(VISIBLE);
                // The box is measured with unspecified specs when it is created, and onMeasure
                // never measures it again, so this width is the one from creation.
                mMultiChoiceViewWidth = mMultiChoiceView.getMeasuredWidth();
            }
        } else {
            if (mEditState != EDIT_STATE_FALSE
                    && mEditState != EDIT_STATE_FUNCTION_OUT
                    && mEditState != EDIT_STATE_ADAPTER_OUT) {
                mEditState = EDIT_STATE_ADAPTER_OUT;
                // Leaving keeps mMultiChoiceViewWidth, but onMeasure and onLayout use that width
                // only while the box is visible.
                if (mMultiChoiceView != null) {
                    mMultiChoiceView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Built once and then reused. The end width is taken from the box's measured width at build
     * time, and mMultiChoiceView must already exist. Width goes from 0 to that value while alpha
     * goes from 0 to 1.
     */
    private void createShowMultiChoiceAnimator() {
        if (mShowMultiChoiceAnimation == null) {
            mShowMultiChoiceAnimation = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_WIDTH
                            , 0, mMultiChoiceView.getMeasuredWidth())
                    , PropertyValuesHolder.ofFloat(PROPERTY_NAME_ALPHA, 0, 1.0f));
            mShowMultiChoiceAnimation.setDuration(ANIMATION_DURATION);
            MultiChoiceAnimator listener = new MultiChoiceAnimator(true);
            mShowMultiChoiceAnimation.addUpdateListener(listener);
            mShowMultiChoiceAnimation.addListener(listener);
        }
    }

    /**
     * Mirror of the show animator: width shrinks to 0 and alpha falls to 0, and the listener runs
     * in hide mode.
     */
    private void createHideMultiChoiceAnimator() {
        if (mHideMultiChoiceAnimation == null) {
            mHideMultiChoiceAnimation = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_WIDTH
                            , mMultiChoiceView.getMeasuredWidth(), 0)
                    , PropertyValuesHolder.ofFloat(PROPERTY_NAME_ALPHA, 1.0f, 0));
            mHideMultiChoiceAnimation.setDuration(ANIMATION_DURATION);
            MultiChoiceAnimator listener = new MultiChoiceAnimator(false);
            mHideMultiChoiceAnimation.addUpdateListener(listener);
            mHideMultiChoiceAnimation.addListener(listener);
        }
    }

    /**
     * Sets the left inset directly, and a value of 0 clears the flag. A later setLeftIconSizeStyle
     * replaces it unless the style is outside the three named ones. No layout is requested here,
     * so it takes effect on the next measure.
     */
    public void setPaddingLeft(int padding) {
        mHasSetPaddingLeft = (padding != 0);
        mPaddingLeft = padding;
    }

    /**
     * Example: SMALL gives the small image size, a 20dp left padding and a 20dp gap. MIDDLE uses
     * 16dp for both and keeps the normal preferred height, while BIG switches to the taller
     * preferred height.
     */
    private void resetPaddingAndGap() {
        switch (mLeftIconSizeStyle) {
            case ICON_SIZE_MIDDLE:
                mLeftIconSize = getResources().getDimensionPixelSize(R.dimen.zs_item_middle_image_size);
                mPaddingLeft = mWidth16dp;
                mGapBetweenPrimaryImageAndText = mWidth16dp;
                mPreferredHeight = getResources().getDimensionPixelSize(R.dimen.zs_item_preferred_height);
                break;
            case ICON_SIZE_SMALL:
                mLeftIconSize = getResources().getDimensionPixelSize(R.dimen.zs_item_small_image_size);
                mPaddingLeft = mWidth20dp;
                mGapBetweenPrimaryImageAndText = mWidth20dp;
                mPreferredHeight = getResources().getDimensionPixelSize(R.dimen.zs_item_preferred_height);
                break;
            case ICON_SIZE_BIG:
                mLeftIconSize = getResources().getDimensionPixelSize(R.dimen.zs_item_big_image_size);
                mPaddingLeft = mWidth20dp;
                mGapBetweenPrimaryImageAndText = mWidth20dp;
                mPreferredHeight = getResources().getDimensionPixelSize(R.dimen.zs_item_big_style_preferred_height);
                break;
            // Reached for style 0 from the no-attributes constructor. It keeps a padding set
            // through setPaddingLeft.
            default:
                mLeftIconSize = getResources().getDimensionPixelSize(R.dimen.zs_item_big_image_size);
                if (!mHasSetPaddingLeft) {
                    mPaddingLeft = mWidth20dp;
                }
                mGapBetweenPrimaryImageAndText = mWidth20dp;
                mPreferredHeight = getResources().getDimensionPixelSize(R.dimen.zs_item_preferred_height);
                break;
        }
    }

    /**
     * Also becomes the height floor that onMeasure uses, until resetPaddingAndGap runs again.
     */
    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        mPreferredHeight = minHeight;
    }

    /**
     * Does nothing until a target exists. The target moves as widgets are shown or the
     * multi-choice box is created, so the checked state lives in whichever button is the target.
     */
    public void setChecked(boolean checked) {
        if (mViewCheckable != null) {
            mViewCheckable.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        // Reports unchecked when there is no target.
        return mViewCheckable != null && mViewCheckable.isChecked();
    }

    @Override
    public void toggle() {
        if (mViewCheckable != null) {
            mViewCheckable.toggle();
        }
    }

    /**
     * Bounds arrive with their top at the row's top. Example: a 40px header in a 120px row gives
     * mBoundsWithoutHeader rows 40 to 120, so top grows by 40 and bottom becomes top plus 80. Left
     * and right are replaced by the values recorded in onLayout.
     */
    @Override
    public void adjustListItemSelectionBounds(Rect bounds) {
        if (mAdjustSelectionBoundsEnabled) {
            bounds.top += mBoundsWithoutHeader.top;
            bounds.bottom = bounds.top + mBoundsWithoutHeader.height();
            bounds.left = mBoundsWithoutHeader.left;
            bounds.right = mBoundsWithoutHeader.right;
        }
    }

    /**
     * Null-safe, so children that were never created count as absent in measure and layout.
     */
    protected boolean isVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    /**
     * Touches inside the area below the header go to the default View handling and return its
     * result, as do the later events of a press, wherever they land. A press on the header, or
     * anywhere else outside that area, is reported as consumed without being handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        if ((mBoundsWithoutHeader.contains((int) x, (int) y)
                || event.getActionMasked() != MotionEvent.ACTION_DOWN) && !super.onTouchEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the spec size, whatever the mode.
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        int height = mPreferredHeight;
        // Width each TextView is allowed to consume.
        int maxTextWidth = 0;
        int maxTopTextWidth = 0;
        int maxBottomTextWidth = 0;

        mPrimaryTextViewHeight = 0;
        mSecondaryTextViewHeight = 0;

        // Right padding narrows to 16dp when a right widget or the multi-choice box is visible,
        // and is 20dp otherwise. onLayout reads this same field, so it must be set here first.
        if (isVisible(mRightWidget) || isVisible(mMultiChoiceView)) {
            mPaddingRight = mWidth16dp;
        } else {
            mPaddingRight = mWidth20dp;
        }
        // Example: spec 1080, padding 40 and 32 gives 1008. A 120px left icon with a 40px gap
        // leaves 848, and a 72px right widget with a 36px gap then leaves 740.
        maxTextWidth = specWidth - mPaddingLeft - mPaddingRight;

        if (isVisible(mLeftIcon)) {
            mLeftIcon.measure(MeasureSpec.makeMeasureSpec(mLeftIconSize, MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(mLeftIconSize, MeasureSpec.EXACTLY));
            maxTextWidth = maxTextWidth - mLeftIconSize - mGapBetweenPrimaryImageAndText;
        }
        int rightViewWidth = 0;
        // Only the first visible view, in the order icon, checkbox, radio, switch, is measured.
        // onLayout uses the same order.
        if (isVisible(mRightIcon)) {
            mRightIcon.measure(MeasureSpec.makeMeasureSpec(mRightIconSize, MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(mRightIconSize, MeasureSpec.EXACTLY));
            rightViewWidth = mRightIconSize;
        } else if(isVisible(mCheckBox)) {
            mCheckBox.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rightViewWidth = mCheckBox.getMeasuredWidth();
        } else if(isVisible(mRadioButton)) {
            mRadioButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rightViewWidth = mRadioButton.getMeasuredWidth();
        } else if(isVisible(mSwitchButton)) {
            mSwitchButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rightViewWidth = mSwitchButton.getMeasuredWidth();
        }
        // The box and the right widget share the right slot and cross-fade, so the text gives up
        // the wider of the two, including the box's animated width.
        if (isVisible(mMultiChoiceView) && rightViewWidth < mMultiChoiceViewWidth) {
            rightViewWidth = mMultiChoiceViewWidth;
        }
        // The gap is added only when something actually sits on the right.
        if (rightViewWidth > 0) {
            maxTextWidth = maxTextWidth - rightViewWidth - mGapBetweenRightImageAndText;
        }
        maxTopTextWidth = maxTextWidth;
        maxBottomTextWidth = maxTextWidth;

        // The centre snippet spans both lines vertically, so it narrows both of them. The top
        // snippet narrows only the primary line. When both are visible, the centre one wins.
        if (isVisible(mSnippetRightCenterView)) {
            mSnippetRightCenterView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxTopTextWidth = maxTopTextWidth
                    - mSnippetRightCenterView.getMeasuredWidth() - mGapBetweenRightImageAndText;
            maxBottomTextWidth = maxBottomTextWidth
                    - mSnippetRightCenterView.getMeasuredWidth() - mGapBetweenRightImageAndText;
        } else if (isVisible(mSnippetRightTopView)) {
            mSnippetRightTopView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxTopTextWidth = maxTopTextWidth
                    - mSnippetRightTopView.getMeasuredWidth() - mGapBetweenRightImageAndText;
        }

        // A label takes precedence over a summary; either one sits after the primary text on the
        // same line.
        if (isVisible(mLabelView)) {
            mLabelView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxTopTextWidth = maxTopTextWidth
                    - mGapBetweenPrimaryTextAndLabel - mLabelView.getMeasuredWidth();
        } else if (isVisible(mSummaryView)) {
            mSummaryView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxTopTextWidth = maxTopTextWidth
                    - mGapBetweenPrimaryTextAndSummary - mSummaryView.getMeasuredWidth();
        }
        if (isVisible(mPrimaryTextView)) {
            // AT_MOST lets the primary text end where its content ends, so the label or summary
            // can follow right after it.
            mPrimaryTextView.measure(
                    MeasureSpec.makeMeasureSpec(maxTopTextWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPrimaryTextViewHeight = mPrimaryTextView.getMeasuredHeight();
        }
        if (isVisible(mSecondaryTextView)) {
            // EXACTLY makes the secondary text fill the whole bottom width, and its height grows
            // with the number of wrapped lines.
            mSecondaryTextView.measure(
                    MeasureSpec.makeMeasureSpec(maxBottomTextWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mSecondaryTextViewHeight = mSecondaryTextView.getMeasuredHeight();
        }

        // Example: primary 60, secondary 45, gap 9 and margins of 30 each give 174. With a
        // preferred height of 192, the row stays 192 tall.
        int textViewHeight = mPrimaryTextViewHeight + mSecondaryTextViewHeight + mGapBetweenPrimaryAndSecondary
                + mTextMarginTop + mTextMarginBottom;

        // Height of this PelrivexItemView is the max of text height and preferred height.
        height = Math.max(textViewHeight, height);

        // The header's own measured height does not size the row; the fixed mHeaderViewHeight is
        // added instead.
        if (isVisible(mHeaderTextView)) {
            mHeaderTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += mHeaderViewHeight;
        }
        setMeasuredDimension(specWidth, height);
        if (isVisible(mCheckBox)) {
            mCheckBox.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // startMargin and endMargin mark the vertical span below the header in local coordinates.
        // Everything except the header is centred or placed inside that span.
        final int height = bottom - top;
        final int width = right - left;

        int textLeft;
        int textTop;
        int startMargin = 0; // Without Header
        int endMargin = height; // Without Header

        // Decides how the left icon is aligned: centred when there is a single line, near the top
        // when there are two lines.
        boolean oneLine = !isVisible(mSecondaryTextView);

        textLeft = mPaddingLeft;
        int textRight = width - mPaddingRight;

        // Layout header TextView if Header is enabled, and let the rest of PelrivexItemView
        // be laid out below the header View.
        if (isVisible(mHeaderTextView)) {
            // The header sits at a fixed top margin and spans the padded width between the left
            // and right insets.
            mHeaderTextView.layout(textLeft, mHeaderMarginTop
                    , textRight, mHeaderMarginTop
                            + mHeaderTextView.getMeasuredHeight());
            startMargin += mHeaderViewHeight;
        }

        mBoundsWithoutHeader.set(left, startMargin, right, endMargin);
        // The background bounds are refreshed only while activated, and dispatchDraw draws the
        // background using them.
        if (mActivatedStateSupported && isActivated() && mActivatedBackgroundDrawable != null) {
            mActivatedBackgroundDrawable.setBounds(mBoundsWithoutHeader);
        }
        // Layout left icon
        if (isVisible(mLeftIcon)) {
            final int leftIconHeight = mLeftIcon.getMeasuredHeight();
            final int leftIconWidth = mLeftIcon.getMeasuredWidth();
            int leftIconTop;
            // Example: a span of 0 to 192 with a 120px icon gives a top of 36. With two lines, the
            // icon sits 16dp below the top of the span instead.
            if (oneLine) {
                leftIconTop = (startMargin + endMargin - leftIconHeight) / 2;
            } else {
                leftIconTop = startMargin + mWidth16dp;
            }

            mLeftIcon.layout(textLeft, leftIconTop,
                    textLeft + leftIconWidth, leftIconTop + leftIconHeight);
            // From here on, textLeft is where both text lines start.
            textLeft = textLeft + leftIconWidth + mGapBetweenPrimaryImageAndText;
        }

        if (mOnDividerInsetListener != null) {
            // Reports where the text starts when an icon is visible, and 0 otherwise. Clearing the
            // listener makes it fire once per registration.
            mOnDividerInsetListener.inset(isVisible(mLeftIcon) ? textLeft : 0, 0, 0, 0);
            mOnDividerInsetListener = null;
        }

        // Layout right icon
        if (isVisible(mRightIcon)) {
            textRight = layoutRightView(mRightIcon,startMargin, textRight, endMargin);
        } else if (isVisible(mCheckBox)) {
            textRight = layoutRightView(mCheckBox, startMargin, textRight, endMargin);
        } else if (isVisible(mRadioButton)) {
            textRight = layoutRightView(mRadioButton, startMargin, textRight, endMargin);
        } else if (isVisible(mSwitchButton)) {
            textRight = layoutRightView(mSwitchButton, startMargin, textRight, endMargin);
        }
        if (isVisible(mMultiChoiceView)) {
            final int multiChoiceHeight = mMultiChoiceView.getMeasuredHeight();
            // The left edge comes from the animated mMultiChoiceViewWidth, while the right edge
            // extends by the full measured width. Example: 1048 minus a 32px padding gives a right
            // of 1016; with an animated width of 30 and a measured width of 72, the box spans 986
            // to 1058 and slides in from the right. textRight is pulled in only if it would
            // overlap the box.
            int multiChoiceTop = (startMargin + endMargin - multiChoiceHeight) / 2;
            int multiChoiceRight = width - mPaddingRight;
            int multiChoiceLeft = multiChoiceRight - mMultiChoiceViewWidth;
            mMultiChoiceView.layout(multiChoiceLeft, multiChoiceTop,
                    multiChoiceLeft + mMultiChoiceView.getMeasuredWidth()
                    , multiChoiceTop + multiChoiceHeight);
            if (textRight > multiChoiceLeft - mGapBetweenRightImageAndText) {
                textRight = multiChoiceLeft - mGapBetweenRightImageAndText;
            }
        }

        // Layout right top snippet.
        if (isVisible(mSnippetRightTopView)) {
            // Centred on a band of primary-text height that starts mTextMarginTop below the top of
            // the span. textRight is left unchanged because onMeasure already narrowed only the
            // top line for this snippet.
            int snippetTop = startMargin
                    + mTextMarginTop
                    + (mPrimaryTextViewHeight - mSnippetRightTopView.getMeasuredHeight()) / 2;

            int snippetLeft = textRight - mSnippetRightTopView.getMeasuredWidth();
            int snippetRight = textRight;
            int snippetBottom = snippetTop + mSnippetRightTopView.getMeasuredHeight();
            mSnippetRightTopView.layout(snippetLeft, snippetTop
                    , snippetRight, snippetBottom);
        }

        if (isVisible(mSnippetRightCenterView)) {
            final int snippetHeight = mSnippetRightCenterView.getMeasuredHeight();
            // Centred vertically in the span. Moving textRight past it narrows the secondary line
            // placed below.
            int snippetTop = (startMargin + endMargin - snippetHeight) / 2;
            int snippetRight = textRight;
            int snippetLeft = snippetRight - mSnippetRightCenterView.getMeasuredWidth();
            mSnippetRightCenterView.layout(snippetLeft, snippetTop,
                    snippetRight, snippetTop + snippetHeight);
            textRight = snippetLeft - mGapBetweenRightImageAndText;
        }

        int textHeight = mPrimaryTextViewHeight + mSecondaryTextViewHeight + mGapBetweenPrimaryAndSecondary;
        // Centres the text block in the span. Example: a span of 0 to 192 with a 114px block gives
        // a textTop of 39.
        textTop = (startMargin + endMargin - textHeight) / 2;
        // Layout primary text and its label or summary if exists.
        if (isVisible(mPrimaryTextView)) {
            int primaryTextLeft = textLeft;
            // Using the measured width places a label or summary right after the visible end of
            // the text.
            int primaryTextRight = textLeft + mPrimaryTextView.getMeasuredWidth();
            int primaryTextBottom = textTop + mPrimaryTextViewHeight;
            mPrimaryTextView.layout(primaryTextLeft, textTop, primaryTextRight, primaryTextBottom);

            if (isVisible(mLabelView)) {
                int labelViewTop = textTop
                        + (mPrimaryTextViewHeight - mLabelView.getMeasuredHeight()) / 2;
                int labelViewLeft = primaryTextRight + mGapBetweenPrimaryTextAndLabel;
                int labelViewBottom = labelViewTop + mLabelView.getMeasuredHeight();
                int labelViewRight = labelViewLeft + mLabelView.getMeasuredWidth();
                mLabelView.layout(labelViewLeft, labelViewTop, labelViewRight, labelViewBottom);
            } else if (isVisible(mSummaryView)) {
                int summaryViewTop = textTop
                        + (mPrimaryTextViewHeight - mSummaryView.getMeasuredHeight()) / 2;
                int summaryViewLeft = primaryTextRight + mGapBetweenPrimaryTextAndSummary;
                int summaryViewBottom = summaryViewTop + mSummaryView.getMeasuredHeight();
                int summaryViewRight = summaryViewLeft + mSummaryView.getMeasuredWidth();
                mSummaryView.layout(summaryViewLeft, summaryViewTop, summaryViewRight, summaryViewBottom);
            }
            // Moves down to the secondary line. If the primary text is hidden, the secondary text
            // starts at the top of the centred block.
            textTop += mPrimaryTextViewHeight + mGapBetweenPrimaryAndSecondary;
        }

        if (isVisible(mSecondaryTextView)) {
            int secondaryTextLeft = textLeft;
            // Spans to the current textRight, which already excludes the snippet, the right widget
            // and the multi-choice box.
            int secondaryTextRight = textRight;
            int secondaryTextBottom =  textTop + mSecondaryTextViewHeight;
            mSecondaryTextView.layout(secondaryTextLeft, textTop,
                    secondaryTextRight, secondaryTextBottom);
        }
    }

    /**
     * Right-aligns the view at textRight and centres it in the span. It returns the new right edge
     * for the text. Example: textRight 1016 and width 72 place the view at 944 to 1016 and return
     * 944 minus the gap.
     */
    private int layoutRightView(View view, int startMargin, int textRight, int endMargin) {
        final int rightIconHeight = view.getMeasuredHeight();
        final int rightIconWidth = view.getMeasuredWidth();
        final int rightIconTop = (startMargin + endMargin - rightIconHeight) / 2;
        final int rightIconLeft = textRight - rightIconWidth;
        view.layout(rightIconLeft, rightIconTop, textRight, rightIconTop + rightIconHeight);
        return rightIconLeft - mGapBetweenRightImageAndText;
    }

    /**
     * Null or empty text hides the primary text, but the view is still created and added.
     */
    public void setPrimaryTextView(CharSequence text) {
        setTextView(getPrimaryTextView(), text);
    }

    /**
     * Created and styled once from the size and colour fields as they are at that moment, so later
     * changes to those fields do not reach an existing view. The activated state is copied once,
     * at creation.
     */
    public TextView getPrimaryTextView(){
        if (mPrimaryTextView == null) {
            mPrimaryTextView = new TextView(getContext());
            mPrimaryTextView.setTypeface(TYPEFACE_NSHR);
            mPrimaryTextView.setSingleLine(true);
            mPrimaryTextView.setEllipsize(TruncateAt.END);
            mPrimaryTextView.setTextColor(mPrimaryTextColor);
            mPrimaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPrimaryTextSize);
            mPrimaryTextView.setActivated(isActivated());
            mPrimaryTextView.setGravity(Gravity.CENTER_VERTICAL);
            mPrimaryTextView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            mPrimaryTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.zs_item_primary_drawable_padding));
            addView(mPrimaryTextView);
        }
        return mPrimaryTextView;
    }

    public void setSecondaryTextView(CharSequence text) {
        // Stored before drawing so a later setStatus can check the same text again.
        mSecondaryText = text;
        drawSecondaryText();
    }

    public TextView getSecondaryTextView(){
        if (mSecondaryTextView == null) {
            mSecondaryTextView = new TextView(getContext());
            mSecondaryTextView.setTypeface(TYPEFACE_NSHL);
            mSecondaryTextView.setTextColor(mSecondaryTextColor);
            mSecondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSecondaryTextSize);
            // Not single-line, so the text can wrap, with a 1.3 line-spacing multiplier; onMeasure
            // gives it unspecified height.
            mSecondaryTextView.setLineSpacing(0, 1.3f);
            mSecondaryTextView.setEllipsize(TruncateAt.END);
            mSecondaryTextView.setActivated(isActivated());
            addView(mSecondaryTextView);
        }
        return mSecondaryTextView;
    }

    public void setStatus(List<Integer> resIds) {
        // Copies the ids rather than keeping the caller's list. A null or empty list clears the
        // status.
        mStatusResIds.clear();
        if (resIds != null && !resIds.isEmpty()) {
            mStatusResIds.addAll(resIds);
        }
        drawSecondaryText();
    }

    private void drawSecondaryText() {
        TextView textView = getSecondaryTextView();
        // Shown when either status ids or text are present. Only mSecondaryText is written into
        // the view, so a status with no text shows an empty line.
        if (mStatusResIds.isEmpty() && TextUtils.isEmpty(mSecondaryText)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(mSecondaryText);
        }
    }

    public void setUnReadIcon(int resId) {
        TextView textView = getPrimaryTextView();
        // Places the drawable at the start of the primary text and a resource id of 0 removes it.
        // The padding to the text was set when the view was created.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    private void setTextView(TextView textView, CharSequence text) {
        // Hiding leaves the previous text in place; it is replaced only when new non-empty text
        // arrives.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setHeaderView(CharSequence text) {
        setTextView(getHeaderTextView(), text);
    }

    public TextView getHeaderTextView(){
        if (mHeaderTextView == null) {
            mHeaderTextView = new TextView(getContext());
            mHeaderTextView.setTypeface(TYPEFACE_NSHR);
            mHeaderTextView.setSingleLine(true);
            mHeaderTextView.setEllipsize(TruncateAt.END);
            mHeaderTextView.setTextColor(mHeaderTextColor);
            mHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderTextSize);
            mHeaderTextView.setActivated(isActivated());
            addView(mHeaderTextView);
        }
        return mHeaderTextView;
    }

    public void setLabelText(CharSequence text) {
        setTextView(getLabelTextView(), text);
    }

    public TextView getLabelTextView() {
        if (mLabelView == null) {
            mLabelView = new TextView(getContext());
            mLabelView.setTypeface(TYPEFACE_NSHR);
            mLabelView.setSingleLine(true);
            mLabelView.setEllipsize(TruncateAt.END);
            // White text on a shape background with 3dp side padding and a 16dp minimum height; it
            // uses the snippet text size.
            mLabelView.setTextColor(Color.WHITE);
            mLabelView.setMinimumHeight(mWidth16dp);
            mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSnippetTextSize);
            mLabelView.setActivated(isActivated());
            mLabelView.setBackgroundResource(R.drawable.zs_shape_label_background);
            mLabelView.setPadding(mLabelTextPadding, 0, mLabelTextPadding, 0);
            mLabelView.setGravity(Gravity.CENTER);
            mLabelView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            addView(mLabelView);
        }
        return mLabelView;
    }

    public void setSummaryText(CharSequence text) {
        setTextView(getSummaryTextView(), text);
    }

    /**
     * Unlike the other text getters, this one does not copy the activated state into the new view.
     */
    public TextView getSummaryTextView() {
        if (mSummaryView == null) {
            mSummaryView = new TextView(getContext());
            mSummaryView.setTypeface(TYPEFACE_NSHL);
            mSummaryView.setSingleLine(true);
            mSummaryView.setEllipsize(TruncateAt.END);
            mSummaryView.setTextColor(mSnippetTextColor);
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSnippetTextSize);
            // Capped at mSnippetMaxWidth so a long summary cannot take over the primary line.
            mSummaryView.setMaxWidth(mSnippetMaxWidth);
            addView(mSummaryView);
        }
        return mSummaryView;
    }

    public void setSnippetRightTopText(CharSequence text) {
        setTextView(getSnippetRightTopView(), text);
    }

    public void setSnippetRightCenterText(CharSequence text) {
        setTextView(getSnippetRightCenterView(), text);
    }

    public TextView getSnippetRightTopView() {
        if (mSnippetRightTopView == null) {
            mSnippetRightTopView = new TextView(getContext());
            mSnippetRightTopView.setTypeface(TYPEFACE_NSHL);
            mSnippetRightTopView.setSingleLine(true);
            mSnippetRightTopView.setEllipsize(TruncateAt.END);
            mSnippetRightTopView.setTextColor(mSnippetTextColor);
            mSnippetRightTopView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSnippetTextSize);
            mSnippetRightTopView.setActivated(isActivated());
            mSnippetRightTopView.setMaxWidth(mSnippetMaxWidth);
            addView(mSnippetRightTopView);
        }
        return mSnippetRightTopView;
    }

    public TextView getSnippetRightCenterView() {
        if (mSnippetRightCenterView == null) {
            mSnippetRightCenterView = new TextView(getContext());
            mSnippetRightCenterView.setTypeface(TYPEFACE_NSHL);
            mSnippetRightCenterView.setSingleLine(true);
            mSnippetRightCenterView.setEllipsize(TruncateAt.END);
            mSnippetRightCenterView.setTextColor(mSnippetTextColor);
            mSnippetRightCenterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSnippetTextSize);
            mSnippetRightCenterView.setActivated(isActivated());
            mSnippetRightCenterView.setMaxWidth(mSnippetMaxWidth);
            addView(mSnippetRightCenterView);
        }
        return mSnippetRightCenterView;
    }

    /**
     * Acts only on an icon that already exists; called before any icon is set, it does nothing.
     */
    public void setLeftIconVisible(boolean visible) {
        if (mLeftIcon != null) {
            mLeftIcon.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Recomputes icon size, padding, gap and preferred height, which overwrites earlier
     * setPaddingLeft and setMinimumHeight values as resetPaddingAndGap describes.
     */
    public void setLeftIconSizeStyle(int mode) {
        mLeftIconSizeStyle = mode;
        resetPaddingAndGap();
    }

    /**
     * A non-null drawable creates the icon if needed and shows it. A null drawable hides an
     * existing icon.
     */
    public void setLeftIconDrawable(Drawable drawable) {
        if (drawable != null) {
            createLeftIcon();
            mLeftIcon.setImageDrawable(drawable);
            mLeftIcon.setVisibility(View.VISIBLE);
        } else if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.GONE);
        }
    }

    public void setLeftIcon(int resId) {
        // A resource id of 0 hides the icon instead of loading an image.
        if (resId != 0) {
            createLeftIcon();
            mLeftIcon.setImageResource(resId);
            mLeftIcon.setVisibility(View.VISIBLE);
        } else if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.GONE);
        }
    }

    private void createLeftIcon() {
        if (mLeftIcon == null) {
            mLeftIcon = new ImageView(mContext);
            mLeftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mLeftIcon.setLayoutParams(generateDefaultLayoutParams());
            addView(mLeftIcon);
        }
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    /**
     * A resource id of 0 hides the icon and clears mRightWidget, so the animator stops fading it.
     * Other ids show the icon, or keep it hidden in ADAPTER_IN. This method does not hide other
     * right widgets and does not change the checkable target.
     */
    public void setRightIcon(int resId) {
        if (resId == 0) {
            if (mRightIcon != null) {
                mRightIcon.setVisibility(View.GONE);
            }
            mRightWidget = null;
        } else {
            createRightIcon();
            mRightIcon.setVisibility(View.VISIBLE);
            mRightIcon.setAlpha(1.0f);
            switch (mEditState) {
                case EDIT_STATE_ADAPTER_IN:
                    mRightIcon.setVisibility(View.GONE);
                    break;
            }
            mRightIcon.setImageResource(resId);
            mRightWidget = mRightIcon;
        }
    }

    private TruncateAt getTextEllipsis() {
        return TruncateAt.MARQUEE;
    }

    public void showRadioButton() {
        // Hiding every right view first keeps at most one of them visible.
        hideAllRightView();

        createRadioButton();
        mRadioButton.setVisibility(View.VISIBLE);
        mRadioButton.setAlpha(1.0f);
        // The radio becomes the check target only in FALSE and FUNCTION_OUT. In FUNCTION_IN and
        // ADAPTER_OUT the target is left unchanged, and in ADAPTER_IN the radio is also hidden
        // behind the multi-choice box.
        switch (mEditState) {
            case EDIT_STATE_FUNCTION_IN:
            case EDIT_STATE_ADAPTER_OUT:
                break;
            case EDIT_STATE_ADAPTER_IN:
                mRadioButton.setVisibility(View.GONE);
                break;
            case EDIT_STATE_FUNCTION_OUT:
            default:
                mViewCheckable = mRadioButton;
                break;
        }
        mRightWidget = mRadioButton;
    }

    public CompoundButton getRadioButton() {
        return mRadioButton;
    }


    public void showCheckBox() {

        // Same rules as showRadioButton, applied to the checkbox.
        hideAllRightView();

        createCheckBox();
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setAlpha(1.0f);
        switch (mEditState) {
            case EDIT_STATE_FUNCTION_IN:
            case EDIT_STATE_ADAPTER_OUT:
                break;
            case EDIT_STATE_ADAPTER_IN:
                mCheckBox.setVisibility(View.GONE);
                break;
            case EDIT_STATE_FUNCTION_OUT:
            default:
                mViewCheckable = mCheckBox;
                break;
        }
        mRightWidget = mCheckBox;
    }

    public CompoundButton getCheckBox() {
        return mCheckBox;
    }

    public CompoundButton getSwitchButton() {
        return mSwitchButton;
    }

    public void showRightImageIcon() {

        hideAllRightView();

        createRightIcon();
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setAlpha(1.0f);
        // Every state except ADAPTER_IN leaves the icon visible. An image never becomes the check
        // target.
        switch (mEditState) {
            case EDIT_STATE_ADAPTER_IN:
                mRightIcon.setVisibility(View.GONE);
                break;
            case EDIT_STATE_FUNCTION_IN:
            case EDIT_STATE_ADAPTER_OUT:
                break;
            case EDIT_STATE_FUNCTION_OUT:
            default:
                break;
        }
        mRightWidget = mRightIcon;
    }

    public void hideRightWidget() {
        // Unlike the show methods, this also clears mRightWidget, so the animator has no widget to
        // fade.
        mRightWidget = null;
        hideAllRightView();
    }

    private void hideAllRightView() {
        if (mRightIcon != null) {
            mRightIcon.setVisibility(View.GONE);
        }
        if (mCheckBox != null) {
            mCheckBox.setVisibility(View.GONE);
        }
        if (mRadioButton != null) {
            mRadioButton.setVisibility(View.GONE);
        }
        if (mSwitchButton != null) {
            mSwitchButton.setVisibility(View.GONE);
        }
    }

    private void createRightWidget(int style) {
        switch (style) {
            case WIDGET_STYLE_NONE:
                break;
            case WIDGET_STYLE_IMAGE:
                createRightIcon();
                break;
            case WIDGET_STYLE_RADIO:
                createRadioButton();
                break;
            case WIDGET_STYLE_CHECKBOX:
                createCheckBox();
                break;
            case WIDGET_STYLE_SWITCH:
                break;
        }
    }

    /**
     * Non-focusable and non-clickable so touches and focus stay with the row. The multi-choice box
     * is removed and added again to keep it as the last child, drawn above the new widget.
     */
    private void createRadioButton() {
        if (mRadioButton == null) {
            mRadioButton = new PelrivexRadioButton(mContext);
            mRadioButton.setFocusable(false);
            mRadioButton.setClickable(false);
            if (mMultiChoiceView != null) {
                removeView(mMultiChoiceView);
            }
            addView(mRadioButton);
            if (mMultiChoiceView != null) {
                addView(mMultiChoiceView);
            }
        }
    }

    private void createCheckBox() {
        if (mCheckBox == null) {
            mCheckBox = new PelrivexCheckbox(mContext);
            mCheckBox.setFocusable(false);
            mCheckBox.setClickable(false);
            if (mMultiChoiceView != null) {
                removeView(mMultiChoiceView);
            }
            addView(mCheckBox);
            if (mMultiChoiceView != null) {
                addView(mMultiChoiceView);
            }
        }
    }

    /**
     * Uses the attribute drawable, which may be null until setRightIcon sets an image.
     */
    private void createRightIcon() {
        if (mRightIcon == null) {
            mRightIcon = new ImageView(mContext);
            mRightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mRightIcon.setLayoutParams(generateDefaultLayoutParams());
            mRightIcon.setImageDrawable(mRightIconDrawable);
            if (mMultiChoiceView != null) {
                removeView(mMultiChoiceView);
            }
            addView(mRightIcon);
            if (mMultiChoiceView != null) {
                addView(mMultiChoiceView);
            }
        }
    }

    private void createMultiChoiceView() {
        if (mMultiChoiceView == null) {
            mMultiChoiceView = new PelrivexCheckbox(mContext);
            mMultiChoiceView.setFocusable(false);
            mMultiChoiceView.setClickable(false);
            addView(mMultiChoiceView);
            // Measured immediately so inMultiChoiceState and the animators can read its width
            // before any layout pass.
            mMultiChoiceView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Runs even when the box already exists, so entering multi-choice mode always moves the
        // check target to the box.
        mViewCheckable = mMultiChoiceView;
    }

    public void setActivatedStateSupported(boolean flag) {
        mActivatedStateSupported = flag;
    }

    public void setAdjustSelectionBoundsEnabled(boolean enabled) {
        mAdjustSelectionBoundsEnabled = enabled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mActivatedStateSupported && mActivatedBackgroundDrawable != null) {
            mActivatedBackgroundDrawable.setState(getDrawableState());
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mActivatedBackgroundDrawable || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mActivatedStateSupported && mActivatedBackgroundDrawable != null) {
            mActivatedBackgroundDrawable.jumpToCurrentState();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mActivatedStateSupported && isActivated() && mActivatedBackgroundDrawable != null) {
            mActivatedBackgroundDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public void setOnDividerInsetListener(OnDividerInsetListener listener) {
        mOnDividerInsetListener = listener;
    }

    /**
     * One class handles both directions; mShow decides which view ends up hidden.
     */
    private class MultiChoiceAnimator extends AnimatorListenerAdapter
            implements ValueAnimator.AnimatorUpdateListener {

        private boolean mShow;
        public MultiChoiceAnimator(boolean show) {
            mShow = show;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Hiding ends with the box gone, and showing ends with the right widget gone. FUNCTION
            // states then settle into their ADAPTER counterparts, which the show methods read.
            if (!mShow) {
                mMultiChoiceView.setVisibility(GONE);
            } else if (mRightWidget != null) {
                mRightWidget.setVisibility(GONE);
            }
            if (mEditState == EDIT_STATE_FUNCTION_OUT) {
                mEditState = EDIT_STATE_ADAPTER_OUT;
            } else if(mEditState == EDIT_STATE_FUNCTION_IN) {
                mEditState = EDIT_STATE_ADAPTER_IN;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Both views are made visible so the cross-fade can draw them together.
            mMultiChoiceView.setVisibility(VISIBLE);
            if (mRightWidget != null) {
                mRightWidget.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame updates the width and requests layout, so onMeasure and onLayout shift
            // the text. The right widget takes the opposite alpha; for example, a box alpha of
            // 0.25 gives the widget 0.75.
            mMultiChoiceViewWidth = (Integer)animation.getAnimatedValue(PROPERTY_NAME_WIDTH);
            float alpha = (Float)animation.getAnimatedValue(PROPERTY_NAME_ALPHA);
            mMultiChoiceView.setAlpha(alpha);
            if (mRightWidget != null) {
                mRightWidget.setAlpha(1 - alpha);
            }
            requestLayout();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        // From API 23 the theme-aware overload is used; older versions fall back to the deprecated
        // one.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, context.getTheme());
        } else {
            return context.getResources().getColor(id);
        }
    }

}
