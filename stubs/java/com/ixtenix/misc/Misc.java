package com.ixtenix.misc;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in, in Java, for the native helper library behind com.ixtenix.misc.Misc (a device binding
 * that is not rebuilt). It reports the CPU family and feature bits in the numbering of Android's
 * cpufeatures (family 1 = ARM, 2 = x86, 4 = ARM64, 5 = x86-64; for ARM, bit 0 = ARMv7, bit 1 =
 * VFPv3, bit 2 = NEON; for x86, bit 0 = SSSE3, bit 1 = POPCNT, bit 2 = MOVBE), worked out from the
 * device's first ABI (or os.arch) and the flags in /proc/cpuinfo.
 */
public final class Misc {
    public static final int FAMILY_UNKNOWN = 0;
    public static final int FAMILY_ARM = 1;
    public static final int FAMILY_X86 = 2;
    public static final int FAMILY_ARM64 = 4;
    public static final int FAMILY_X86_64 = 5;

    private Misc() {
    }

    public static int getCPUFamily() {
        String abi = abi();
        if (abi.startsWith("arm64") || abi.equals("aarch64")) {
            return FAMILY_ARM64;
        }
        if (abi.startsWith("arm")) {
            return FAMILY_ARM;
        }
        if (abi.equals("x86_64") || abi.equals("amd64")) {
            return FAMILY_X86_64;
        }
        if (abi.equals("x86") || abi.matches("i[3-6]86")) {
            return FAMILY_X86;
        }
        return FAMILY_UNKNOWN;
    }

    public static int getCPUFeatures() {
        String flags = " " + cpuFlags() + " ";
        switch (getCPUFamily()) {
        case FAMILY_ARM:
            int arm = 0;
            if (abi().startsWith("armeabi-v7") || flags.contains(" vfpv3 ") || flags.contains(" neon ")) {
                arm |= 1;
            }
            if (flags.contains(" vfpv3 ")) {
                arm |= 2;
            }
            if (flags.contains(" neon ")) {
                arm |= 4;
            }
            return arm;
        case FAMILY_X86:
        case FAMILY_X86_64:
            int x86 = 0;
            if (flags.contains(" ssse3 ")) {
                x86 |= 1;
            }
            if (flags.contains(" popcnt ")) {
                x86 |= 2;
            }
            if (flags.contains(" movbe ")) {
                x86 |= 4;
            }
            return x86;
        case FAMILY_ARM64:
            int arm64 = 0;
            if (flags.contains(" fp ")) {
                arm64 |= 1;
            }
            if (flags.contains(" asimd ")) {
                arm64 |= 2;
            }
            return arm64;
        default:
            return 0;
        }
    }

    private static String abi() {
        String abi = null;
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            abi = Build.SUPPORTED_ABIS[0];
        }
        if (abi == null || abi.length() == 0) {
            abi = System.getProperty("os.arch", "");
        }
        return abi.toLowerCase(Locale.US);
    }

    /** The "flags" or "Features" line of /proc/cpuinfo, lower case; empty when unreadable. */
    private static String cpuFlags() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("flags") || lower.startsWith("features")) {
                    int colon = lower.indexOf(':');
                    return colon < 0 ? "" : lower.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // no cpuinfo: no feature bits
        }
        return "";
    }
}
