/*
 * Builds a dialog whose body is a text message, a caller-supplied view, or a single- or
 * multi-choice list, with the active kind kept in mMode. Message text and custom views become the
 * single child of one lazily created scroll view, which is handed to the base dialog as its
 * content. Lists get a new ListView backed by SimpleArrayAdapter on every items or
 * multiChoiceItems call. applyStyle reads theme attributes and feeds them through the same chained
 * setters that callers use. On start, a message dialog without a title swaps its message view for
 * a no-title layout, and selections are read back from the ListView's checked positions.
 */
package com.pelrivex.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrivex.R;

import java.util.ArrayList;

/**
 * 通用的消息、列表对话框，支持单选/多选
 */
public class PelrivexDialog extends BaseDialog {

    /**
     * Text appearance resource for the message; 0 means none is applied when a message view is
     * inflated.
     */
    private int mMessageTextAppearanceId;

    /**
     * Color given to every message view when it is inflated, and pushed to the current one when it
     * changes.
     */
    private int mMessageTextColor;

    private final float mMessageTextSize;

    /**
     * Replaced each time a list is built, so it refers to the most recent list; it stays null
     * until a non-empty list is supplied.
     */
    private ListView mInternalListView;

    /**
     * Adapter of the current list, used by the getSelected* methods to map checked positions back
     * to items.
     */
    private SimpleArrayAdapter mInternalAdapter;

    /**
     * Current message view, shared by the outer class and InternalScrollView so the scroll view
     * can recognise its own child.
     */
    private TextView mMessage;

    /**
     * Holds at most one child, either the message view or a custom view, because every add is
     * preceded by removeAllViews.
     */
    private InternalScrollView mScrollView;

    private Context mContext;

    private int mRadioButtonStyle;

    private int mCheckBoxStyle;

    private int[] mCheckBoxTrackColors;

    private int mItemHeight;

    private int mItemTextAppearance;

    private boolean mHideDividerLine;

    // 当前的显示模式(消息、列表)
    private int mMode;

    protected static final int MODE_NONE = 0;

    protected static final int MODE_MESSAGE = 1;

    protected static final int MODE_ITEMS = 2;

    protected static final int MODE_MULTI_ITEMS = 3;

    protected static final int MODE_CUSTOM = 4;

    public PelrivexDialog(Context context) {
        this(context, R.style.Pelrivex_App_Dialog_Simple_Light);
    }

    public PelrivexDialog(Context context, int theme) {
        super(context, theme);
        mCheckBoxTrackColors = new int[] {
                0,
                0
        };
        mContext = context;
        mMessageTextSize = 16;
    }

