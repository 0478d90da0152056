// Stand-in for the f3d engine library's Config3D: the debug switch (profiling logs only when on).
package com.belletra.f3d.config;

public class Config3D {
    public static boolean debug;
}
