/*
 * Holds one check option: an id, an enabled flag (the only field that can change after
 * construction), a drawable resource id for its icon, and strings for a label, a value and a
 * toast.
 */
package ru.rallator.procoins.app.Settings.AdapterCheck;

public class ItemCheck {
    private int id;
    private boolean enabled;
    private int iconEnable;
    private String toastText;
    private String value;
    private String label;

    /**
     * The argument order differs from the field order: value comes before label, and iconEnable
     * before toastText, so callers must pass them in that order.
     */
    public ItemCheck(int id, boolean enabled, String value, String label, int iconEnable, String toastText) {
        this.id = id;
        this.enabled = enabled;
        this.value = value;
        this.label = label;
        this.iconEnable = iconEnable;
        this.toastText = toastText;
    }

    public int getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIconEnable() {
        return iconEnable;
    }

    public String getToastText() {
        return toastText;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
