/*
 * Operations an implementer offers: setting a title, finding or toggling views by resource id,
 * running numbered commands, refreshing.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.view.View;

public interface ActivityFragmentCommunication {
    void setFragmentTitle(String title);

    View getView(int resourceId);

    Tuzilma getParams_2();

    void setViewVisible(int resourceId, boolean VISIBLE);

    void processCommand(int cmd, Tuzilma cmdParams);

    void refresh();
}
