/*
 * Holds no state; the constructor ignores the context it is given.
 */
package com.calmelio.purplecam;

import android.content.Context;

public class SecondGpu {

    public SecondGpu(Context context) {
    }
}
