package com.swiftfintech.pay;

/**
 * Stand-in for the SwiftPass pay SDK (billing, not rebuilt): only the member that the app reads.
 */
public class MainApplication {

    /** Set by the pay SDK when it opens a WeChat mini program. */
    public static boolean MINI_PROGRAM_TAG;
}
