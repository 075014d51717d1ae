package com.norbeno.lib.admin.data;

/**
 * The older name of RightModel: the right codes of AM_RIGHT.
 */
public class DATA_Right extends RightModel {
}
