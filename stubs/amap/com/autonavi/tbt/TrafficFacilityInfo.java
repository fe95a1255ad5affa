// Stand-in for the AMap navigation engine's TrafficFacilityInfo: only a type of a navigation listener callback; it carries nothing.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
