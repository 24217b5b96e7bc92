/*
 * Callback that receives the PhotoFilter of a tapped filter row.
 */
package com.zalmeza.cutecapture.filters;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {

    void onFilterSelected(PhotoFilter photoFilter);
}
