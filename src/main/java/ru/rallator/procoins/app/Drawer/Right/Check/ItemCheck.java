/*
 * Holds one toggleable entry for AdapterCheck: an Id, a pair of names, a drawable resource id and
 * a mutable enabled flag that decides which name is shown.
 */
package ru.rallator.procoins.app.Drawer.Right.Check;

public class ItemCheck {

    private AdapterCheck.Id id;
    /**
     * Read as name[enabled ? 1 : 0], so it holds the disabled text first and the enabled text
     * second.
     */
    private String[] name;
    private int icon;
    private boolean enabled;

    public ItemCheck(AdapterCheck.Id id, String[] name, int icon, boolean enabled) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
    }

    public AdapterCheck.Id getId() {
        return id;
    }

    public String[] getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
