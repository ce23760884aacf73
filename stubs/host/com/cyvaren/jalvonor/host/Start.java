/*
 * Device stand-in: the start command's entry (tools/device). Runs DeviceRun under Robolectric in this
 * process, so that steps can come from standard input.
 */
package com.cyvaren.jalvonor.host;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("device.script", args[0]);
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        Result result = core.run(DeviceRun.class);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
