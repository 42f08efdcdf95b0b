// Stand-in for the Mintegral ad SDK's MTGMultiStateEnum: on (positive) or off (negative).
package com.mintegral.msdk.out;

public enum MTGMultiStateEnum {
    positive, negative
}
