package com.ixlalor.weathereffect.thunder;

/**
 * Ordinal order matters: LightningWrapper picks a random ordinal from the first to the last value.
 */
public enum LightningType {

    LeftVertical,// 竖直---》左边
    RightVertical,// 竖直---》右边
    LeftHorizontal,//横向---向左
    RightHorizontal, //横向--向右
    TopLeftHorizontal, //斜向上----向左
    TopRightHorizontal//斜向上---向右
}
