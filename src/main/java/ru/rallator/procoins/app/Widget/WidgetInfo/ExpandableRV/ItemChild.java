/*
 * Model for one checkable child row, holding its title, string id, selection flag and its own
 * index plus its header's index inside the header list.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV;

public class ItemChild{
    private int pos;
    private int headerPos;
    private String mTitle;
    private String mId;
    private boolean selection;

    /**
     * The header index comes first, then the child index; the adapter uses both as list indices to
     * find this object again on click.
     */
    public ItemChild(int heade_id,int id, String id_string,String title,boolean selection){
        headerPos=heade_id;
        pos=id;
        mTitle=title;
        mId=id_string;
        this.selection=selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public int getPos() {
        return pos;
    }

    public int getHeaderPos() {
        return headerPos;
    }

    public boolean getSelection(){return selection;}

    public String getmTitle() {
        return mTitle;
    }

    public String getmId(){
        return mId;
    }
}
