package com.am1105.sdkx.model;

/**
 * Renaming a constant changes what name() and valueOf() use.
 */
public enum ZhishiState {

    Buyed, //已购
    Free, //免费
    TimeFree, //限免
    Normal; //普通
}
