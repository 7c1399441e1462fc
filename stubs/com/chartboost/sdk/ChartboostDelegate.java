// Stand-in for Chartboost's delegate type, which Chartboost.onCreate takes; it has no callbacks here.
package com.chartboost.sdk;

public interface ChartboostDelegate {
}
