// Stand-in for the CWAC-Cam2 library (com.commonsware.cwac:cam2): which camera to open.
package com.commonsware.cwac.cam2;

public enum Facing {
    FRONT, BACK
}
