// Stand-in for RxImagePicker's Sources (library not served by any registry): where a picture is
// picked from.
package com.mlsdev.rximagepicker;

public enum Sources {
    /** A picture the user chooses among the device's images. */
    GALLERY
}
