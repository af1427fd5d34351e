/*
 * Enumerates three place categories, each bound to a string resource for its label, a drawable
 * resource for its icon and a fixed category name string. toString resolves the label each time it
 * is called through MyApp.getContext(), so the text follows the current resources and needs that
 * context to be available.
 */
package com.galvanor.ramazontaqvimi.models;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;

public enum JoyTurlari {

    Masjid(R.string.JoyTuri_Masjid, R.drawable.mosque_w, "mosque"),
    Cafe(R.string.JoyTuri_Kafe, R.drawable.rest_w, "cafe"),
    Oqish(R.string.JoyTuri_Oqish, R.drawable.school_w, "school");
    private int descriptionId;
    private int imageSourceId;
    /**
     * Joyga oid kategoriya identifikatori
     */
    private String catName;

    JoyTurlari(int descId, int sourceId, String catname) {
        descriptionId = descId;
        imageSourceId = sourceId;
        this.catName = catname;
    }

    @Override
    public String toString() {
        return MyApp.getContext().getResources().getString(descriptionId);
    }

    public int getImageSourceId(){
        return imageSourceId;
    }

    public String getCatName() {
        return catName;
    }
}
