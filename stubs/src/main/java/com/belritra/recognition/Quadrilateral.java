// Stand-in for the barcode scanner SDK's Quadrilateral (com.belritra.recognition): where a code
// lies in the camera frame, as four corners.
package com.belritra.recognition;

import android.graphics.Point;

public class Quadrilateral {

    public final Point top_left;
    public final Point top_right;
    public final Point bottom_right;
    public final Point bottom_left;

    public Quadrilateral(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        top_left = topLeft;
        top_right = topRight;
        bottom_right = bottomRight;
        bottom_left = bottomLeft;
    }
}
