package com.brilavan.core.kinetic.api;

public class Constant {
    /** The kind of config loaded. */
    public enum CFGTYPE { CTYPE_MM }

    public enum CFGCODE { SUCCESS, FAIL }
}
