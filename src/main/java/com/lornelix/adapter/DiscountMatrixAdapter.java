/*
 * Backs an expandable list of discount entries. Each group is one DiscountMatrixBean and shows its
 * service name plus either a percentage or, for the "Fixed" type, no discount figure. Each group's
 * children are that bean's discount ranges, showing minimum, maximum and charge amounts. Counts
 * and items are read straight from the list passed in, so the caller owns that list and must
 * notify the list view after changing it. Both view methods inflate a layout only when no recycled
 * view is given, then rebind every field.
 */
package com.lornelix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelix.Pojo.DiscountMatrixBean;
import com.lornelix.R;
import com.lornelix.Utils.AppUtils;

import java.util.List;

public class DiscountMatrixAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; every count and lookup reads it directly.
	 */
	private List<DiscountMatrixBean> discountMatrix;
	private AppUtils utils;

	public DiscountMatrixAdapter(Context context,
			List<DiscountMatrixBean> discountMatrix) {
		super();
		this.context = context;
		this.discountMatrix = discountMatrix;
		this.utils = new AppUtils();
	}

	@Override
	public int getGroupCount() {
		return discountMatrix.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return discountMatrix.get(groupPosition).getDiscountMatrixRange().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return discountMatrix.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return discountMatrix.get(groupPosition).getDiscountMatrixRange()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions and are declared unstable, so the list view cannot follow items
	 * across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The layout is inflated with a null parent, so its root layout params are not applied; a
		// recycled view is reused as it is.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_discount_matrix,
					null);
		}

		try {

			TextView serviceName = (TextView) convertView
					.findViewById(R.id.tvServiceName);
			TextView discount = (TextView) convertView
					.findViewById(R.id.tvDiscount);
			TextView discountLabel = (TextView) convertView
					.findViewById(R.id.tvDiscountLabel);
			ImageView indicator = (ImageView) convertView
					.findViewById(R.id.ivindicator);
			LinearLayout llDiscount = (LinearLayout) convertView
					.findViewById(R.id.llDiscount);

			serviceName.setText(discountMatrix.get(groupPosition)
					.getServiceName());
			// Exact, case-sensitive match on "Fixed"; any other type, including a differently
			// cased one, takes the percentage branch. A null type throws, and the outer catch
			// leaves the row partly bound.
			if (discountMatrix.get(groupPosition).getDiscType().equals("Fixed")) {
				llDiscount.setVisibility(View.GONE);
				discountLabel.setText("");
				discount.setText("");
				indicator.setImageResource(R.mipmap.ic_white_plus_icon);
			} else {
				llDiscount.setVisibility(View.VISIBLE);
				discountLabel.setText(R.string.Discount);
				// Html.fromHtml strips the markup, and concatenating with "" turns the result into
				// a plain String.
				String discountText = ""
						+ Html.fromHtml(discountMatrix.get(groupPosition)
								.getDiscPer());
				try {
					// Keeps only the text after the first colon. For example, "Upto:2.5" gives
					// index 4, so the text becomes "2.5" and shows as "2.5%". With no colon,
					// indexOf returns -1 and substring(0) keeps the whole text.
					int index=discountText.indexOf(":");
					discountText=discountText.substring(index+1);
					// throws when the text after ':' is not a number
					Double.parseDouble(discountText);
					discount.setText(discountText + "%");
				} catch (Exception e) {
					e.printStackTrace();
					discount.setText(discountText + "%");
				}
				indicator.setImageResource(R.mipmap.ic_grey_discount_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.adapter_discount_matrix_child, null);
		}

		try {

			@SuppressWarnings("deprecation")

			TextView maxAmount = (TextView) convertView
					.findViewById(R.id.tvMaxAmount);
			TextView minAmount = (TextView) convertView
					.findViewById(R.id.tvMinAmount);
			TextView dtCharge = (TextView) convertView
					.findViewById(R.id.tvDTCharge);

			// Each amount is HTML-decoded to plain text before formatting, and each amount view
			// gets a rupee icon on its left.
			String chargeText = ""
					+ Html.fromHtml(discountMatrix.get(groupPosition)
							.getDiscountMatrixRange().get(childPosition)
							.getRtDisc());
			dtCharge.setText(utils.formatAmount(chargeText));
			dtCharge.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.dark_grey_rupee_icon, 0, 0, 0);

			String maxText = ""
					+ Html.fromHtml(discountMatrix.get(groupPosition)
							.getDiscountMatrixRange().get(childPosition)
							.getMaximumAmount());
			maxAmount.setText(utils.formatAmount(maxText));
			maxAmount.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.dark_grey_rupee_icon, 0, 0, 0);

			String minText = ""
					+ Html.fromHtml(discountMatrix.get(groupPosition)
							.getDiscountMatrixRange().get(childPosition)
							.getMinimumAmount());
			// The minimum is followed by " - " so that the minimum and maximum views read as one
			// range.
			minAmount.setText(utils.formatAmount(minText) + " - ");
			minAmount.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.dark_grey_rupee_icon, 0, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display only and cannot be selected.
		return false;
	}

}