    /**
     * Runs only in message mode with no title. It keeps the current text, detaches the content,
     * and discards the existing message view. It then inflates the no-title layout, puts it into
     * the scroll view, and reapplies the text. As in message(), an empty text leaves the content
     * detached.
     */
    private void checkItems() {
        if (mMode == MODE_MESSAGE && !hasTitle()) {
            CharSequence chars = null;
            if (mMessage != null) {
                chars = mMessage.getText();
                super.contentView(null);
                mMessage = null;
            }
            if (chars != null) {
                if (mScrollView == null) {
                    initScrollView();
                }
                if (mMessage == null) {
                    initNotitleMessageView();
                }
                // The scroll view may still hold the discarded view, so the new one replaces it
                // here.
                if (mScrollView.getChildAt(0) != mMessage) {
                    mScrollView.removeAllViews();
                    mScrollView.addView(mMessage);
                }

                mMessage.setText(chars);
                if (!TextUtils.isEmpty(chars)) {
                    mMode = MODE_MESSAGE;
                    super.contentView(mScrollView);
                    super.hasMessage(true);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs after super.onStart, so the title state checked here is the one the dialog
        // starts with.
        checkItems();
    }

    @Override
    public BaseDialog applyStyle(int themeOverlay) {
        // The base class always applies the overlay first; a 0 overlay stops here with only that
        // done.
        super.applyStyle(themeOverlay);
        if (themeOverlay == 0) {
            return this;
        }
        TypedArray a = getContext().obtainStyledAttributes(themeOverlay, R.styleable.PelrivexDialog);
        int messageTextAppearance = 0;
        int messageTextColor = 0;
        // A separate flag is needed because 0 is a valid color (transparent) and cannot mark "not
        // set".
        boolean messageTextColorDefined = false;
        int count = a.getIndexCount();
        // 按属性在 R.styleable.PelrivexDialog 中的下标区分
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.PelrivexDialog_zs_messageTextAppearance) {
                messageTextAppearance = a.getResourceId(attr, 0);
            } else if (attr == R.styleable.PelrivexDialog_zs_messageTextColor) {
                messageTextColor = a.getColor(attr, 0);
                messageTextColorDefined = true;
            } else if (attr == R.styleable.PelrivexDialog_zs_radioButtonStyle) {
                radioButtonStyle(a.getResourceId(attr, 0));
            } else if (attr == R.styleable.PelrivexDialog_zs_checkBoxStyle) {
                checkBoxStyle(a.getResourceId(attr, 0));
            } else if (attr == R.styleable.PelrivexDialog_zs_itemHeight) {
                itemHeight(a.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.PelrivexDialog_zs_itemTextAppearance) {
                itemTextAppearance(a.getResourceId(attr, 0));
            }
        }
        a.recycle();

        // Appearance is applied before color. A text appearance can itself set a color, so the
        // explicit message color must come last to win.
        if (messageTextAppearance != 0) {
            messageTextAppearance(messageTextAppearance);
        }

        if (messageTextColorDefined) {
            messageTextColor(messageTextColor);
        }

        return this;
    }

    @Override
    public BaseDialog clearContent() {
        super.clearContent();
        mMode = MODE_NONE;
        return this;
    }

    @Override
    public BaseDialog title(CharSequence title) {
        return super.title(title);
    }

    @Override
    public BaseDialog contentView(View contentView) {
        if (mScrollView == null) {
            initScrollView();
        }
        if (mScrollView.getChildAt(0) != contentView && contentView != null) {
            mScrollView.removeAllViews();
            mScrollView.addView(contentView);
            mMode = MODE_CUSTOM;
            super.contentView(mScrollView);
        }
        return this;
    }

    private class InternalScrollView extends ScrollView {

        private boolean mIsRtl = false;

        public InternalScrollView(Context context) {
            super(context);
        }

        @Override
        public void onRtlPropertiesChanged(int layoutDirection) {
            boolean isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
            if (mIsRtl != isRtl) {
                mIsRtl = isRtl;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    View view = getChildAt(0);
                    if (view != null) {
                        // Only the message view gets an explicit text direction; a custom child
                        // keeps its own.
                        if (view == mMessage) {
                            mMessage.setTextDirection(mIsRtl ? View.TEXT_DIRECTION_RTL
                                    : View.TEXT_DIRECTION_LTR);
                        }
                    }
                }
                requestLayout();
            }
        }

        @Override
        public boolean isLayoutRtl() {
            return mIsRtl;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            View view = getChildAt(0);
            // The divider shows only when the child is taller than the space inside the padding.
            // Example: measured height 400 with 16px padding top and bottom leaves 368, so a 500px
            // child shows it and a 300px child does not.
            boolean show = view != null
                    && view.getMeasuredHeight() > getMeasuredHeight() - getPaddingTop()
                            - getPaddingBottom();
            showDivider(show);
        }
    }

    private void initScrollView() {
        mScrollView = new InternalScrollView(getContext());
        // With padding not clipping, content can scroll into the padding area. Over-scroll is
        // disabled, so there is no edge glow or bounce.
        mScrollView.setClipToPadding(false);
        mScrollView.setFillViewport(false);
        mScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initMessageView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so layout params from the XML root are not applied until the
        // view is added to the scroll view.
        mMessage = (TextView) inflater.inflate(R.layout.zs_dialog_message_textview, null);
        if (mMessageTextAppearanceId != 0) {
            mMessage.setTextAppearance(getContext(), mMessageTextAppearanceId);
        }
        mMessage.setTextColor(mMessageTextColor);
    }

    /**
     * Same as initMessageView but with the no-title layout; mMessage is replaced, not reused.
     */
    private void initNotitleMessageView() {
        mMessage = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mMessage = (TextView) inflater.inflate(R.layout.zs_dialog_message_notitle_textview, null);
        if (mMessageTextAppearanceId != 0) {
            mMessage.setTextAppearance(getContext(), mMessageTextAppearanceId);
        }
        mMessage.setTextColor(mMessageTextColor);
    }

    /**
     * Creates the scroll view and message view on first use, then makes the message the scroll
     * view's child. An empty or null message still sets the text, but it does not change the mode
     * or attach the content.
     */
    public PelrivexDialog message(CharSequence message) {
        if (mScrollView == null) {
            initScrollView();
        }
        if (mMessage == null) {
            initMessageView();
        }
        if (mScrollView.getChildAt(0) != mMessage) {
            mScrollView.removeAllViews();
            mScrollView.addView(mMessage);
        }
        mMessage.setText(message);
        if (!TextUtils.isEmpty(message)) {
            mMode = MODE_MESSAGE;
            super.contentView(mScrollView);
            super.hasMessage(true);
        }
        return this;
    }

    public PelrivexDialog message(int messageId) {
        // A 0 id is turned into null, which message() treats as empty.
        CharSequence msg = messageId == 0 ? null : getContext().getResources()
                .getString(messageId);
        return message(msg);
    }

    public void setMessage(CharSequence message) {
        message(message);
    }

    public PelrivexDialog messageTextAppearance(int messageTextAppearanceId) {
        // Only a changed id is applied: to the message view that exists, and to later ones as
        // they are inflated.
        if (mMessageTextAppearanceId != messageTextAppearanceId) {
            mMessageTextAppearanceId = messageTextAppearanceId;

            if (mMessage != null) {
                mMessage.setTextAppearance(getContext(), mMessageTextAppearanceId);
            }
        }
        return this;
    }

    public PelrivexDialog messageTextColor(int color) {
        // A color equal to the stored one is skipped. With the default of 0, a first call with 0
        // changes nothing.
        if (mMessageTextColor != color) {
            mMessageTextColor = color;
            if (mMessage != null) {
                mMessage.setTextColor(color);
            }
        }
        return this;
    }

    public PelrivexDialog radioButtonStyle(int radioButtonStyle) {
        // Stored only; the equality check just avoids rewriting the same value.
        if (mRadioButtonStyle != radioButtonStyle) {
            mRadioButtonStyle = radioButtonStyle;
        }
        return this;
    }

    public PelrivexDialog checkBoxStyle(int checkBoxStyle) {
        if (mCheckBoxStyle != checkBoxStyle) {
            mCheckBoxStyle = checkBoxStyle;
        }
        return this;
    }

    /**
     * 设置CheckBox的颜色
     */
    public PelrivexDialog setTrackBoxColor(int onColor, int offColor) {
        // Index 0 holds the checked color and index 1 the unchecked color.
        mCheckBoxTrackColors[0] = onColor;
        mCheckBoxTrackColors[1] = offColor;
        return this;
    }

    /**
     * 隐藏掉列表Item之间的分割线
     */
    public PelrivexDialog hideDividerLine() {
        mHideDividerLine = true;
        return this;
    }

    public PelrivexDialog itemHeight(int itemHeight) {
        if (mItemHeight != itemHeight) {
            mItemHeight = itemHeight;
        }
        return this;
    }

    public PelrivexDialog itemTextAppearance(int itemTextAppearance) {
        if (mItemTextAppearance != itemTextAppearance) {
            mItemTextAppearance = itemTextAppearance;
        }
        return this;
    }

    private void setScrollListener(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Only while the list is at its top: the title divider appears once the first row
                // has scrolled partly above the list's top edge, and disappears when that row is
                // fully in view.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = mInternalListView.getChildAt(0);
                    if (firstVisibleItemView != null) {
                        if (firstVisibleItemView.getTop() < 0) {
                            showTitleDivider(true);
                        } else {
                            showTitleDivider(false);
                        }
                    }
                }
                // With action buttons present, any scroll event turns the bottom divider on;
                // nothing here turns it back off.
                if (hasActionButton()) {
                    showDivider(true);
                }
            }
        });
    }

    private void initMultiChoiceListView(ArrayList<SimpleAdapterDataItem> items,
            int... selectedIndexes) {
        // A null or empty list returns before a ListView is created, as the single-choice list does.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Horizontal content margins are zeroed so list rows span the dialog's width; top and
        // bottom margins come from the base dialog.
        contentMargin(0, mDialogContentMarginTop, 0, mDialogContentMarginBottom);
        mInternalListView = new ListView(getContext());
        mInternalAdapter = new SimpleArrayAdapter(getContext(), items);
        if (mHideDividerLine == false) {
            SimpleAdapterDataItem first = items.get(0);
            // The first item decides the divider for the whole list: no left icon gives a divider
            // inset 24dp from the left, and an icon gives a full-width one. The first row's inset
            // callback can replace either later.
            if (first.leftResId == 0) {
                InsetDrawable drawable = new InsetDrawable(new ColorDrawable(getColor(getContext(),
                        R.color.zs_divider_list_view)), dpToPx(getContext(), 24), 0, 0, 0);
                mInternalListView.setDivider(drawable);
            } else {
                mInternalListView.setDivider(new ColorDrawable(getColor(getContext(),
                        R.color.zs_divider_list_view)));
            }
            mInternalListView.setDividerHeight(getContext().getResources().getDimensionPixelSize(
                    R.dimen.zs_divider_height_list_view));
        } else {
            mInternalListView.setDividerHeight(0);
        }

        mInternalListView.setAdapter(mInternalAdapter);
        mInternalListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        setScrollListener(mInternalListView);
        // Setting the widget style after the adapter is attached still takes effect, because rows
        // read it only when getView runs.
        for (SimpleAdapterDataItem item : items) {
            // 右侧显示复选框
            item.rightWidgetStyle = PelrivexItemView.WIDGET_STYLE_CHECKBOX;
        }
        // A null array clears every row. Otherwise each listed index is checked, and rows not
        // listed keep whatever state the new list starts with.
        if (selectedIndexes == null) {
            for (int i = 0; i < items.size(); i++) {
                mInternalListView.setItemChecked(i, false);
            }
        } else {
            for (int subIndex : selectedIndexes) {
                mInternalListView.setItemChecked(subIndex, true);
            }
        }
    }

    private void initSingleChoiceListView(ArrayList<SimpleAdapterDataItem> items, int selectedIndex) {
        if (items == null || items.isEmpty()) {
            return;
        }
        contentMargin(0, mDialogContentMarginTop, 0, mDialogContentMarginBottom);
        // Single-choice rows show a radio button, and rows with a left icon use the small icon
        // size.
        for (SimpleAdapterDataItem item : items) {
            // 右侧显示单选按钮
            item.rightWidgetStyle = PelrivexItemView.WIDGET_STYLE_RADIO;
            if (item.leftResId != 0) {
                item.leftIconSize = PelrivexItemView.ICON_SIZE_SMALL;
            }
        }
        mInternalListView = new ListView(getContext());
        mInternalAdapter = new SimpleArrayAdapter(getContext(), items);
        if (mHideDividerLine == false) {
            SimpleAdapterDataItem first = items.get(0);
            if (first.leftResId == 0) {
                InsetDrawable drawable = new InsetDrawable(new ColorDrawable(getColor(getContext(),
                        R.color.zs_divider_list_view)), dpToPx(getContext(), 24), 0, 0, 0);
                mInternalListView.setDivider(drawable);
            } else {
                mInternalListView.setDivider(new ColorDrawable(getColor(getContext(),
                        R.color.zs_divider_list_view)));
            }
            mInternalListView.setDividerHeight(getContext().getResources().getDimensionPixelSize(
                    R.dimen.zs_divider_height_list_view));
        } else {
            mInternalListView.setDividerHeight(0);
        }

        mInternalListView.setAdapter(mInternalAdapter);
        mInternalListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        setScrollListener(mInternalListView);

        // Only an index inside 0..size-1 is checked. Example: with 3 items, index 3 or -1 clears
        // all rows instead.
        if (selectedIndex >= 0 && selectedIndex <= items.size() - 1) {
            mInternalListView.setItemChecked(selectedIndex, true);
        } else {
            for (int i = 0; i < items.size(); i++) {
                mInternalListView.setItemChecked(i, false);
            }
        }
    }

    public PelrivexDialog items(CharSequence[] items, int selectedIndex) {
        // Plain strings become items with small icon size and no icon. A null array gives an empty
        // list, which builds nothing, so the ListView from any earlier call, or null, is what gets
        // passed to the base dialog.
        ArrayList<SimpleAdapterDataItem> data = new ArrayList<SimpleAdapterDataItem>();
        if (items != null) {
            for (CharSequence item : items) {
                SimpleAdapterDataItem sitem = new SimpleAdapterDataItem();
                sitem.primaryText = item.toString();
                sitem.leftIconSize = PelrivexItemView.ICON_SIZE_SMALL;
                data.add(sitem);
            }
        }
        initSingleChoiceListView(data, selectedIndex);
        mMode = MODE_ITEMS;
        super.contentView(mInternalListView);
        return this;
    }

    public PelrivexDialog items(ArrayList<SimpleAdapterDataItem> items, int selectedIndex) {
        // The caller's items are changed in place: their widget style, and the icon size of those
        // with icons, are overwritten.
        initSingleChoiceListView(items, selectedIndex);
        mMode = MODE_ITEMS;
        super.contentView(mInternalListView);
        return this;
    }

    /**
     * 多选列表
     */
    public PelrivexDialog multiChoiceItems(CharSequence[] items, int... selectedIndexes) {
        // Built the same way as the single-choice string overload, but the list allows several
        // checked rows.
        ArrayList<SimpleAdapterDataItem> data = new ArrayList<SimpleAdapterDataItem>();
        if (items != null) {
            for (CharSequence item : items) {
                SimpleAdapterDataItem sitem = new SimpleAdapterDataItem();
                sitem.primaryText = item.toString();
                sitem.leftIconSize = PelrivexItemView.ICON_SIZE_SMALL;
                data.add(sitem);
            }
        }
        initMultiChoiceListView(data, selectedIndexes);
        mMode = MODE_MULTI_ITEMS;
        super.contentView(mInternalListView);
        return this;
    }

    public PelrivexDialog multiChoiceItems(ArrayList<SimpleAdapterDataItem> items,
            int... selectedIndexes) {
        // The caller's items get the checkbox widget style written into them.
        initMultiChoiceListView(items, selectedIndexes);
        mMode = MODE_MULTI_ITEMS;
        super.contentView(mInternalListView);
        return this;
    }

    public PelrivexDialog setSingleChoiceItemClickListener(AdapterView.OnItemClickListener listener) {
        // Applies only to the list that exists now; call it after items or multiChoiceItems,
        // because building a new list drops the listener.
        if (mInternalListView != null) {
            mInternalListView.setOnItemClickListener(listener);
        }
        return this;
    }

    /**
     * 获取选中的项的索引
     */
    public int[] getSelectedIndexes() {
        // Returns null when there is no list or nothing is checked. The checked-position map can
        // keep false entries for unchecked rows, so only true entries are copied. Example: map
        // {1:true, 3:false, 4:true} with count 2 gives [1, 4], in ascending order because the
        // map's keys are sorted.
        int count = mInternalListView == null ? 0 : mInternalListView.getCheckedItemCount();
        if (count > 0) {
            int[] ret = new int[count];
            SparseBooleanArray checkedMap = mInternalListView.getCheckedItemPositions();
            int mapCount = checkedMap.size();
            int index = 0;
            for (int i = 0; i < mapCount; i++) {
                int key = checkedMap.keyAt(i);
                boolean isSelected = checkedMap.get(key);
                if (isSelected) {
                    ret[index++] = key;
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * 获取选中的项的值
     */
    public CharSequence[] getSelectedValues() {
        // Each selected index is mapped to its item's primaryText; an item that only set text1
        // yields its primaryText, not text1.
        int[] indexs = getSelectedIndexes();
        if (indexs != null) {
            CharSequence[] select = new CharSequence[indexs.length];
            for (int i = 0; i < select.length; i++) {
                SimpleAdapterDataItem data = (SimpleAdapterDataItem) mInternalAdapter
                        .getItem(indexs[i]);
                select[i] = data.primaryText;
            }
            return select;
        }
        return null;
    }

    /**
     * 获取选中项的索引
     */
    public int getSelectedIndex() {
        if (mInternalListView != null) {
            // ListView reports a checked position only in single-choice mode; for a multi-choice
            // list this gives INVALID_POSITION.
            return mInternalListView.getCheckedItemPosition();
        }
        return ListView.INVALID_POSITION;
    }

    /**
     * 获取选中项的值
     */
    public CharSequence getSelectedValue() {
        // Returns null when nothing is selected or there is no list.
        int selectIndex = getSelectedIndex();
        if (selectIndex != ListView.INVALID_POSITION) {
            SimpleAdapterDataItem data = (SimpleAdapterDataItem) mInternalAdapter
                    .getItem(selectIndex);
            return data.primaryText;
        }
        return null;
    }

    private class SimpleArrayAdapter extends BaseAdapter {
        private Context mContext;

        private ArrayList<SimpleAdapterDataItem> mItems;

        public SimpleArrayAdapter(Context context, ArrayList<SimpleAdapterDataItem> items) {
            mContext = context;
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from each item's hashCode, so they are unique only as far as those hash
            // codes differ.
            return mItems.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PelrivexItemView item;
            // The inset listener is attached only when a new row view is created for position 0;
            // recycled views keep whatever listener they already had.
            if (convertView == null) {
                item = new PelrivexItemView(mContext);
                if (position == 0) {
                    item.setOnDividerInsetListener(mOnDividerInsetListener);
                }
            } else {
                item = (PelrivexItemView) convertView;
            }
            SimpleAdapterDataItem dataItem = mItems.get(position);
            // primaryText wins when non-empty, otherwise text1 is shown; the secondary line falls
            // back to text2 the same way.
            item.setPrimaryTextView(TextUtils.isEmpty(dataItem.primaryText) ? dataItem.text1
                    : dataItem.primaryText);
            item.setSecondaryTextView(TextUtils.isEmpty(dataItem.secondaryText) ? dataItem.text2
                    : dataItem.secondaryText);
            // A resource id takes priority over a drawable, and with neither, setLeftIcon(0) is
            // called so a recycled row loses its previous icon.
            if (dataItem.leftResId != 0) {
                item.setLeftIcon(dataItem.leftResId);
            } else if (dataItem.leftDrawable != null) {
                item.setLeftIconDrawable(dataItem.leftDrawable);
            } else {
                item.setLeftIcon(0);
            }
            item.setLeftIconSizeStyle(dataItem.leftIconSize);
            // The right widget is set on every bind so that recycled rows never keep another row's
            // widget.
            switch (dataItem.rightWidgetStyle) {
                case PelrivexItemView.WIDGET_STYLE_IMAGE:
                    item.showRightImageIcon();
                    item.setRightIcon(dataItem.rightResId);
                    break;
                case PelrivexItemView.WIDGET_STYLE_RADIO:
                    item.showRadioButton();
                    break;
                case PelrivexItemView.WIDGET_STYLE_CHECKBOX:
                    item.showCheckBox();
                    break;
                default:
                    item.hideRightWidget();
                    break;
            }
            return item;
        }
    }

    /**
     * Each time the first row reports its insets, the list divider is rebuilt from those values.
     * This replaces the plain or 24dp-inset divider chosen when the list was built. A divider
     * hidden by hideDividerLine() stays hidden.
     */
    private OnDividerInsetListener mOnDividerInsetListener = new OnDividerInsetListener() {
        @Override
        public void inset(int insetLeft,
                int insetTop, int insetRight, int insetBottom) {
            if (mHideDividerLine) {
                return;
            }
            // The new divider uses the insets reported by the first row, and the height is
            // reapplied from the same dimension used when the list was built.
            InsetDrawable ins = new InsetDrawable(new ColorDrawable(getColor(getContext(),
                    R.color.zs_divider_list_view)), insetLeft,
                    insetTop, insetRight, insetBottom);
            mInternalListView.setDivider(ins);
            mInternalListView.setDividerHeight(getContext().getResources().getDimensionPixelSize(
                    R.dimen.zs_divider_height_list_view));
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    public static int getColor(Context context, int id) {
        // From API 23 the theme-aware overload resolves colors against the context's theme; older
        // versions use the deprecated overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, context.getTheme());
        } else {
            return context.getResources().getColor(id);
        }
    }

}
