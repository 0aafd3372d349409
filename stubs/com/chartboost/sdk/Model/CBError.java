// Stand-in for the Chartboost SDK's error type, which no registry serves; the stand-in never fails to load.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
    }
}
