// Stand-in for the CWAC-Cam2 library (com.commonsware.cwac:cam2): the flash setting.
package com.commonsware.cwac.cam2;

public enum FlashMode {
    OFF, ALWAYS, AUTO
}
