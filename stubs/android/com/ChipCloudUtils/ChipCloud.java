/*
 * Keeps the chips in creation order, so the index the listener gets is the label's position across
 * every addChips call. Padding is 8 dp scaled by screen density, doubled on the left and right,
 * and halved for the margins.
 */
package com.ChipCloudUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chip-row library (no registry here serves it): one chip per label in the
 * FlexboxLayout, coloured from the config. In single mode a tap checks its chip and unchecks the
 * others; the listener hears (index, checked, true) for each tap.
 */
public class ChipCloud {

    public enum Mode {
        single
    }

    private final Context context;
    private final FlexboxLayout layout;
    private final ChipCloudConfig config;
    private final List<TextView> chips = new ArrayList<TextView>();
    private ChipListener chipListener;

    public ChipCloud(Context context, FlexboxLayout layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void addChips(String[] labels) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (String label : labels) {
            final TextView chip = new TextView(context);
            chip.setText(label);
            chip.setPadding(2 * padding, padding, 2 * padding, padding);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !chip.isSelected();
                    if (config.selectMode == Mode.single) {
                        for (TextView other : chips) {
                            setChecked(other, false);
                        }
                    }
                    setChecked(chip, checked);
                    if (chipListener != null) {
                        chipListener.onChipSelected(chips.indexOf(chip), checked, true);
                    }
                }
            });
            chips.add(chip);
            setChecked(chip, false);
            layout.addView(chip, params);
        }
    }

    public void setChipListener(ChipListener chipListener) {
        this.chipListener = chipListener;
    }

    private void setChecked(TextView chip, boolean checked) {
        chip.setSelected(checked);
        chip.setBackgroundColor(checked ? config.checkedChipColor : config.uncheckedChipColor);
        chip.setTextColor(checked ? config.checkedTextColor : config.uncheckedTextColor);
    }
}
