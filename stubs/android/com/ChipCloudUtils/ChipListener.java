package com.ChipCloudUtils;

/**
 * Stand-in for the chip-row library's listener (no registry here serves the library).
 */
public interface ChipListener {
    void onChipSelected(int index, boolean checked, boolean fromUser);
}
