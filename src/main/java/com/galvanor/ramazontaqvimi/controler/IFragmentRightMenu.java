/*
 * Implementers prepare a given ImageButton and handle back presses, both reporting booleans.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.widget.ImageButton;

public interface IFragmentRightMenu {
    boolean InvalidateRightMenu(ImageButton btnMenu);

    boolean OnBackButtonPressed();
}
