package com.ChipCloudUtils;

/**
 * Stand-in for the chip-row library's settings: the selection mode and the chip and text colours
 * of checked and unchecked chips.
 */
public class ChipCloudConfig {
    ChipCloud.Mode selectMode;
    int checkedChipColor;
    int checkedTextColor;
    int uncheckedChipColor;
    int uncheckedTextColor;

    public ChipCloudConfig selectMode(ChipCloud.Mode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int color) {
        checkedChipColor = color;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int color) {
        checkedTextColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedChipColor(int color) {
        uncheckedChipColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int color) {
        uncheckedTextColor = color;
        return this;
    }
}
