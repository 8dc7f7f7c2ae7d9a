/*
 * Builds dialogs in Robolectric, shows them, then finds their views by id to check the text,
 * colours, margins, lists and click handling. After show, the shown helper idles the main looper
 * so that posted layout work has run before any view is read. Content is always read as the first
 * child of the content area; a message sits inside a ScrollView, and a list is a ListView whose
 * rows are item views. Lists are driven with performItemClick, and selection is read back through
 * the dialog's getters. Geometry checks convert dp with the dialog's own dpToPx.
 */
package com.pelrivex.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrivex.R;
import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.PelrivexRadioButton;
import com.pelrivex.widget.radio.RadioButtonDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private static final CharSequence[] ITEMS = {"a", "b", "c"};

    /**
     * Returns the same dialog, so a chain of builder calls can be shown and used in one
     * expression.
     */
    private static <T extends BaseDialog> T shown(T d) {
        d.show();
        ShadowLooper.idleMainLooper();
        return d;
    }

    /**
     * An empty content area yields null, which the tests use to mean no content was built.
     */
    private static View content(BaseDialog d) {
        ViewGroup area = (ViewGroup) d.findViewById(R.id.zs_dialog_content);
        return area.getChildCount() == 0 ? null : area.getChildAt(0);
    }

    private static TextView message(BaseDialog d) {
        return (TextView) ((ScrollView) content(d)).getChildAt(0);
    }

    /**
     * getChildAt counts only the rows that are laid out on screen, so the index equals the list
     * position only while the list is scrolled to the top.
     */
    private static PelrivexItemView row(BaseDialog d, int i) {
        return (PelrivexItemView) ((ListView) content(d)).getChildAt(i);
    }

    @Test
    public void messageDialogShowsTitleMessageAndButtons() {
        int[] clicks = new int[2];
        PelrivexDialog d = new PelrivexDialog(ctx);
        d.title("Title");
        d.message("Hello");
        d.positiveAction("OK", v -> clicks[0]++);
        d.negativeAction("Cancel", v -> clicks[1]++);
        shown(d);
        assertEquals("Title", ((TextView) d.findViewById(R.id.zs_dialog_title)).getText().toString());
        assertEquals("Hello", message(d).getText().toString());
        // The default message colour is black at 0xde alpha.
        assertEquals(0xde000000, message(d).getCurrentTextColor());
        assertTrue(d.hasActionButton());
        d.findViewById(R.id.zs_dialog_positive).performClick();
        d.findViewById(R.id.zs_dialog_negative).performClick();
        d.findViewById(R.id.zs_dialog_negative).performClick();
        // One positive and two negative clicks give {1, 2}, so each click reaches its listener
        // every time.
        assertArrayEquals(new int[] {1, 2}, clicks);

        d.messageTextColor(Color.RED);
        assertEquals(Color.RED, message(d).getCurrentTextColor());
        // Applying the style brings the message colour back to the style's value, undoing the red
        // set above.
        d.applyStyle(R.style.Pelrivex_App_Dialog_Simple_Light);
        assertEquals(0xde000000, message(d).getCurrentTextColor());
        float size = message(d).getTextSize();
        d.messageTextAppearance(android.R.style.TextAppearance_Large);
        assertTrue(message(d).getTextSize() > size);
        d.setMessage("Again");
        assertEquals("Again", message(d).getText().toString());
    }

    private static int topMargin(BaseDialog d) {
        return ((ViewGroup.MarginLayoutParams) d.findViewById(R.id.zs_dialog_content)
                .getLayoutParams()).topMargin;
    }

    @Test
    public void messageWithoutTitleOrText() {
        PelrivexDialog titled = new PelrivexDialog(ctx);
        titled.title("T");
        shown(titled.message("m"));
        PelrivexDialog plain = new PelrivexDialog(ctx).message("m");
        shown(plain);
        assertEquals("m", message(plain).getText().toString());
        // A titled dialog gives the message no top padding and puts a margin on the content area;
        // an untitled one does the reverse, with 24dp of padding and no margin.
        assertEquals(0, message(titled).getPaddingTop());
        assertEquals(BaseDialog.dpToPx(ctx, 24), message(plain).getPaddingTop());
        assertEquals(0, topMargin(plain));
        assertTrue(topMargin(titled) > 0);
        assertFalse(plain.hasTitle());
        assertFalse(plain.hasActionButton());
        // A list shown in place of an earlier message keeps the top margin.
        PelrivexDialog list = shown(new PelrivexDialog(ctx).message("m").items(ITEMS, 0));
        // Here the margin is 20dp.
        assertEquals(BaseDialog.dpToPx(ctx, 20), topMargin(list));

        // An empty string and resource id 0 both leave the content area empty rather than showing
        // a blank message.
        assertNull(content(shown(new PelrivexDialog(ctx).message(""))));
        assertNull(content(shown(new PelrivexDialog(ctx).message(0))));
    }

    @Test
    public void customContentAndClear() {
        PelrivexDialog d = new PelrivexDialog(ctx);
        View custom = new View(ctx);
        d.contentView(custom);
        // A custom view is wrapped in a ScrollView too, and it is in place before show.
        assertSame(custom, ((ScrollView) content(d)).getChildAt(0));
        d.message("m");
        // clearContent drops the message set after contentView, so the dialog is shown with
        // nothing in it.
        d.clearContent();
        shown(d);
        assertNull(content(d));
    }

    @Test
    public void singleChoiceListChecksAndMovesOnTap() {
        int[] tapped = {-1};
        // The second argument preselects position 1.
        PelrivexDialog d = new PelrivexDialog(ctx).items(ITEMS, 1);
        d.setSingleChoiceItemClickListener((parent, view, position, id) -> tapped[0] = position);
        shown(d);
        PelrivexRadioButton radio = (PelrivexRadioButton) row(d, 1).getRadioButton();
        assertTrue(radio.isChecked());
        assertTrue(radio.getButtonDrawable() instanceof RadioButtonDrawable);
        // The radio is measured to the shared click-area size.
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.zs_default_click_area_size),
                radio.getMeasuredWidth());
        assertEquals(1, d.getSelectedIndex());
        assertEquals("b", d.getSelectedValue());

        ListView list = (ListView) content(d);
        list.performItemClick(row(d, 2), 2, 0);
        // Idling lets any posted selection updates run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(2, tapped[0]);
        assertEquals("c", d.getSelectedValue());
        assertTrue(row(d, 2).isChecked());
        assertFalse(row(d, 1).isChecked());
        // The radio of the old row loses the checked state in its drawable as well, not only in
        // the view.
        assertFalse(contains(radio.getButtonDrawable().getState(), android.R.attr.state_checked));

        // Index 3 is out of range for three items, so nothing is selected and the value is null.
        PelrivexDialog out = shown(new PelrivexDialog(ctx).items(ITEMS, 3));
        assertEquals(ListView.INVALID_POSITION, out.getSelectedIndex());
        assertNull(out.getSelectedValue());
    }

    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void multiChoiceListIndexesAndValues() {
        // Positions 2 and 0 are preselected, and the index getter returns them in ascending order
        // as {0, 2}.
        PelrivexDialog d = shown(new PelrivexDialog(ctx).multiChoiceItems(ITEMS, 2, 0));
        assertTrue(row(d, 0).getCheckBox() instanceof PelrivexCheckbox);
        assertTrue(row(d, 2).getCheckBox().isChecked());
        assertFalse(row(d, 1).getCheckBox().isChecked());
        assertArrayEquals(new int[] {0, 2}, d.getSelectedIndexes());
        ListView list = (ListView) content(d);
        list.performItemClick(row(d, 1), 1, 0);
        list.performItemClick(row(d, 0), 0, 0);
        // Trace: {0, 2}, then a tap on 1 gives {0, 1, 2}, then a tap on 0 gives {1, 2}, which
        // yields the values b and c.
        assertArrayEquals(new CharSequence[] {"b", "c"}, d.getSelectedValues());
        list.performItemClick(row(d, 1), 1, 0);
        list.performItemClick(row(d, 2), 2, 0);
        // A tap on 1 and a tap on 2 clear every choice, and the getters then return null rather
        // than an empty array.
        assertNull(d.getSelectedIndexes());
        assertNull(d.getSelectedValues());

        // With no items, no list is added at all.
        PelrivexDialog empty = shown(new PelrivexDialog(ctx).multiChoiceItems(new CharSequence[0]));
        assertNull(content(empty));
        assertNull(empty.getSelectedIndexes());
    }

    private static ArrayList<SimpleAdapterDataItem> iconItems() {
        ArrayList<SimpleAdapterDataItem> items = new ArrayList<>();
        for (CharSequence text : ITEMS) {
            SimpleAdapterDataItem item = new SimpleAdapterDataItem();
            item.primaryText = text.toString();
            // Every row gets a left icon, so its text is inset, and the divider is expected to
            // follow that inset.
            item.leftResId = android.R.drawable.ic_dialog_info;
            items.add(item);
        }
        return items;
    }

    @Test
    public void dividerFollowsRowZeroInsetUnlessHidden() {
        PelrivexDialog d = shown(new PelrivexDialog(ctx).items(iconItems(), 0));
        ListView list = (ListView) content(d);
        Rect inset = new Rect();
        // The divider's left padding equals the left edge of row 0's primary text.
        list.getDivider().getPadding(inset);
        assertEquals(row(d, 0).getPrimaryTextView().getLeft(), inset.left);
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.zs_divider_height_list_view),
                list.getDividerHeight());

        // hideDividerLine is called before the items are set, and the list is still built with a
        // zero divider height.
        PelrivexDialog hidden = new PelrivexDialog(ctx).hideDividerLine();
        shown(hidden.items(iconItems(), 0));
        assertEquals(0, ((ListView) content(hidden)).getDividerHeight());
    }

    /** How far a view of the dialog stands from the left edge of its content area. */
    private static int left(BaseDialog d, int id) {
        int[] view = new int[2];
        int[] area = new int[2];
        d.findViewById(id).getLocationInWindow(view);
        d.findViewById(R.id.zs_dialog_content).getLocationInWindow(area);
        // Both positions are window coordinates, so their difference is the offset inside the
        // content area.
        return view[0] - area[0];
    }

    @Test
    public void askAgainBoxTogglesAndTitledLayoutKeepsMessage() {
        AskAgainDialog plain = shown(new AskAgainDialog(ctx).setMessage("m"));
        PelrivexCheckbox box = plain.getCheckbox();
        // The whole touch item toggles the box, not only the checkbox view.
        plain.findViewById(R.id.zs_aad_touch_item).performClick();
        assertTrue(box.isChecked());
        plain.findViewById(R.id.zs_aad_touch_item).performClick();
        assertFalse(box.isChecked());
        // The dialog here has no title, and its content margin is 21dp.
        assertEquals(BaseDialog.dpToPx(ctx, 21), topMargin(plain));
        int inset = BaseDialog.dpToPx(ctx, 24);
        assertEquals(inset, left(plain, R.id.zs_aad_message));
        assertEquals(inset, left(plain, R.id.zs_aad_checkbox));

        AskAgainDialog titled = new AskAgainDialog(ctx);
        titled.title("T");
        titled.setMessage("kept").setMessageIcon(android.R.drawable.ic_dialog_info);
        TextView before = titled.getmMessage();
        PelrivexCheckbox held = titled.getCheckbox();
        titled.getAskAgain().setText("ask");
        shown(titled);
        // The views taken before show are the same objects after show, so the titled layout reuses
        // them and keeps the text and box set earlier.
        assertSame(before, titled.getmMessage());
        assertSame(held, titled.findViewById(R.id.zs_aad_checkbox));
        assertEquals("ask", ((TextView) titled.findViewById(R.id.zs_aad_ask)).getText().toString());
        assertEquals("kept", titled.getmMessage().getText().toString());
        assertEquals(View.VISIBLE, titled.findViewById(R.id.zs_aad_icon_layout).getVisibility());
        assertNotNull(((ImageView) titled.findViewById(R.id.zs_aad_icon)).getDrawable());
        assertEquals(inset, left(titled, R.id.zs_aad_icon));
        assertEquals(inset, left(titled, R.id.zs_aad_checkbox));
        titled.findViewById(R.id.zs_aad_touch_item).performClick();
        titled.dismiss();
        shown(titled);
        // The checked state survives a dismiss followed by a second show.
        assertTrue(((PelrivexCheckbox) titled.findViewById(R.id.zs_aad_checkbox)).isChecked());
        // The ask-again text is 14sp, scaled by the display's font density.
        assertEquals(14f * ctx.getResources().getDisplayMetrics().scaledDensity,
                titled.getAskAgain().getTextSize(), 0.01f);

        titled.setMaxMessageHeight(100);
        assertEquals(100, titled.getmMessage().getMaxHeight());
        // A configuration change recomputes the cap and overrides the 100 set above.
        titled.onConfigurationChanged(ctx.getResources().getConfiguration());
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        // Portrait takes half the height and landscape takes 28 percent; for example, 800 by 480
        // gives 400, and 480 by 800 gives 134.
        assertEquals(h > dm.widthPixels ? h >> 1 : h * 28 / 100, titled.getmMessage().getMaxHeight());

        AskAgainDialog noIcon = new AskAgainDialog(ctx);
        noIcon.title("T");
        shown(noIcon);
        // Without an icon the message itself carries the 24dp left padding.
        assertEquals(BaseDialog.dpToPx(ctx, 24), noIcon.getmMessage().getPaddingLeft());
    }

    /**
     * Measures at exactly 600 wide with no height limit, then lays out at the measured size, so
     * getLeft and getWidth return real values.
     */
    private static PelrivexItemView laidOut(PelrivexItemView v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    @Test
    public void itemViewTextsIconAndWidgets() {
        PelrivexItemView v = new PelrivexItemView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zs_primaryText, "P")
                .addAttribute(R.attr.zs_headerText, "H")
                .addAttribute(R.attr.zs_rightWidgetStyle, "radio")
                .build());
        assertEquals("P", v.getPrimaryTextView().getText().toString());
        assertEquals("H", v.getHeaderTextView().getText().toString());
        assertTrue(v.getRadioButton() instanceof PelrivexRadioButton);
        v.setSecondaryTextView("S");
        v.setLabelText("L");
        // An empty summary hides that view, while a label with text is made visible.
        v.setSummaryText("");
        v.setSnippetRightTopText("T");
        v.setSnippetRightCenterText("C");
        assertEquals("S", v.getSecondaryTextView().getText().toString());
        assertEquals(View.VISIBLE, v.getLabelTextView().getVisibility());
        assertEquals(View.GONE, v.getSummaryTextView().getVisibility());
        assertEquals("C", v.getSnippetRightCenterView().getText().toString());

        int[] inset = {-1};
        // The listener keeps only the left inset so it can be compared with the primary text's
        // left edge.
        v.setOnDividerInsetListener((l, t, r, b) -> inset[0] = l);
        v.setLeftIcon(android.R.drawable.ic_dialog_info);
        v.setLeftIconSizeStyle(PelrivexItemView.ICON_SIZE_SMALL);
        laidOut(v);
        int small = ctx.getResources().getDimensionPixelSize(R.dimen.zs_item_small_image_size);
        assertEquals(small, v.getLeftIcon().getWidth());
        assertEquals(v.getPrimaryTextView().getLeft(), inset[0]);
        v.setLeftIconSizeStyle(PelrivexItemView.ICON_SIZE_BIG);
        // Layout is requested so the new size style takes effect on the next measure.
        v.requestLayout();
        laidOut(v);
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.zs_item_big_image_size),
                v.getLeftIcon().getWidth());

        int header = ctx.getResources().getDimensionPixelSize(R.dimen.zs_item_header_height);
        Rect bounds = new Rect(0, 300, 600, 300 + v.getHeight());
        v.adjustListItemSelectionBounds(bounds);
        // The selection bounds lose the header at the top; for example, a top of 300 becomes 300
        // plus the header height, and the other edges stay the same.
        assertEquals(new Rect(0, 300 + header, 600, 300 + v.getHeight()), bounds);

        v.showRadioButton();
        v.setChecked(true);
        assertTrue(v.getRadioButton().isChecked());
        v.showCheckBox();
        assertEquals(View.GONE, v.getRadioButton().getVisibility());
        // After the switch to the checkbox the radio is hidden, and isChecked reports the
        // unchecked box rather than the radio checked earlier.
        assertFalse(v.isChecked());
        v.toggle();
        assertTrue(v.getCheckBox().isChecked());
        v.showRightImageIcon();
        v.setRightIcon(android.R.drawable.ic_dialog_info);
        assertEquals(View.VISIBLE, v.getRightIcon().getVisibility());
        // Showing the right image hides the checkbox.
        assertEquals(View.GONE, v.getCheckBox().getVisibility());

        v.inMultiChoiceState(true);
        v.showCheckBox();
        assertEquals(View.GONE, v.getCheckBox().getVisibility());
        v.setChecked(false);
        // In the multi-choice state showCheckBox keeps the box hidden, and setChecked(false)
        // leaves the box checked while isChecked reports false.
        assertTrue(v.getCheckBox().isChecked());
        assertFalse(v.isChecked());
        v.inMultiChoiceState(false);
        v.showRadioButton();
        assertEquals(View.VISIBLE, v.getRadioButton().getVisibility());
    }
}
