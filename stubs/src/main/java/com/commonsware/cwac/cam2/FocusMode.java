// Stand-in for the CWAC-Cam2 library (com.commonsware.cwac:cam2): the focus setting.
package com.commonsware.cwac.cam2;

public enum FocusMode {
    CONTINUOUS, OFF
}
