/*
 * Opens the discount matrix against the default stub data and checks the expandable list. There is
 * one group per service, and the discount row shows only for the percentage service. Child rows
 * give each amount range and its charge.
 */
package com.lornelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountMatrixTest extends ServerTest {

    @Test
    public void groupsShowServicesAndChildrenTheirRanges() {
        Activity_Discount_Matrix screen = Robolectric.buildActivity(Activity_Discount_Matrix.class).setup().get();
        idle();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The list is taken to be the first child of the content view.
        ExpandableListAdapter adapter = ((ExpandableListView) content.getChildAt(0)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());

        View percent = adapter.getGroupView(0, false, null, null);
        assertEquals("Money Transfer", text(percent, R.id.tvServiceName));
        assertEquals(View.VISIBLE, percent.findViewById(R.id.llDiscount).getVisibility());
        assertEquals("2.5%", text(percent, R.id.tvDiscount));
        View fixed = adapter.getGroupView(1, false, null, null);
        assertEquals("AEPS Withdrawal", text(fixed, R.id.tvServiceName));
        assertEquals(View.GONE, fixed.findViewById(R.id.llDiscount).getVisibility());

        assertEquals(2, adapter.getChildrenCount(0));
        View range = adapter.getChildView(0, 1, false, null, null);
        // The minimum cell carries the range separator, so the two cells read 1001.00 - 5000.00
        // side by side.
        assertEquals("1001.00 - ", text(range, R.id.tvMinAmount));
        assertEquals("5000.00", text(range, R.id.tvMaxAmount));
        assertEquals("25.00", text(range, R.id.tvDTCharge));
        // The charge text must carry the rupee drawable on its left, checked by the resource it
        // was created from.
        assertEquals(R.drawable.dark_grey_rupee_icon, shadowOf(
                ((TextView) range.findViewById(R.id.tvDTCharge)).getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
