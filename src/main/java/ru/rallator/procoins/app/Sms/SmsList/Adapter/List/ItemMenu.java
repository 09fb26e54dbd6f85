/*
 * Child row under an expanded item, holding two fixed int positions.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

public class ItemMenu {
    private int pos;
    private int headerPos;

    /**
     * The header position is the first argument, and pos is the second.
     */
    public ItemMenu(int headerPos, int pos){
        this.headerPos=headerPos;
        this.pos=pos;
    }

    public int getPos() {
        return pos;
    }

    public int getHeaderPos() {
        return headerPos;
    }
}
