/*
 * Stand-in for the navigation SDK's model, which can't be had here: ll only passes it on.
 */
package com.amap.api.navi.model;

public class InnerNaviInfo {
}
