package com.dratara.mxupdateandroidmodule.utils;

import java.util.ArrayList;

/**
 * Receives the banners: image addresses and download addresses, in the same order.
 */
public interface Backbean {
    void Callblackbean(ArrayList<String> images, ArrayList<String> downs);
}
